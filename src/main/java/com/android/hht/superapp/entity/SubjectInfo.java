/*
 * Serializable bean built with the default constructor and filled through setters, so it can be
 * passed whole between components that take Serializable values.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * A subject that can be picked.
 */
public class SubjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tech_id;
	private String tech_name;
	/**
	 * Selection flag; false until setChecked changes it.
	 */
	private boolean checked;

	public String getTech_id() {
		return tech_id;
	}

	public void setTech_id(String tech_id) {
		this.tech_id = tech_id;
	}

	public String getTech_name() {
		return tech_name;
	}

	public void setTech_name(String tech_name) {
		this.tech_name = tech_name;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
