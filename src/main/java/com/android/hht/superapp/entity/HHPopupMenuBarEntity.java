package com.android.hht.superapp.entity;

/**
 * An item of the remote desktop popup menu.
 */
public class HHPopupMenuBarEntity {

	private String id;
	private String label;
	private int drawable;

	public HHPopupMenuBarEntity(String id, String label, int drawable) {
		this.id = id;
		this.label = label;
		this.drawable = drawable;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getDrawable() {
		return drawable;
	}
}
