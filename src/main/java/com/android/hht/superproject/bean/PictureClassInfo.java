package com.android.hht.superproject.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** One picture folder: its name, its path, the bare file names in it and how many are selected. */
public class PictureClassInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String path;
	public ArrayList<String> paths = new ArrayList<String>();
	public int count;
}
