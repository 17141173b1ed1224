/*
 * Orders SortModel items by their sort letters: equal letters tie, "@" sorts before every other
 * letter, "#" after every other letter, and the rest compare as plain strings.
 */
package com.android.hht.superapp.wxapi;

import java.util.Comparator;

/**
 * 
* @ClassName: PinyinComparator
* @Description: 比较第一个字母
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
