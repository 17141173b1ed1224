package com.android.hht.superproject.update;

class ClearCacheRunnable
  implements Runnable
{
  final ImageLoader2 owner;

  ClearCacheRunnable(ImageLoader2 imageLoader2)
  {
    owner = imageLoader2;
  }

  public void run()
  {
    android.os.Process.setThreadPriority(10);
    owner.clearCache();
  }
}
