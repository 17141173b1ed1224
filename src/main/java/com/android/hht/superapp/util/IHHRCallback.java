/*
 * Callback a remote-control menu uses to report which item was clicked, by passing that item's
 * entity.
 */
package com.android.hht.superapp.util;

import com.android.hht.superapp.entity.HHRemoteCpntrolMenuEntity;

public interface IHHRCallback {

	void menuItemClick(HHRemoteCpntrolMenuEntity entity);
}
