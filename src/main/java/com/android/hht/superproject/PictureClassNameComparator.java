/*
 * Orders picture folder info objects by name, ignoring case, for sorting folder lists.
 */
package com.android.hht.superproject;

import com.android.hht.superproject.bean.PictureClassInfo;

import java.util.Comparator;

class PictureClassNameComparator implements Comparator {
	
	final PictureClassActivity activity;
	
	PictureClassNameComparator(PictureClassActivity pictureClassActivity) {
		activity = pictureClassActivity;
	}
	
	public int compareByName(PictureClassInfo first, PictureClassInfo second) {
		int result = 0;
		// A null name on either side throws here, and the pair is then treated as equal (0)
		// instead of breaking the sort.
		try {
			result = first.name.compareToIgnoreCase(second.name);
		} catch (Exception exception) {
			result = 0;
			exception.printStackTrace();
		}
		return result;
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((PictureClassInfo) obj1, (PictureClassInfo) obj2);
	}
}
