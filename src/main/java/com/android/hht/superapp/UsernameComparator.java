package com.android.hht.superapp;

import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.util.CharacterParser;

import java.util.Comparator;

/**
 * Orders group members by the pinyin of their nickname, ignoring case. A failed conversion
 * counts as equal.
 */
class UsernameComparator implements Comparator<IMGroupMemberEntity> {

	@Override
	public int compare(IMGroupMemberEntity entity1, IMGroupMemberEntity entity2) {
		int result = 0;
		try {
			result = CharacterParser.getInstance().getSelling(entity1.nickname)
					.compareToIgnoreCase(CharacterParser.getInstance().getSelling(entity2.nickname));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
