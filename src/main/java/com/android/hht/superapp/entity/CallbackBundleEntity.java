/*
 * A mutable holder that pairs a string key and a CallbackBundleType with a CallbackBundle.
 */
package com.android.hht.superapp.entity;

import com.android.hht.superapp.util.CallbackBundle;

public class CallbackBundleEntity {
    public String key;
    public CallbackBundleType type;
    public CallbackBundle cb;
}
