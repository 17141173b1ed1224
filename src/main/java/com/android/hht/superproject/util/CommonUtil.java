package com.android.hht.superproject.util;

/**
 * Older name of AppUtils; its helpers are AppUtils'.
 */
public class CommonUtil extends AppUtils {
}
