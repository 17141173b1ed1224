/*
 * Clears both bitmap caches of an ImageLoader2 at background thread priority, then restores the
 * thread's earlier priority; the loader posts it through a Handler after a delay.
 */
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
    int previousPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    owner.clearCache();
    android.os.Process.setThreadPriority(previousPriority);
  }
}
