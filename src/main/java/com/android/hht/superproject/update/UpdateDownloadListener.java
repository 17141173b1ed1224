/*
 * Reacts to an UpdateTask's APK download. Start sets the in-download flag, failure resets the
 * saved state, and success records completion and opens the installer. Both end states also remove
 * the task from the download manager, and pause, progress and stop are ignored.
 */
package com.android.hht.superproject.update;

import com.android.hht.download.DownloadListener;
import com.android.hht.download.DownloadTaskManager;
import com.android.hht.superproject.util.PreferenceStore;

class UpdateDownloadListener implements DownloadListener
{
  final UpdateTask owner;

  UpdateDownloadListener(UpdateTask updateTask)
  {
    owner = updateTask;
  }

  public void onDownloadFail()
  {
    owner.recordDownload(false);
    DownloadTaskManager.getInstance(owner.context).deleteDownloadTask(owner.task);
  }

  public void onDownloadFinish(String filePath)
  {
    owner.recordDownload(true);
    DownloadTaskManager.getInstance(owner.context).deleteDownloadTask(owner.task);
    owner.openApk();
  }

  public void onDownloadPause()
  {
  }

  public void onDownloadProgress(long finishedSize, long totalSize, int percent)
  {
  }

  public void onDownloadStart()
  {
    PreferenceStore preferences = new PreferenceStore(owner.context, "Settings");
    // recordDownload, clean and onPostExecute clear this flag again.
    preferences.putBoolean("new_apk_in_download", true);
    preferences.commit();
  }

  public void onDownloadStop()
  {
  }
}
