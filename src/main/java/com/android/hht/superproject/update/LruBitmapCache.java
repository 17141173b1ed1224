/*
 * Keeps at most ten bitmaps in access order; on overflow it moves the least recently used one into
 * ImageLoader2.softCache as a SoftReference instead of dropping it.
 */
package com.android.hht.superproject.update;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapCache extends LinkedHashMap
{
  LruBitmapCache(ImageLoader2 imageLoader2, int initialCapacity, float loadFactor, boolean accessOrder)
  {
    super(initialCapacity, loadFactor, accessOrder);
  }

  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    boolean remove;
    // Checked after each insertion, so putting in the eleventh entry removes the eldest.
    if (size() > 10)
    {
      remove = true;
      if ((eldest != null) && (ImageLoader2.softCache != null))
        ImageLoader2.softCache.put(eldest.getKey(), new SoftReference((Bitmap)eldest.getValue()));
    }
    else
    {
      remove = false;
    }
    return remove;
  }
}
