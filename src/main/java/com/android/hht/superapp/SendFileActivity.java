/*
 * Lets the user browse folders starting at the parent of the app storage path, check files, and
 * send the selected paths with IpMsgInterface.setSendData, either from the send button or by
 * shaking the device. initFilesData rebuilds filesData for currentPath, and after each move
 * between folders the adapter that initView built once is told to refresh. The accelerometer
 * listener is registered in onResume and removed in onPause and onDestroy. When the "always save"
 * box is checked, adapter.getSendHHTPath() is stored in the Session with value 1 just before
 * sending.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.SendFileAdapter;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件发送到PC的界面
 *
 */
public class SendFileActivity extends RootActivity implements SensorEventListener, View.OnClickListener, AdapterView.OnItemClickListener {

     /**
      * Holds FileInfo entries with folders first. It is cleared and refilled in place and never
      * reassigned, so it stays the same instance that initView passed to SendFileAdapter.
      */
     private List filesData = new ArrayList();
     private ListView filesLV;
     private SendFileAdapter adapter = null;
     /**
      * These views are static, so every instance of this activity shares them. onDestroy nulls
      * them only while they still belong to the instance being destroyed.
      */
     public static Button sendBtn;
     public static TextView allTV, titleNumTV;
     public static LinearLayout cbll;
     public static CheckBox cb;
     /**
      * Starts equal to rootPath. Tapping a folder moves it down one level, and the back button
      * moves it up with getParentPath until it equals rootPath again, at which point back closes
      * the screen.
      */
     private String currentPath;
     private String rootPath;

     private SensorManager mSensorManager;
     private Vibrator vibrator;
     /**
      * Static and set when the class loads, so it is shared by all instances, and a shake within
      * two seconds of class loading is also ignored.
      */
     private static long lastShakeTime = System.currentTimeMillis();

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_hht_send_file);
          currentPath = FileUtils.getParentPath(AppUtils.getAppStoragePath());
          rootPath = currentPath;
          // Must run before initView, because initView decides between the empty view and the
          // adapter by whether filesData is empty.
          initFilesData();
          initView();

          mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
          vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          // The listener is registered in onResume and unregistered in onPause.
     }

     @Override
     protected void onDestroy() {
          mSensorManager.unregisterListener(this);
          // Comparing the context guards against an older instance being destroyed after a newer
          // one has already reassigned the static views. Without it, the newer screen's views
          // would be wiped.
          if (sendBtn != null && sendBtn.getContext() == this) {
               sendBtn = null;
               allTV = null;
               titleNumTV = null;
               cbll = null;
               cb = null;
          }
          super.onDestroy();
     }

     @Override
     protected void onPause() {
          mSensorManager.unregisterListener(this);
          super.onPause();
     }

     @Override
     protected void onResume() {
          super.onResume();
          // Paired with the unregister calls in onPause and onDestroy, so shake events arrive only
          // while the screen is in the foreground.
          mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
     }

     private void initFilesData() {
          filesData.clear();
          List fileList = new ArrayList();
          // File.equals compares abstract pathnames, so these folders are hidden only when
          // listFiles returns them with exactly the same path text.
          File cacheFile = new File(SuperConstants.CACHE_DATA_PATH);
          File logFile = new File(SuperConstants.LOG_DATA_PATH);
          File currentFile = new File(currentPath);
          List files = new ArrayList();
          // The collected entries are split in one pass: folders go straight into filesData and
          // files go into fileList. fileList is appended at the end, so folders come first and
          // each group keeps the order that listFiles produced.
          FileUtils.listFiles(currentFile, files);
          // 文件夹在前，文件在后；缓存和日志目录不显示
          for (File file : (List<File>) files) {
               if (file.isDirectory()) {
                    if (!file.equals(cacheFile) && !file.equals(logFile)) {
                         // Folders get the folder icon and an empty size string. Files get an icon
                         // chosen by name and a size from FileUtils.getFileSize.
                         FileInfo fileInfo = new FileInfo(R.drawable.ic_folder, file.getName(), "",
                                   file.getPath(), file.lastModified());
                         fileInfo.setisFolder(true);
                         filesData.add(fileInfo);
                    }
               } else {
                    FileInfo fileInfo = new FileInfo(FileUtils.getFileIconResId(file.getName(), false), file.getName(),
                              FileUtils.getFileSize(file), file.getPath(), file.lastModified());
                    fileList.add(fileInfo);
               }
          }
          filesData.addAll(fileList);
     }

     private void initView() {
          filesLV = (ListView) findViewById(R.id.files_list);
          titleNumTV = (TextView) findViewById(R.id.send_file_title_tv);
          Button backBtn = (Button) findViewById(R.id.send_file_back_btn);
          sendBtn = (Button) findViewById(R.id.send_btn);
          allTV = (TextView) findViewById(R.id.selected_items_tv);
          cbll = (LinearLayout) findViewById(R.id.always_save_cb_ll);
          cb = (CheckBox) findViewById(R.id.always_save_cb);

          View topLine = findViewById(R.id.top_line);
          topLine.setBackground(null);

          titleNumTV.setText(R.string.select_files_text);

          sendBtn.setTextColor(getResources().getColor(R.color.color_009dff));

          filesLV.setOnItemClickListener(this);
          backBtn.setOnClickListener(this);
          sendBtn.setOnClickListener(this);
          allTV.setOnClickListener(this);
          cbll.setOnClickListener(this);

          // filesData is never null, so only the empty case matters. adapter then stays null,
          // which is why the send paths check it for null. Since no rows can be tapped, the user
          // stays at the root, and back just finishes.
          if (filesData == null || filesData.isEmpty()) {
               View emptyViews = findViewById(R.id.view_nothing);
               emptyViews.setVisibility(View.VISIBLE);
               findViewById(R.id.listview).setVisibility(View.GONE);
               allTV.setVisibility(View.INVISIBLE);
          } else {
               adapter = new SendFileAdapter(this, filesData);
               filesLV.setAdapter(adapter);
          }
     }

     @Override
     public void onItemClick(AdapterView av, View v, int position, long id) {
          FileInfo fileInfo = (FileInfo) filesData.get(position);
          if (fileInfo != null) {
               // Tapping a folder opens it only while nothing is checked. Once any item is
               // checked, tapping a folder toggles its checkbox instead, like a file.
               if (adapter.getCheckNumber() == 0 && fileInfo.getisFolder()) {
                    currentPath = fileInfo.getPath();
                    initFilesData();
                    adapter.refreshAdapter();
                    // Entering a new folder resets the toggle label, so the next tap on it selects
                    // everything.
                    allTV.setText(R.string.all_select);
               } else {
                    // The row's checkbox is set to the opposite of fileInfo.getChecked(). The
                    // FileInfo is not changed directly here.
                    SendFileAdapter.HoldView hv = (SendFileAdapter.HoldView) v.getTag();
                    if (fileInfo.getChecked()) {
                         hv.checkbox.setChecked(false);
                    } else {
                         hv.checkbox.setChecked(true);
                    }
               }
          }
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.send_file_back_btn:
                    // A plain string comparison: at the starting folder, back leaves the screen;
                    // anywhere deeper, it climbs one level and reloads the list.
                    if (rootPath.equals(currentPath)) {
                         finish();
                    } else {
                         currentPath = FileUtils.getParentPath(currentPath);
                         initFilesData();
                         adapter.refreshAdapter();
                         allTV.setText(R.string.all_select);
                    }

                    break;

               case R.id.send_btn:
                    // The empty string stands for "nothing to send", both when no adapter exists
                    // and when getSelectFilesPath returns nothing.
                    String path = adapter == null ? "" : adapter.getSelectFilesPath();
                    if (!path.isEmpty()) {
                         if (cb.isChecked()) {
                              // The mark is written before setSendData, so it is already in the
                              // Session when the send starts.
                              Session.getSession().put(adapter.getSendHHTPath(), 1);
                         }
                         IpMsgInterface.setSendData(SendFileActivity.this, path);

                         //文件数统计
                         MobclickAgent.onEvent(this, "number_of_files_transferred", "传送文件数");
                    }
                    break;

               case R.id.selected_items_tv:
                    // The branch is chosen by whether the label's current text is exactly 全选. Any
                    // other text, including the none_selected string, takes the deselect branch.
                    if ("全选".equals(allTV.getText().toString())) {
                         adapter.setSelectAllOrZero(true);
                         allTV.setText(R.string.none_selected);
                         // Orange signals that everything is selected. The else branch restores
                         // the initial blue that initView set.
                         sendBtn.setTextColor(getResources().getColor(R.color.color_fe6f00));
                    } else {
                         adapter.setSelectAllOrZero(false);
                         allTV.setText(R.string.all_select);
                         sendBtn.setTextColor(getResources().getColor(R.color.color_009dff));
                    }
                    break;

               case R.id.always_save_cb_ll:
                    if (cb.isChecked()) {
                         cb.setChecked(false);
                    } else {
                         cb.setChecked(true);
                    }
                    break;
               default:
                    break;
          }
     }

     private boolean allowShake() {
          long now = System.currentTimeMillis();
          // This is a two-second gate. For example, a shake at t=0 is accepted, one at t=1500 is
          // rejected without moving lastShakeTime, and one at t=2100 is accepted.
          if ((now - lastShakeTime) >= 2000) {
               lastShakeTime = now;
               return true;
          }
          return false;
     }

     @Override
     public void onAccuracyChanged(Sensor sensor, int accuracy) {

     }

     @Override
     public void onSensorChanged(SensorEvent event) {
          int sensorType = event.sensor.getType();
          float[] values = event.values;
          if (sensorType == Sensor.TYPE_ACCELEROMETER) {
               // All three axes must exceed 7.5 at the same time. A device at rest reads about (0,
               // 0, 9.8), so it fails, and even gravity split evenly across the axes gives about
               // 5.7 each, so real movement is needed.
               if ((Math.abs(values[0]) > 7.5f && Math.abs(values[1]) > 7.5f && Math.abs(values[2]) > 7.5f)) {
                    if (allowShake()) {
                         vibrator.vibrate(500);
                         // Each accepted shake creates its own player, which releases itself in
                         // the completion callback once the sound ends.
                         MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.pickup);
                         mediaPlayer.setLooping(false);
                         mediaPlayer.setVolume(1.0f, 1.0f);
                         mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                              @Override
                              public void onCompletion(MediaPlayer mp) {
                                   mp.release();
                              }
                         });
                         mediaPlayer.start();

                         // This repeats the send-button logic. Unlike SendtoPCActivity, the screen
                         // stays open after a shake send.
                         String path = adapter == null ? "" : adapter.getSelectFilesPath();
                         if (!path.isEmpty()) {
                              if (cb.isChecked()) {
                                   Session.getSession().put(adapter.getSendHHTPath(), 1);
                              }
                              IpMsgInterface.setSendData(SendFileActivity.this, path);
                         }
                    }
               }
          }
     }
}
