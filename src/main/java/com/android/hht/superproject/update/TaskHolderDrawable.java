/*
 * Marks an ImageView, through its tag, with the DownloadBitmapTask that is loading it; the task is
 * held weakly, so getTask returns null once the task is collected.
 */
package com.android.hht.superproject.update;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class TaskHolderDrawable extends BitmapDrawable
{
  private final WeakReference taskRef;

  public TaskHolderDrawable(DownloadBitmapTask downloadBitmapTask)
  {
    this.taskRef = new WeakReference(downloadBitmapTask);
  }

  public DownloadBitmapTask getTask()
  {
    return (DownloadBitmapTask)this.taskRef.get();
  }
}
