/*
 * Caches objects by key behind soft references, so the garbage collector may drop entries under
 * memory pressure; put wraps each value and get unwraps it.
 */
package com.android.hht.superapp.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 
 * @功能描述：加载页面临时缓存
 */
public class ViewCache{

    private final HashMap mCache = new HashMap();

    public void clear() {
        mCache.clear();
    }

    public Object get(String key) {
        SoftReference softRef = (SoftReference) mCache.get(key);
        // Returns null both for an unknown key and for an entry the collector has already cleared.
        return (softRef == null) ? null : softRef.get();
    }

    public void put(Object id, Object imageDrawable) {
        mCache.put(id, new SoftReference(imageDrawable));
    }

    public void remove(Object id) {
        mCache.remove(id);
    }
}
