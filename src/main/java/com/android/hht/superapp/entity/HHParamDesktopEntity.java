package com.android.hht.superapp.entity;

import android.content.Context;

import com.android.hht.superapp.util.HHTUtils;

import java.util.ArrayList;

/**
 * The item lists of the remote desktop popup. Each item is a kind of file on the computer; its
 * id is the file extension, which the file requests to the computer take as type.
 */
public class HHParamDesktopEntity {

	private static ArrayList getMenuList(String... types) {
		ArrayList list = new ArrayList();
		for (String type : types) {
			list.add(new HHPopupMenuBarEntity(type, type.toUpperCase(), HHTUtils.getFileResId("." + type)));
		}
		return list;
	}

	public static ArrayList getDestopMenuList(Context context) {
		return getMenuList("ppt", "doc", "xls", "txt", "hht", "jpg", "mp4", "mp3");
	}

	public static ArrayList getPPTMenuList(Context context) {
		return getMenuList("ppt");
	}

	public static ArrayList getHHTMenuList(Context context) {
		return getMenuList("hht");
	}

	public static ArrayList getIMGMenuList(Context context) {
		return getMenuList("jpg");
	}
}
