package com.android.hht.superproject.update;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapCache extends LinkedHashMap
{
  LruBitmapCache(ImageLoader2 imageLoader2, int paramInt, float paramFloat, boolean paramBoolean)
  {
    super(paramInt, paramFloat, paramBoolean);
  }

  protected boolean removeEldestEntry(Map.Entry paramEntry)
  {
    boolean i;
    if (size() > 10)
    {
      i = true;
      if ((paramEntry != null) && (ImageLoader2.softCache != null))
        ImageLoader2.softCache.put(paramEntry.getKey(), new SoftReference((Bitmap)paramEntry.getValue()));
    }
    else
    {
      i = false;
    }
    return i;
  }
}
