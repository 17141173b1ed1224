package com.android.hht.superproject.update;

/**
 * The listener interface for receiving clicks on the update dialog buttons.
 */
public interface UpdateListener {
	
	/**
	 * On click.
	 *
	 * @param index
	 *            the index of the clicked button (0 cancel, 1 confirm)
	 * @return true, if the click was handled
	 */
	public boolean onClick(int index);

}
