package com.android.hht.superproject;

import com.android.hht.superproject.bean.PictureClassInfo;

import java.util.Comparator;

class PictureClassNameComparator implements Comparator {
	
	final PictureClassActivity activity;
	
	PictureClassNameComparator(PictureClassActivity pictureclassactivity) {
		activity = pictureclassactivity;
	}
	
	/**
	 * Orders by name, ignoring case. A null name on either side makes the pair compare equal
	 * instead of throwing.
	 */
	public int compareByName(PictureClassInfo pictureclassinfo1, PictureClassInfo pictureclassinfo2) {
		int index = 0;
		try {
			index = pictureclassinfo1.name.compareToIgnoreCase(pictureclassinfo2.name);
		} catch (Exception exception) {
			index = 0;
			exception.printStackTrace();
		}
		return index;
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((PictureClassInfo) obj1, (PictureClassInfo) obj2);
	}
}
