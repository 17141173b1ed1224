package com.android.hht.superproject.view;

/**
 * Load-more callback under the name some callers use.
 */
public interface OnLoadListener extends OnLoadMoreListener {
}
