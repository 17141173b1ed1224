package com.android.hht.superapp.util;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into pinyin for sorting and indexing.
 */
public class CharacterParser {
	private static CharacterParser sInstance;

	private final Transliterator mToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/**
	 * Pinyin of each Chinese character, without tones and spaces; other characters stay as they
	 * are. For example "李a" gives "lia".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		return mToLatin.transliterate(chs).replace(" ", "");
	}
}
