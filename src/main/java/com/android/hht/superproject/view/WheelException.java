/*
 * Checked exception that keeps its message and a reference to the wheel it concerns.
 */
package com.android.hht.superproject.view;

/**
 * The exception of WheelView.
 */
public class WheelException extends Exception {
	final WheelView wheelView;

	public WheelException(WheelView wheelView, String message) {
		super(message);
		this.wheelView = wheelView;
	}
}
