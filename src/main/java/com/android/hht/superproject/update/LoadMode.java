/*
 * Selects how ImageLoader2.startLoad runs a download and whether it tags the view.
 */
package com.android.hht.superproject.update;

public enum LoadMode
{
	NO_ASYNC_TASK,
	NO_DOWNLOADED_DRAWABLE,
	CORRECT;
}
