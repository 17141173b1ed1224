/*
 * Lets the user record a video, take or pick up to four photos, or stream the camera live, and
 * passes the results to HHRequestProxy for upload. The mode picker (minute_pv) switches modes by
 * showing and hiding three surfaces: surface_view for recording, a CameraView inside preciew_photo
 * for photos, and surface_live for the live stream. The photo and record surfaces both open the
 * shared field `camera` from their surface callbacks, while surface_live owns a separate `mCamera`
 * whose preview frames are written into SenderService's static buffers. Each photo, taken or
 * picked from the gallery, goes into one of four slots: getImage stores its path and adds a
 * thumbnail row, and the OK button copies the last thumbnail of each row into a cache folder
 * before uploading. Gallery picks return through onActivityResult, with request codes 1–4 for the
 * photo slots and 10 for a picked video.
 */
package com.android.hht.superapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHRequestProxy;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.util.HHFileUtil;
import com.android.hht.superapp.util.HHImageTools;
import com.android.hht.superapp.util.HHPickerView;
import com.android.hht.superapp.util.HHSupportedSizesReflect;
import com.android.hht.superproject.util.PreferenceStore;
import com.waxrain.screensender.SenderService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *图片上传和视频
 *
 */
@SuppressLint("InflateParams")
public class HHUploadImageActivity extends Activity implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener, OnErrorListener, SurfaceHolder.Callback, OnClickListener {

	private static final boolean USE_AWIND = false;
	/**
	 * Mode picker with three labels. It is locked with setEnable(false) while a photo slot is
	 * being captured or a recording runs, and unlocked again when recording stops or fails.
	 */
	private HHPickerView minute_pv;
	private Button screen_back;
	//surFaceView视图
	SurfaceView surface_view;
	/**
	 * Released in onCompletion and surfaceDestroyed; onPrepared reads its video size.
	 */
	private MediaPlayer mediaPlayer;
	private MediaRecorder mediarecorder;// 录制视频的类
	/**
	 * Holder of surface_view, set in surfaceCreated and surfaceChanged and cleared in
	 * surfaceDestroyed. recordVideo uses its surface as the recorder preview, so recording needs
	 * that surface to exist.
	 */
	private SurfaceHolder surfaceHolder;
	private File video_folder; 
	/**
	 * File of the current recording. It is created when recording starts and read when recording
	 * stops, to get the name and path to upload.
	 */
	private File videFile;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * True between the tap that starts a recording and the tap that stops it; recordVideo uses it
	 * to decide which of the two it is handling.
	 */
	private boolean isRecord = false;
	/**
	 * Opened either by CameraView.createCamera (photo mode) or by surfaceCreated (record mode),
	 * and released by the matching destroy callback. takePicture and recordVideo use it, so one of
	 * those surfaces must be alive when they run.
	 */
	Camera camera; // 声明相机
	/**
	 * Chooses the back or front camera when surfaceCreated opens `camera`.
	 */
	public boolean isCameraBack = true;
	/**录像*/
	ImageView upload_video_folder;
	SurfaceView surface_live;
	/**
	 * 第一节内容选择
	 */
	@SuppressWarnings("unused")
	private Button ul_photograph_btn;//摄影
	@SuppressWarnings("unused")
	private Button ul_enter_album_btn;//进入相册
	//selection update photo
	LinearLayout camera_menu;
	//4个选择界面
	LinearLayout camera_menu_two;
	//4个相机拍照按钮
	ImageView cameraPhoto;
	ImageView cameraPhoto2;
	ImageView cameraPhoto3;
	ImageView cameraPhoto4;
	//预览摄影空间
	LinearLayout preciew_photo;
	LinearLayout preciew_linear;
	//相机拍完样式
	LinearLayout ul_photo_album_linear;
	//4行布局
	LinearLayout linear_images_first;
	LinearLayout linear_images_second;
	LinearLayout linear_images_third;
	LinearLayout linear_images_fourth;
	LinearLayout ul_photo_album_linear2;
	
	LinearLayout ul_photo_album_linear3;
	
	LinearLayout ul_photo_album_linear4;
	
	@SuppressWarnings("unused")
	private Button ul_photograph_btn2;
	@SuppressWarnings("unused")
	private Button ul_photograph_btn3;
	@SuppressWarnings("unused")
	private Button ul_photograph_btn4;
	@SuppressWarnings("unused")
	private Button ul_enter_album_btn2;
	@SuppressWarnings("unused")
	private Button ul_enter_album_btn3;
	@SuppressWarnings("unused")
	private Button ul_enter_album_btn4;
	ImageView cameraFolder;
	@SuppressWarnings("unused")
	private ImageView cameraFolder2;
	@SuppressWarnings("unused")
	private ImageView cameraFolder3;
	@SuppressWarnings("unused")
	private ImageView cameraFolder4;
	ImageView videoFolder;
	//确定,取消
	@SuppressWarnings("unused")
	private Button cameraOk,cameraExit;
	int cameraCount = 0;
	/**
	 * Current photo preview view; openCamera replaces it after every shot, so the picker listener
	 * always hides or shows the newest one.
	 */
	CameraView cv = null;
	/**
	 * Recording size handed to setVideoSize. It starts at SenderService's wanted preview size and
	 * is overwritten by CameraView.initCamera with the preview size it actually chose.
	 */
	int mCameraPreviewWidth = SenderService.mPreviewWidth_wanted;
	int mCameraPreviewHeight = SenderService.mPreviewHeight_wanted;
	/**
	 * Live-stream camera, separate from `camera`. Only the surface_live callbacks open, configure
	 * and release it.
	 */
	private Camera mCamera = null;
	/**
	 * Set by startSender and never reset here, so stopSender sends a stop command and stops the
	 * service on every call after the first start.
	 */
	private Intent mSenderIntent = null;
	/**
	 * Path of the latest slot 4 photo, written by pict4.
	 */
	String cam;
	/**
	 * Image path for slot 1, and below for slots 2–4. getImage stores it, the delete action clears
	 * it, and a cancelled gallery pick uses it to restore the earlier thumbnail.
	 */
	String tempPath;
	String tempPath2, tempPath3, tempPath4;
	String cameraPath;
	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 将此窗口的功能设置为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// permitAll turns off StrictMode checks for this thread, so the file copies and request
		// calls made from click handlers on the main thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		// Fills SenderService's shared display only when no other screen has set it yet.
		if (SenderService._display == null) {
			SenderService._display = getWindowManager().getDefaultDisplay();
		}
		this.setContentView(R.layout.activity_ul_photo_album);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Must run before openCamera, which adds the CameraView into preciew_photo found here.
		initULView();
		// 加载Camera Preview布局文件
		openCamera();

		minute_pv = (HHPickerView) findViewById(R.id.minute_pv2);
		List<String> dateList=new ArrayList<String>();
		// Builds the labels in picker order: record, photo, live.
		for(int i=0;i<3;i++){
			if(i ==0)
				dateList.add("录制");
			if(i ==1){
				dateList.add("拍照");
			}
			if(i ==2){
				dateList.add("直播");
			}
		}
		minute_pv.setData(dateList);
		// Each branch hides the other modes' views and shows its own. Hiding a SurfaceView ends
		// its surface, so switching modes also releases the camera held by the mode being left.
		// Record and photo stop the sender first.
		minute_pv.setOnSelectListener(new HHPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if(text.equals("录制")){
					stopSender();
					cameraFolder.setVisibility(View.GONE);
				    cameraPhoto.setVisibility(View.GONE);
				    surface_live.setVisibility(View.GONE);
				    preciew_photo.setVisibility(View.GONE);
				    preciew_linear.setVisibility(View.GONE);
				    cv.setVisibility(View.GONE);
					videoFolder.setVisibility(View.VISIBLE);
					upload_video_folder.setVisibility(View.VISIBLE);
					surface_view.setVisibility(View.VISIBLE);
				}
				if(text.equals("拍照")){
					stopSender();
					videoFolder.setVisibility(View.GONE);
					upload_video_folder.setVisibility(View.GONE);
					surface_live.setVisibility(View.GONE);
					preciew_linear.setVisibility(View.GONE);
					surface_view.setVisibility(View.GONE);
					cameraFolder.setVisibility(View.VISIBLE);
					preciew_photo.setVisibility(View.VISIBLE);
					cameraPhoto.setVisibility(View.VISIBLE);
					cv.setVisibility(View.VISIBLE);
				}
				if(text.equals("直播")){
					cameraFolder.setVisibility(View.GONE);
					videoFolder.setVisibility(View.GONE);
					upload_video_folder.setVisibility(View.GONE);
					cameraPhoto.setVisibility(View.GONE);
					surface_view.setVisibility(View.GONE);
					preciew_linear.setVisibility(View.GONE);
		            cv.setVisibility(View.GONE);
					preciew_photo.setVisibility(View.VISIBLE);
					surface_live.setVisibility(View.VISIBLE);
					// The live stream starts only when a computer MAC is stored and IpMsgUdpHelper
					// resolves an IP for it; otherwise the live surface shows the preview but
					// nothing is sent.
					String mac = new PreferenceStore(HHUploadImageActivity.this, "computer_mac").getString("computer_mac", null);
					if(mac != null 
							&& mac.length() > 0 
							&& (IpMsgUdpHelper.newInstance(HHUploadImageActivity.this).getComputerIp(mac)) != null){
						startSender();
					}
					
				}
				
			}
		});
		screen_back = (Button) findViewById(R.id.screen_back);
		screen_back.setOnClickListener(this);
	}
	
	
	
	/**
	 * Copies sourceFile byte for byte into targetFile. A missing source is skipped silently, and
	 * any failure is only printed, so the caller gets no signal either way.
	 */
	private void copyFile(String sourceFile,String targetFile){
		try {
			File file = new File(sourceFile);
			if(file.exists()){
			FileInputStream input = new FileInputStream(sourceFile);
	        FileOutputStream output = null;
	        try {
	        // The input is opened before this try, so the finally block closes it even when the
	        // target file cannot be created.
	        output = new FileOutputStream(targetFile);

	        // 缓冲数组
	        byte[] b = new byte[1444];
	        int len;
	        while ((len =  input.read(b)) != -1) {
	            output.write(b, 0, len);
	        }
	        // Explicit closes on the normal path; the finally block closes again, and a second
	        // close of a file stream has no effect.
	        input.close();
	        output.close();
	        } finally {
	        closeQuietly(output);
	        closeQuietly(input);
	        }
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
		
	}
	/**
	 * Tolerates null so that callers can pass a stream whose constructor threw; a close failure is
	 * only printed.
	 */
	private void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the record UI to its idle state, drops the recorder, and re-locks `camera` so the
	 * app owns it again after recordVideo unlocked it for the recorder. lock can throw when the
	 * camera was already released, so that is caught.
	 */
	private void releaseFailedRecorder() {
		isRecord = false;
		upload_video_folder.setImageResource(R.drawable.itease_ic_top_play_video_start);
		minute_pv.setEnable(true);
		mediarecorder.setOnErrorListener(null);
		mediarecorder.release();
		mediarecorder = null;
		try {
			camera.lock();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the default camera into mCamera for live mode and attaches it to surface_live. Any
	 * exception is only logged, which can leave mCamera null (then initCamera does nothing) or
	 * open without a display.
	 */
	final void createCamera() {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(new Camera.PreviewCallback() {
					// Each frame array is stored by reference under the matching mutex: in the
					// image buffer when SenderService.cameraRGBMode is set, otherwise in the
					// camera buffer. The sender side then reads the latest frame.
					public void onPreviewFrame(byte[] data, Camera camera) {
							try {
								    if(SenderService.cameraRGBMode) {
									    synchronized (SenderService.mImageMutex) {
											SenderService.mImageBuffer = data;
					                	}
							        } else {
							            synchronized (SenderService.mCameraMutex) {
							                SenderService.mCameraBuffer = data;
							            }
							        }
								
	                    	} catch (Exception e) {
	                    		e.printStackTrace();
	                    	}
				}
			});
			mCamera.setPreviewDisplay(surface_live.getHolder());
		} catch (Exception e) {
			Log.v("_ADJNI_",e.toString());
		}
		
	}
	/**
	 * Returns the sizes in pss that also appear in cps, keeping pss's order. For example, pss
	 * [1920x1080, 1280x720] and cps [1280x720, 640x480] give [1280x720]. A size listed twice in
	 * cps is added twice.
	 */
	final ArrayList filter(List pss, List cps) {
		ArrayList rl = new ArrayList();
        for(int i=0;i<pss.size();i++) {
	    	Camera.Size ps = (Camera.Size) pss.get(i);
	    	for(int j=0;j<cps.size();j++) {
	        	Camera.Size cp = (Camera.Size) cps.get(j);
	        	if(ps.width == cp.width && ps.height == cp.height) rl.add(ps);
	    	}
	    }
	    return rl;
	}
	
	//照片
    private Camera.PictureCallback pict2 = new Camera.PictureCallback() {    
        private String cam2;

        public void onPictureTaken(byte[] data, Camera camera) {  
        	File dir = new File(Environment.getExternalStorageDirectory(), "大小屏互动");    
        	if (!dir.exists()) {    
        		// mkdir creates only this one folder level under the external storage root.
        		dir.mkdir();    
        	}    
        	String fileName = (System.currentTimeMillis()) + ".jpg";    
        	File pting = new File(dir, fileName);    
        	FileOutputStream output = null;
        	try {
        		cam2 = pting.getPath();
        		output = new FileOutputStream(cam2);    
        		output.write(data);    
        		output.close();
        		output = null;
        		// takePicture leaves the preview stopped, so a fresh CameraView is added to
        		// restart it before the thumbnail is shown.
        		openCamera();
        		getImage(cam2, 2);
        	} catch (Exception e) {    
        		e.printStackTrace();
        		// On a write failure the stream is closed and the preview restarted, but no
        		// thumbnail is added and the slot keeps its previous path.
        		closeQuietly(output);
        		openCamera();
        	}  
        }    
    }; 
	//照片
    private Camera.PictureCallback pict3 = new Camera.PictureCallback() {    
        private String cam3;

        public void onPictureTaken(byte[] data, Camera camera) {  
        	File dir = new File(Environment.getExternalStorageDirectory(), "大小屏互动");    
        	if (!dir.exists()) {    
        		dir.mkdir();    
        	}    
        	String fileName = (System.currentTimeMillis()) + ".jpg";    
        	File pting = new File(dir, fileName);    
        	FileOutputStream output = null;
        	try {
        		cam3 = pting.getPath();
        		output = new FileOutputStream(cam3);    
        		output.write(data);    
        		output.close();
        		output = null;
        		openCamera();
        		getImage(cam3, 3);
        	} catch (Exception e) {    
        		e.printStackTrace();
        		closeQuietly(output);
        		openCamera();
        	}  
        }    
    };  
    //照片
    private Camera.PictureCallback pict4 = new Camera.PictureCallback() {    
        public void onPictureTaken(byte[] data, Camera camera) {  
        	File dir = new File(Environment.getExternalStorageDirectory(), "大小屏互动");    
        	if (!dir.exists()) {    
        		dir.mkdir();    
        	}    
        	String fileName = (System.currentTimeMillis()) + ".jpg";    
        	File pting = new File(dir, fileName);    
        	FileOutputStream output = null;
        	try {
        		cam = pting.getPath();
        		output = new FileOutputStream(cam);    
        		output.write(data);    
        		output.close();
        		output = null;
        		openCamera();
        		getImage(cam, 4);
        	} catch (Exception e) {    
        		e.printStackTrace();
        		closeQuietly(output);
        		openCamera();
        	}  
        }    
    }; 
	//照片
    private Camera.PictureCallback picture = new Camera.PictureCallback() {    
        public void onPictureTaken(byte[] data, Camera camera) {  
        	File dir = new File(Environment.getExternalStorageDirectory(), "大小屏互动");    
        	if (!dir.exists()) {    
        		dir.mkdir();    
        	}    
        	String fileName = (System.currentTimeMillis()) + ".jpg";    
        	File pting = new File(dir, fileName);    
        	FileOutputStream output = null;
        	try {
        		cameraPath = pting.getPath();
        		output = new FileOutputStream(cameraPath);    
        		output.write(data);    
        		output.close();
        		output = null;
        		// 拍照后预览停止，此处重新开启预览
        		openCamera();
        		getImage(cameraPath, 1);
        	} catch (Exception e) {    
        		e.printStackTrace();
        		closeQuietly(output);
        		openCamera();
        	}  
        }    
    };  

	/**
	 * Records pathImage as the path for slot `count` (1–4), inflates a thumbnail with retake,
	 * album and delete actions, and adds it to that slot's row. It then switches the screen from
	 * the capture view to the confirm view. Every call adds another view, and OK reads only the
	 * last child of each row. A count outside 1–4 stores no path and adds no view, but still
	 * switches the screen.
	 */
	@SuppressLint("InflateParams") final void getImage(String pathImage, final int count){
		if(count == 1){
			tempPath = pathImage;
		}
		
		if(count == 2){
			tempPath2 = pathImage;
		}
		if(count == 3){
			tempPath3 = pathImage;
		}
		if(count == 4){
			tempPath4 = pathImage;
		}
		
		LayoutInflater  mInflater = getLayoutInflater();
		View photoView = mInflater.inflate(R.layout.itease_camera_photo, null);
		final HHPhotoImageView cameraUpdatePhoto = (HHPhotoImageView) photoView.findViewById(R.id.camera_update_photo);
        LinearLayout photographLinearLayout = (LinearLayout) photoView.findViewById(R.id.photograph_linearLayout);
        LinearLayout enterAlbumLinearLayout = (LinearLayout) photoView.findViewById(R.id.enter_album_linearLayout);
        LinearLayout deleteImgLinearLayout = (LinearLayout) photoView.findViewById(R.id.delete_img_linearLayout);
        // Retake: removes this thumbnail and shows only this slot's shutter button with the
        // preview. The slot's stored path is kept, so a later cancel can still restore it.
        photographLinearLayout.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				camera_menu.setVisibility(View.VISIBLE);
		   		preciew_photo.setVisibility(View.VISIBLE);
		   		camera_menu_two.setVisibility(View.GONE);
		   		preciew_linear.setVisibility(View.GONE);
		   		if (count == 1) {
			   		linear_images_first.removeView(photoView);
			   		cameraPhoto.setVisibility(View.VISIBLE);
		   		    cameraPhoto2.setVisibility(View.GONE);
		   		    cameraPhoto3.setVisibility(View.GONE);
		   		    cameraPhoto4.setVisibility(View.GONE);
		   		}
		   		if (count == 2) {
			   		linear_images_second.removeView(photoView);
			   		cameraPhoto2.setVisibility(View.VISIBLE);
			   		cameraPhoto.setVisibility(View.GONE);
		   		    cameraPhoto3.setVisibility(View.GONE);
		   		    cameraPhoto4.setVisibility(View.GONE);
		   		}
		   		if (count == 3) {
			   		linear_images_third.removeView(photoView);
			   		cameraPhoto3.setVisibility(View.VISIBLE);
			   		cameraPhoto.setVisibility(View.GONE);
		   		    cameraPhoto2.setVisibility(View.GONE);
		   		    cameraPhoto4.setVisibility(View.GONE);
		   		}
		   		if (count == 4) {
			   		linear_images_fourth.removeView(photoView);
			   		cameraPhoto4.setVisibility(View.VISIBLE);
			   		cameraPhoto.setVisibility(View.GONE);
		   		    cameraPhoto2.setVisibility(View.GONE);
		   		    cameraPhoto3.setVisibility(View.GONE);
		   		}
			}
		});
        
        
        
        // Album: removes this thumbnail and opens the gallery with the slot number as request
        // code, so onActivityResult places the pick back into the same slot. The row's placeholder
        // is shown meanwhile.
        enterAlbumLinearLayout.setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		Intent intent_photo_album = new Intent(Intent.ACTION_PICK,  
                		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
        		if(count == 1){
		    	   linear_images_first.removeView(photoView);
		    	   startActivityForResult(intent_photo_album, 1);
		    	   ul_photo_album_linear.setVisibility(View.VISIBLE);
        		}
		    	if(count == 2){
		    	   linear_images_second.removeView(photoView);
		    	   startActivityForResult(intent_photo_album, 2);
		    	   ul_photo_album_linear2.setVisibility(View.VISIBLE);
		    	}
		    	if(count == 3){
		    	   linear_images_third.removeView(photoView);
		    	   startActivityForResult(intent_photo_album, 3);
		    	   ul_photo_album_linear3.setVisibility(View.VISIBLE);
		    	}
		    	if(count == 4){
		    	   linear_images_fourth.removeView(photoView);
		    	   startActivityForResult(intent_photo_album, 4);
		    	   ul_photo_album_linear4.setVisibility(View.VISIBLE);
		    	}
        	}
        });
        
        // Delete: clears the slot's path, so a later cancelled gallery pick has nothing to
        // restore, then removes the thumbnail and shows the placeholder again.
        deleteImgLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(count == 1){
		    		tempPath = null;
		    	    linear_images_first.removeView(photoView);
		    	    ul_photo_album_linear.setVisibility(View.VISIBLE);
		    	}
		    	if(count == 2){
		    		tempPath2 = null;
		    	    linear_images_second.removeView(photoView);
		    	    ul_photo_album_linear2.setVisibility(View.VISIBLE);
		    	}
		    	if(count == 3){
		    		tempPath3 = null;
		    	    linear_images_third.removeView(photoView);
		    	    ul_photo_album_linear3.setVisibility(View.VISIBLE);
		    	}
		    	if(count == 4){
		    		tempPath4 = null;
		    	    linear_images_fourth.removeView(photoView);
		    	    ul_photo_album_linear4.setVisibility(View.VISIBLE);
		    	}
				
			}
		});
        
        
        /**
         * 绑定图片
         */
        Bitmap photoBitmap = HHImageTools.convertToBitmap(pathImage, 0, 0);
        // When decoding fails, the view keeps its layout image but still records the path, so OK
        // still uploads the file.
        if(photoBitmap != null){
        	cameraUpdatePhoto.setImageBitmap(photoBitmap);
        }
        cameraUpdatePhoto.setPath(pathImage);
    	if(count == 1){
    		linear_images_first.addView(photoView);
    	}
	   	if(count == 2){
	   	   linear_images_second.addView(photoView);
	   	}
	   	if(count == 3){
	   	   linear_images_third.addView(photoView);
	   	}
	   	if(count == 4){
	   	   linear_images_fourth.addView(photoView);
	   	}
	   		 preciew_photo.setVisibility(View.GONE);
	   		 camera_menu.setVisibility(View.GONE);
	   		
   		    camera_menu_two.setVisibility(View.VISIBLE);
   		    preciew_linear.setVisibility(View.VISIBLE);
	}
	/**
	 * Picks the preview size whose height is closest to h among sizes whose width/height ratio is
	 * within 0.1 of w/h. If none match the ratio, it picks the closest height of all sizes. For
	 * example, with w=1920 and h=1080 (1.78), among 640x480 (1.33, rejected), 1280x720 (off by
	 * 360) and 1920x1080 (off by 0), it returns 1920x1080. Ties keep the earlier size. It returns
	 * null for a null or empty list.
	 */
	private Size getOptimalPreviewSize(List sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Size size : (List<Size>) sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : (List<Size>) sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	
	
   /**
    * Builds {"type":"livebroadcast","action":"start","data":{}} for HHRequestProxy; getStopLiveCmd
    * below differs only in the action "stop".
    */
   private String getStartLiveCmd() {
		JSONObject cmdObj = new JSONObject();
		try {
			JSONObject dataObj = new JSONObject();
			cmdObj.put("type", "livebroadcast");
			cmdObj.put("action", "start");
			cmdObj.put("data", dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmdObj.toString();
   }
	
   private String getStopLiveCmd() {
		JSONObject cmdObj = new JSONObject();
		try {
			JSONObject dataObj = new JSONObject();
			cmdObj.put("type", "livebroadcast");
			cmdObj.put("action", "stop");
			cmdObj.put("data", dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmdObj.toString();
   }
	
	/**
	 * Configures mCamera for live streaming. It sets NV21 frames, sorts picture and preview sizes
	 * largest first, and uses the first size common to both lists with width at or below
	 * SenderService.mPreviewWidth_wanted. For example, with wanted width 1280 and common sizes
	 * [1920x1080, 1280x720, 640x480], both picture and preview become 1280x720. If no size
	 * qualifies, the camera defaults stay.
	 */
	final void initCamera() {
		if (mCamera != null) {
			try {
                Camera.Parameters parameters = mCamera.getParameters();                
				parameters.setPreviewFormat(ImageFormat.NV21);
				// These lists come from fresh getParameters calls, so sorting them does not touch
				// `parameters`.
				List pss = mCamera.getParameters().getSupportedPictureSizes();
				List cps = mCamera.getParameters().getSupportedPreviewSizes();
				mCamera.getParameters().getSupportedPreviewFormats();
				mCamera.getParameters().getSupportedPreviewFrameRates();
				// 对摄像头支持的数组进行排序
				Collections.sort(pss, new SizeComparator(this));
				Collections.sort(cps, new SizeComparator(this));
				ArrayList rl = this.filter(pss, cps);
				for(int i=0;i<rl.size();i++) {
	                Camera.Size cs = (Camera.Size) rl.get(i);
	                if(cs.width <= SenderService.mPreviewWidth_wanted){
	                	parameters.setPictureSize(cs.width, cs.height);
	                	break;
	                }
	                
	            }
				
	            for(int i=0;i<rl.size();i++) {
	                Camera.Size cs = (Camera.Size) rl.get(i);
	                if(cs.width <= SenderService.mPreviewWidth_wanted) {
	                parameters.setPreviewSize(cs.width, cs.height);
	                break;
	                }
	            }
	          //竖屏拍照时，需要设置
				if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) { 
		         	mCamera.setDisplayOrientation(90); 
		        } else { 
		         	mCamera.setDisplayOrientation(0); 
		        }
	            // Continuous picture focus is set only if the camera lists it, since setParameters
	            // fails on an unsupported mode.
	            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
	            	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	            }
			    mCamera.setParameters(parameters);
			    mCamera.startPreview();
			    // Reads the preview size back after startPreview so that SenderService learns the
			    // frame dimensions the camera really delivers, which can differ from the requested
			    // size.
			    Size cs = mCamera.getParameters().getPreviewSize();
			    SenderService.mPreviewWidth = cs.width;
			    SenderService.mPreviewHeight = cs.height;
                mCamera.cancelAutoFocus();

			} catch (Exception e) {
				Log.v("_ADJNI_",e.toString());
			}
		}
	}	
	/**
	 * Ties mCamera's lifecycle to surface_live: created opens it, changed configures and starts
	 * the preview, destroyed releases it. Showing or hiding surface_live from the picker therefore
	 * opens or frees the live camera.
	 */
	private void initSurfaceView() {
		surface_live.getHolder().setFixedSize(SenderService.mPreviewWidth_wanted, SenderService.mPreviewHeight_wanted);
		surface_live.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surface_live.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                Log.e("_ADJNI_","surfaceChanged1 to "+w+" x "+h);
				initCamera();
			}
			public void surfaceCreated(SurfaceHolder holder) {
                Log.e("_ADJNI_","surfaceCreated1");
				createCamera();
			}
			public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("_ADJNI_","surfaceDestroyed1");
				stopCamera();
			}
		});
		
	}
	/**
	 * 图片上传和录制视频的界面
	 */
	private void initULView() {
		camera_menu = (LinearLayout) findViewById(R.id.ul_update_photo_linear);
		camera_menu_two = (LinearLayout) findViewById(R.id.linear_add_img);
		linear_images_first = (LinearLayout) findViewById(R.id.photo_album_linearLayout_frist);
		linear_images_second = (LinearLayout) findViewById(R.id.photo_album_linearLayout_second);
		linear_images_third = (LinearLayout) findViewById(R.id.photo_album_linearLayout_third);
		linear_images_fourth = (LinearLayout) findViewById(R.id.photo_album_linearLayout_four);
		
		
		ul_photo_album_linear = (LinearLayout) findViewById(R.id.ul_photo_album_linear);
		ul_photo_album_linear2 = (LinearLayout) findViewById(R.id.ul_photo_album_linear2);
		ul_photo_album_linear3 = (LinearLayout) findViewById(R.id.ul_photo_album_linear3);
		ul_photo_album_linear4 = (LinearLayout) findViewById(R.id.ul_photo_album_linear4);
		ul_photograph_btn = (Button) findViewById(R.id.ul_photograph_btn);
		ul_photograph_btn2 = (Button) findViewById(R.id.ul_photograph_btn2);
		ul_photograph_btn3 = (Button) findViewById(R.id.ul_photograph_btn3);
		ul_photograph_btn4 = (Button) findViewById(R.id.ul_photograph_btn4);
		ul_photograph_btn.setOnClickListener(this);
		ul_photograph_btn2.setOnClickListener(this);
		ul_photograph_btn3.setOnClickListener(this);
		ul_photograph_btn4.setOnClickListener(this);
		ul_enter_album_btn = (Button) findViewById(R.id.ul_enter_album_btn);
		ul_enter_album_btn2 = (Button) findViewById(R.id.ul_enter_album_btn2);
		ul_enter_album_btn3 = (Button) findViewById(R.id.ul_enter_album_btn3);
		ul_enter_album_btn4 = (Button) findViewById(R.id.ul_enter_album_btn4);
		ul_enter_album_btn.setOnClickListener(this);
		ul_enter_album_btn2.setOnClickListener(this);
		ul_enter_album_btn3.setOnClickListener(this);
		ul_enter_album_btn4.setOnClickListener(this);
		
		//摄影预览界面
		preciew_photo = (LinearLayout) findViewById(R.id.SurfaceView_linear);// 预览图
		preciew_linear = (LinearLayout) findViewById(R.id.ok_or_cancel_linear);
		//本地文件夹选择
		cameraFolder = (ImageView) findViewById(R.id.upload_photo_folder);
		cameraFolder2 = (ImageView) findViewById(R.id.upload_photo_folder2);
		cameraFolder3 = (ImageView) findViewById(R.id.upload_photo_folder3);
		cameraFolder4 = (ImageView) findViewById(R.id.upload_photo_folder4);
		//视频文件夹选择
		videoFolder = (ImageView) findViewById(R.id.upload_video_folder);
		videoFolder.setOnClickListener(this);
		//相机拍照按钮
		cameraPhoto = (ImageView) findViewById(R.id.preview_photo);
		cameraPhoto2 = (ImageView) findViewById(R.id.preview_photo2);
		cameraPhoto3 = (ImageView) findViewById(R.id.preview_photo3);
		cameraPhoto4 = (ImageView) findViewById(R.id.preview_photo4);
		//最后确认选择图片
		cameraOk = (Button) findViewById(R.id.ok);
		cameraExit = (Button) findViewById(R.id.exit);
		
		cameraOk.setOnClickListener(this);
		cameraExit.setOnClickListener(this);
		cameraPhoto.setOnClickListener(this);
		cameraPhoto2.setOnClickListener(this);
		cameraPhoto3.setOnClickListener(this);
		cameraPhoto4.setOnClickListener(this);
		cameraFolder.setOnClickListener(this);
		cameraFolder2.setOnClickListener(this);
		cameraFolder3.setOnClickListener(this);
		cameraFolder4.setOnClickListener(this);
		//取景窗口
		surface_view = (SurfaceView) findViewById(R.id.SurfaceView);
		
		surface_live= (SurfaceView) findViewById(R.id.live_SurfaceView);
		
		//录制视频的控制按钮
		upload_video_folder = (ImageView) findViewById(R.id.record_video);
		SurfaceHolder holder = surface_view.getHolder();// 取得holder
		holder.addCallback(this); 
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Hides the photo preview and the confirm bar before toggling the recording, so only the
		// recording surface stays visible.
		upload_video_folder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preciew_photo.setVisibility(View.GONE);
			    preciew_linear.setVisibility(View.GONE);
				recordVideo(v);
			}
		});
		initSurfaceView();
	}
	/**
	 * Replaces the photo preview with a new CameraView. Removing the old view ends its surface,
	 * whose callback releases `camera`, and the new view's surface opens and configures it again.
	 */
	final void openCamera() {
		preciew_photo.removeAllViews();
		cv = new CameraView(this, HHUploadImageActivity.this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		preciew_photo.addView(cv, llp);
	}
	   
    /**
     * Starts the local SenderService, then asks the connected computer to start the live
     * broadcast.
     */
    final void startSender() {
        // 此处直接启动本地服务
    		mSenderIntent = new Intent(this, SenderService.class);
        if (mSenderIntent != null) {
        		this.startService(mSenderIntent);
        	HHRequestProxy.getInstance().sendMessage(getStartLiveCmd());
        }

    }
    
    /**
     * Clears the frame callback before stopping and releasing, so that no frame is delivered to
     * SenderService's buffers from a released camera.
     */
    final void stopCamera() {
       if(mCamera!=null) {
    	   mCamera.setPreviewCallback(null);
           mCamera.stopPreview();   
           mCamera.release();
           mCamera = null;
       }
	}
    
    /**
     * Tells the computer to stop the broadcast, then stops the service, but only if startSender
     * has run at least once.
     */
    final void stopSender() {
        // 此处直接停止本地服务
    	if (mSenderIntent != null) {
    		HHRequestProxy.getInstance().sendMessage(getStopLiveCmd());
    		this.stopService(mSenderIntent);
    	}
    }
    
	//返回
	public void back() {
		finish();
	}

	
	/**
	 * Sets 5 fps, a 90-degree JPEG rotation, a picture size and a preview size on the camera's
	 * Parameters, and returns the same camera. The picture size is the first listed size whose
	 * longer side is at most 1280, or the first size if none is. For [2592x1944, 1600x1200,
	 * 1280x960], that gives 1280x960. The preview size is the one getOptimalPreviewSize picks for
	 * the screen size.
	 */
	public Camera deal(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewFrameRate(5);
        parameters.setRotation(90);  // rotate the camera 90 degree's
        List pss = HHSupportedSizesReflect.getSupportedPictureSizes(parameters);
        List cps = HHSupportedSizesReflect.getSupportedPreviewSizes(parameters);
        if(pss != null && cps != null && pss.size() > 0 && cps.size() > 0) {
        	Camera.Size optimalPictureSize = (Camera.Size) pss.get(0);
        	for(int i = 0; i < pss.size(); i++) {
        		Camera.Size cs = (Camera.Size)pss.get(i);
        		if(1280 >= Math.max(cs.width, cs.height)) {
        			optimalPictureSize = cs;
        			break;
        		}
        	}
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            Camera.Size optimalPreviewSize = getOptimalPreviewSize(cps, screenWidth, screenHeight);
            parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
            parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        }
		return camera;
	}
	/**
	 * Request codes 1–4 are the photo slots and 10 is a picked video. A cancelled pick re-adds the
	 * slot's earlier thumbnail, which the album action had removed. A successful pick resolves the
	 * content URI to a file path and shows it in the slot. Each slot's placeholder is hidden only
	 * while its row has a thumbnail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 

	    super.onActivityResult(requestCode, resultCode, data);
	    //requestCode标示请求的标示 running Camera or photo album
	    /**拍照取消*/
	    if(resultCode == RESULT_CANCELED){
	    	if(requestCode == 1){
	    		if(tempPath == null){
	    			// Returns from the whole method: the slot had no photo before, so there is
	    			// nothing to restore and the placeholder stays visible.
	    			return;
	    		}
	    		getImage(tempPath, 1);
	    		if(linear_images_first.getChildCount() > 0){
		    		ul_photo_album_linear.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear.setVisibility(View.VISIBLE);
		    	}
	    	}
	    	if(requestCode == 2){
	    		if(tempPath2 == null){
	    			return;
	    		}
	    		getImage(tempPath2, 2);
	    		if(linear_images_second.getChildCount() > 0){
		    		ul_photo_album_linear2.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear2.setVisibility(View.VISIBLE);
		    	}
	    	}
	    	if(requestCode == 3){
	    		if(tempPath3 == null){
	    			return;
	    		}
	    		getImage(tempPath3, 3);
	    		if(linear_images_third.getChildCount() > 0){
		    		ul_photo_album_linear3.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear3.setVisibility(View.VISIBLE);
		    	}
	    	}
	    	if(requestCode == 4){
	    		if(tempPath4 == null){
	    			return;
	    		}
	    		getImage(tempPath4, 4);
	    		if(linear_images_fourth.getChildCount() > 0){
		    		ul_photo_album_linear4.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear4.setVisibility(View.VISIBLE);
		    	}
	    	}
	    }
	    
	    
	    // For slots 1–4, getAbsoluteImagePath turns the gallery URI into a file path so the file
	    // can later be copied by path when OK is pressed.
	    if (resultCode == RESULT_OK) {  

	    	/**打开相册*/
	    
	        if (requestCode == 1) {  

	            Uri originalUri = data.getData();        //获得图片的uri
	            String path = HHImageTools.getAbsoluteImagePath(originalUri,HHUploadImageActivity.this);
	            getImage(path, 1);
	            if(linear_images_first.getChildCount() > 0){
		    		ul_photo_album_linear.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear.setVisibility(View.VISIBLE);
		    	}
	        }
	        
	        
	        /**打开相册2*/
	    
	        if (requestCode == 2) {  

	            Uri originalUri = data.getData();        //获得图片的uri
	            String path = HHImageTools.getAbsoluteImagePath(originalUri, HHUploadImageActivity.this);
	            getImage(path, 2);
	            if(linear_images_second.getChildCount() > 0){
		    		ul_photo_album_linear2.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear2.setVisibility(View.VISIBLE);
		    	}
	            
	        }

	    	/**打开相册3*/
	    
	        if (requestCode == 3) {  

	            Uri originalUri = data.getData();        //获得图片的uri
	            String path = HHImageTools.getAbsoluteImagePath(originalUri,HHUploadImageActivity.this);
	            getImage(path, 3);
	            if(linear_images_third.getChildCount() > 0){
		    		ul_photo_album_linear3.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear3.setVisibility(View.VISIBLE);
		    	}
	        }
	        
	    	/**打开相册4*/
	    
	        if (requestCode == 4) {  

	            Uri originalUri = data.getData();        //获得图片的uri
	            String path = HHImageTools.getAbsoluteImagePath(originalUri, HHUploadImageActivity.this);
	            getImage(path, 4);
	            if(linear_images_fourth.getChildCount() > 0){
		    		ul_photo_album_linear4.setVisibility(View.GONE);
		    	}else{
		    		ul_photo_album_linear4.setVisibility(View.VISIBLE);
		    	}
	            
	        }
	    
	        
	        /**上传视频*/  
	        if (requestCode == 10) {  

	           Uri originalUri = data.getData();        //获得视频的uri

	           HHFileUtil util = new HHFileUtil();
	           String path = util.getPath(HHUploadImageActivity.this, originalUri);
	           File resultFile =new File(path);
	           if(resultFile.exists()){
	        	   String file = resultFile.getName();
		           HHRequestProxy.getInstance().upLoadFile(file, path);
		           startActivity(new Intent(HHUploadImageActivity.this, HHVideoPlayerActivity.class));
		           back();
	           }
	           
	        }
	    }

	
	}





	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches taps by view id. Each photo slot n (1–4) has an album button and folder icon
		// that open the gallery with request code n, a photograph button that enters capture mode
		// for slot n, and a shutter that calls takePicture with that slot's callback.
		switch (v.getId()) {
		case R.id.upload_video_folder:
			/**选择视频*/
			Intent intent = new Intent();
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 10);
			break;

		// Leaves the screen: stops any live sender, stops and releases a running recorder, and
		// finishes.
		case R.id.screen_back:
			stopSender();
			if (mediarecorder != null) {
				
				mediarecorder.setOnErrorListener(null);
				mediarecorder.setPreviewDisplay(null);
				mediarecorder.stop();
				mediarecorder.release();
				mediarecorder = null;
			}
			finish();
			break;
		case R.id.upload_photo_folder:
			/**打开相册*/ 
			Intent intent_photo_album = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(intent_photo_album, 1);
			break;
		// Capture mode for slot 1: hides the placeholder and confirm bar, shows the preview with
		// only slot 1's shutter and folder, and locks the mode picker.
		case R.id.ul_photograph_btn:
			ul_photo_album_linear.setVisibility(View.GONE);
			camera_menu.setVisibility(View.VISIBLE);
			preciew_photo.setVisibility(View.VISIBLE);
			camera_menu_two.setVisibility(View.GONE);
			preciew_linear.setVisibility(View.GONE);
			cameraPhoto.setVisibility(View.VISIBLE);
			cameraPhoto2.setVisibility(View.GONE);
			cameraPhoto3.setVisibility(View.GONE);
			cameraPhoto4.setVisibility(View.GONE);
			cameraFolder2.setVisibility(View.GONE);
			cameraFolder3.setVisibility(View.GONE);
			cameraFolder4.setVisibility(View.GONE);
			cameraFolder.setVisibility(View.VISIBLE);
			minute_pv.setEnable(false);
			break;
		case R.id.ul_enter_album_btn:
			/**打开相册*/ 
			Intent picture = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(picture, 1);
			break;
		case R.id.preview_photo:
			// Uses the `camera` opened by the current CameraView; the shot is handled by the
			// `picture` callback, which fills slot 1.
			camera.takePicture(null, null, this.picture);
			minute_pv.setEnable(false);
			break;
		case R.id.upload_photo_folder2:
			/**打开相册*/ 
			Intent intent_photo_album2 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(intent_photo_album2, 2);
			break;
		case R.id.ul_enter_album_btn2:
			/**打开相册*/ 
			Intent picture2 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(picture2, 2);
			break;
		case R.id.ul_photograph_btn2:
			ul_photo_album_linear2.setVisibility(View.GONE);
			cameraPhoto2.setVisibility(View.VISIBLE);
      	    cameraPhoto.setVisibility(View.GONE);
      	    cameraPhoto3.setVisibility(View.GONE);
      	    cameraPhoto4.setVisibility(View.GONE);
			camera_menu.setVisibility(View.VISIBLE);
     		preciew_photo.setVisibility(View.VISIBLE);
     		camera_menu_two.setVisibility(View.GONE);
            preciew_linear.setVisibility(View.GONE);
            cameraFolder.setVisibility(View.GONE);
     		cameraFolder3.setVisibility(View.GONE);
     		cameraFolder4.setVisibility(View.GONE);
     		cameraFolder2.setVisibility(View.VISIBLE);
     		minute_pv.setEnable(false);
			break;
		case R.id.preview_photo2:
     		camera.takePicture(null, null, pict2);
     		minute_pv.setEnable(false);
			break;
		case R.id.upload_photo_folder3:
			/**打开相册*/ 
			Intent intent_photo_album3 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(intent_photo_album3, 3);
			break;
		case R.id.ul_enter_album_btn3:
			/**打开相册*/ 
			Intent picture3 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(picture3, 3);
			break;
		case R.id.ul_photograph_btn3:
			ul_photo_album_linear3.setVisibility(View.GONE);
			cameraPhoto3.setVisibility(View.VISIBLE);
      	    cameraPhoto.setVisibility(View.GONE);
      	    cameraPhoto2.setVisibility(View.GONE);
      	    cameraPhoto4.setVisibility(View.GONE);
			camera_menu.setVisibility(View.VISIBLE);
    		preciew_photo.setVisibility(View.VISIBLE);
    		camera_menu_two.setVisibility(View.GONE);
    		preciew_linear.setVisibility(View.GONE);
    		cameraFolder.setVisibility(View.GONE);
      	    cameraFolder2.setVisibility(View.GONE);
      	    cameraFolder4.setVisibility(View.GONE);
    		cameraFolder3.setVisibility(View.VISIBLE);
    		minute_pv.setEnable(false);
			break;
		case R.id.preview_photo3:
    		camera.takePicture(null, null, pict3);
    		minute_pv.setEnable(false);
			break;
		case R.id.upload_photo_folder4:
			/**打开相册*/ 
			Intent intent_photo_album4 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(intent_photo_album4, 4);
			break;
		case R.id.ul_enter_album_btn4:
			/**打开相册*/ 
			Intent picture4 = new Intent(Intent.ACTION_PICK,  
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
            startActivityForResult(picture4, 4);
			break;
		case R.id.ul_photograph_btn4:
			ul_photo_album_linear4.setVisibility(View.GONE);
			cameraPhoto4.setVisibility(View.VISIBLE);
      	    cameraPhoto.setVisibility(View.GONE);
      	    cameraPhoto2.setVisibility(View.GONE);
      	    cameraPhoto3.setVisibility(View.GONE);
			camera_menu.setVisibility(View.VISIBLE);
    		preciew_photo.setVisibility(View.VISIBLE);
    		camera_menu_two.setVisibility(View.GONE);
    		preciew_linear.setVisibility(View.GONE);
    		cameraFolder.setVisibility(View.GONE);
      	    cameraFolder2.setVisibility(View.GONE);
      	    cameraFolder3.setVisibility(View.GONE);
    		cameraFolder4.setVisibility(View.VISIBLE);
    		minute_pv.setEnable(false);
			break;
		case R.id.preview_photo4:
    		camera.takePicture(null, null, pict4);
    		minute_pv.setEnable(false);
			break;
		// Collects the path of the last thumbnail in each row, in slot order. It does nothing when
		// no row has a photo.
		case R.id.ok:
			/**提交图片*/
			List<String> pathList = new ArrayList<String>();
			if(linear_images_first.getChildCount() > 0){
				HHPhotoImageView photoImageView = null;
				View view = linear_images_first.getChildAt(linear_images_first.getChildCount()-1);
				if(view != null){
					photoImageView = (HHPhotoImageView)view.findViewById(R.id.camera_update_photo);
					if(photoImageView != null){
						pathList.add(photoImageView.getPath());
					}
				}
			}
			if(linear_images_second.getChildCount() > 0){
				HHPhotoImageView photoImageView = null;
				View view = linear_images_second.getChildAt(linear_images_second.getChildCount()-1);
				if(view != null){
					photoImageView = (HHPhotoImageView)view.findViewById(R.id.camera_update_photo);
					if(photoImageView != null){
						pathList.add(photoImageView.getPath());
					}
				}
			}
			if(linear_images_third.getChildCount() > 0){
				HHPhotoImageView photoImageView = null;
				View view = linear_images_third.getChildAt(linear_images_third.getChildCount()-1);
				if(view != null){
					photoImageView = (HHPhotoImageView)view.findViewById(R.id.camera_update_photo);
					if(photoImageView != null){
						pathList.add(photoImageView.getPath());
					}
				}
			}
			if(linear_images_fourth.getChildCount() > 0){
				HHPhotoImageView photoImageView = null;
				View view = linear_images_fourth.getChildAt(linear_images_fourth.getChildCount()-1);
				if(view != null){
					photoImageView = (HHPhotoImageView)view.findViewById(R.id.camera_update_photo);
					if(photoImageView != null){
						pathList.add(photoImageView.getPath());
					}
				}
			}
			
			if(pathList == null || pathList.size() == 0){
				return;
			}
			// Copies go into a new folder under the app cache, named by the current millisecond
			// time, so repeated uploads do not mix files.
			String cachePath = getCacheDir()+"/screenInteraction/"+System.currentTimeMillis()+"/";
			File cacheFolder = new File(cachePath);
			if(!cacheFolder.exists()){
				cacheFolder.mkdirs();
			}
			String shareFile = "";
			for(int i = 0; i < pathList.size(); i++){
				
				File fromFile = new File(pathList.get(i));
				String toFile = cachePath+fromFile.getName();
				copyFile(pathList.get(i), toFile);
				// Names are joined with ':'; for example, two photos a.jpg and b.jpg give
				// "a.jpg:b.jpg". A name is added even if its copy was skipped.
				shareFile = shareFile + fromFile.getName();
				if(i < pathList.size() - 1){
					shareFile = shareFile + ":";
				}
			}
			// Sends the joined names with the cache folder path, then opens the remote control
			// screen in model 4 before the viewer.
			HHRequestProxy.getInstance().upLoadFile(shareFile, cachePath);
			Intent remoteIntent = new Intent(HHUploadImageActivity.this,HHRemoteControlActivity.class);
			remoteIntent.putExtra("model", 4);
			startActivity(remoteIntent);
			// the uploaded pictures open in the synced viewer, above the remote
			startActivity(new Intent(HHUploadImageActivity.this, HHUploadImageAfterActivity.class)
					.putStringArrayListExtra("listPath", new ArrayList<String>(pathList)));
			// Finishes this screen, so back from the opened screens does not return here.
			back();
			
			break;
		case R.id.exit:
			back();
			break;
		default:
			break;
		}

	}
	
	
	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Frees the player once playback ends.
		if (mediaPlayer != null) {  
			mediaPlayer.release();  
			mediaPlayer = null;  
	    }  

	}
	/**
	 * Each tap toggles recording. Stopping ends and releases the recorder and the camera, uploads
	 * the recorded file, opens the video player and finishes. Starting hands the unlocked `camera`
	 * to a new MediaRecorder and records 3GP with H.264 video and AMR-NB audio into the app
	 * folder.
	 */
	@SuppressLint("SdCardPath")
	public void recordVideo(View v) {
		if(isRecord){
			isRecord = false;
			upload_video_folder.setImageResource(R.drawable.itease_ic_top_play_video_start);
			minute_pv.setEnable(true);
			if (mediarecorder != null) {
				
				mediarecorder.setOnErrorListener(null);
				mediarecorder.setPreviewDisplay(null);
				// stop can throw when no valid data was recorded; in this branch the exception is
				// not caught.
				mediarecorder.stop();
				mediarecorder.release();
				mediarecorder = null;
			}
			if(camera != null){
				camera.release();
				camera = null;
			}
			File resultFile = new File(videFile.getAbsolutePath());
			String fileName =resultFile.getName();
			HHRequestProxy.getInstance().upLoadFile(fileName, videFile.getAbsolutePath());
			startActivity(new Intent(HHUploadImageActivity.this, HHVideoPlayerActivity.class));
			back();
		}else{
			isRecord = true;
			upload_video_folder.setImageResource(R.drawable.itease_ic_top_pause_video);
			minute_pv.setEnable(false);
			mediarecorder = new MediaRecorder();// 创建mediarecorder对象

			// The camera must be unlocked before setCamera so that the recorder's process can use
			// it; releaseFailedRecorder locks it again.
			camera.unlock();
			mediarecorder.setCamera(camera); // 设置录制视频源为Camera(相机)
			mediarecorder.setOnErrorListener(this);
			// MediaRecorder requires this order: sources first, then the output format, then
			// encoders, size, rate and bit rate, and finally the output file and preview before
			// prepare.
			mediarecorder
					.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			
			// 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
			// 设置录制的视频编码h263 h264
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			Display display = getWindowManager().getDefaultDisplay();
			Log.i("本设备的分辨率是：------", "screenWidth = " + display.getWidth()+";screenHeight = "+display.getHeight());
            mediarecorder.setVideoSize(mCameraPreviewWidth, mCameraPreviewHeight);// 设置录制视频分辨率
            mediarecorder.setVideoFrameRate(30);//帧
            // 5 × 1024 × 1024 = 5,242,880 bits per second.
            mediarecorder.setVideoEncodingBitRate(5 *1024*1024);
			mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());// 设置视频预览

		       String cacheName = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"大小屏互动"+File.separator;
		       video_folder =  new File(cacheName);
		       if(!video_folder.exists()){
		    	   video_folder.mkdirs();
		       }
			// Names the file with the pattern yyyyMMdd_HHmmss plus ".3gp". java.sql.Date extends
			// java.util.Date, so the date format accepts it.
			String filename = MessageFormat.format("{0,date,yyyyMMdd_HHmmss}", new Date(
					System.currentTimeMillis()));

			videFile = new File(video_folder.getAbsoluteFile() + File.separator
					+ filename + ".3gp");
			
			try {
				videFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediarecorder.setOutputFile(videFile.getAbsolutePath());
			try {
				mediarecorder.prepare();
				mediarecorder.start(); // Recording is now started
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseFailedRecorder();
			} catch (IOException e) {
				e.printStackTrace();
				releaseFailedRecorder();
			} catch (RuntimeException e) {
				e.printStackTrace();
				releaseFailedRecorder();
			}

		}

	}
	
	
	/**
	 * Resets the failing recorder. For the current recorder, releaseFailedRecorder then releases
	 * it, clears the field and restores the idle record UI; any other recorder is just released.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// reset returns the recorder to its idle state after an error, and it is then released.
		if (mr != null) {
			try {
				mr.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mr == mediarecorder) {
				releaseFailedRecorder();
			} else {
				mr.release();
			}
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back the same way as the screen_back button, then still passes the key on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			stopSender();
			if (mediarecorder != null) {
				
				mediarecorder.setOnErrorListener(null);
				mediarecorder.setPreviewDisplay(null);
				mediarecorder.stop();
				mediarecorder.release();
				mediarecorder = null;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * Starts playback only when the video reports a non-zero size, after fitting the surface to
	 * it.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		mVideoWidth = mediaPlayer.getVideoWidth();
		mVideoHeight = mediaPlayer.getVideoHeight();
		
		
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

			mediaPlayer.start();

		}

	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		surfaceHolder = holder;
	}
	/**
	 * Record surface created: opens the back or front camera as isCameraBack selects. It applies 5
	 * fps, a 90-degree JPEG rotation and the same size choice as deal, then starts the preview on
	 * this holder. Any failure is only printed, leaving `camera` possibly null for recordVideo.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		try {
			// 打开摄像头
			if (isCameraBack) {
				camera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
			} else {
				camera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
			}
			Camera.Parameters parameter = camera.getParameters();
			parameter.setPreviewFrameRate(5); // 每秒5帧

			parameter.setRotation(90); // rotate the camera 90 degree's
			List pss = HHSupportedSizesReflect.getSupportedPictureSizes(parameter);
			List cps = HHSupportedSizesReflect.getSupportedPreviewSizes(parameter);
			if (pss != null && cps != null && pss.size() > 0
					&& cps.size() > 0) {
				Camera.Size optimalPictureSize = (Camera.Size) pss.get(0);
				for (int i = 0; i < pss.size(); i++) {
					Camera.Size cs = (Camera.Size) pss.get(i);
					if (1280 >= Math.max(cs.width, cs.height)) {
						optimalPictureSize = cs;
						break;
					}
				}
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();

				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				Camera.Size optimalPreviewSize = getOptimalPreviewSize(
						cps, screenWidth, screenHeight);
				parameter.setPictureSize(optimalPictureSize.width,
						optimalPictureSize.height);
				parameter.setPreviewSize(optimalPreviewSize.width,
						optimalPreviewSize.height);
			}
			camera.setParameters(parameter);
			camera.setPreviewDisplay(holder); // 设备holder来预览camera
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Record surface gone: stops a running recorder (stop throws when nothing was recorded, which
	 * is caught), releases it and `camera`, forgets the holder, and frees any player.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends any recording, then releases the camera when the recording surface goes away.
		if (mediarecorder != null) {
			mediarecorder.setOnErrorListener(null);
			try {
				mediarecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediarecorder.release();
			mediarecorder = null;
		}
		if(camera != null){
			camera.release();
			camera = null;
		}
		surfaceHolder = null;
		if(surfaceHolder != null){
			surfaceHolder = null;
		}
		if (mediarecorder != null) {
			mediarecorder = null;
		}
		if (mediaPlayer != null) {  
			mediaPlayer.release();  
			mediaPlayer = null;  
	    }  
	}

	/**
	 * Photo-mode preview surface. Its holder callbacks open `camera` on create, configure and
	 * start it on change, and release it on destroy, always through the activity's shared field.
	 */
	class CameraView extends SurfaceView {
        private SurfaceHolder mHolder = null;
    	final HHUploadImageActivity activity;
        
		public CameraView(final HHUploadImageActivity activity, Context context) {
			super(context);
			this.activity = activity;
			mHolder = getHolder();
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mHolder.addCallback(new SurfaceHolder.Callback() {
				
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
					initCamera();
				}
				
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					createCamera();
				}
				
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					stopCamera();
				}
			});
		}
		
		/**
		 * Opens the default camera into the activity's shared `camera` and attaches it to this
		 * view; unlike the live camera, it sets no frame callback.
		 */
		final void createCamera() {
			try {
				activity.camera = Camera.open();
				activity.camera.setPreviewDisplay(getHolder());
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
		
		/**
		 * Uses the same largest-first size choice as the activity's initCamera, without setting
		 * NV21. It also stores the chosen preview size in mCameraPreviewWidth/Height, which
		 * recordVideo later uses as the video size, and publishes the actual preview size to
		 * SenderService.
		 */
		final void initCamera() {
			if (activity.camera != null) {
				try {
	                Camera.Parameters parameters = activity.camera.getParameters();                
					List pss = activity.camera.getParameters().getSupportedPictureSizes();
					List cps = activity.camera.getParameters().getSupportedPreviewSizes();
					activity.camera.getParameters().getSupportedPreviewFormats();
					activity.camera.getParameters().getSupportedPreviewFrameRates();
					// 对摄像头支持的数组进行排序
					Collections.sort(pss, new SizeComparator(activity));
					Collections.sort(cps, new SizeComparator(activity));
					ArrayList rl = activity.filter(pss, cps);
					for(int i=0;i<rl.size();i++) {
		                Camera.Size cs = (Camera.Size) rl.get(i);
		                if(cs.width <= SenderService.mPreviewWidth_wanted) {
		                	parameters.setPictureSize(cs.width, cs.height);
		                	break;
		                }
		            }
		            for(int i=0;i<rl.size();i++) {
		                Camera.Size cs = (Camera.Size) rl.get(i);
		                //每台摄像头支持的预览分辨率不一样
		                if(cs.width <= SenderService.mPreviewWidth_wanted) {
			                parameters.setPreviewSize(cs.width, cs.height);
		            	    //记录预览大小
		            	    mCameraPreviewWidth = cs.width;
		            	    mCameraPreviewHeight = cs.height;
		                	break;
		                }
		            }
		            
		                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) { 
			                	activity.camera.setDisplayOrientation(90); 
			            } else { 
			                	activity.camera.setDisplayOrientation(0); 
			            }
		                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
		                	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		                }
					    activity.camera.setParameters(parameters);
		                activity.camera.startPreview();
					    Size cs = activity.camera.getParameters().getPreviewSize();
					    SenderService.mPreviewWidth = cs.width;
					    SenderService.mPreviewHeight = cs.height;
	                    activity.camera.cancelAutoFocus();
	
				} catch (Exception e) {
					Log.v("_ADJNI_",e.toString());
				}
			}
		}
		
		/**
		 * Same configuration as initCamera, but it records no preview size for recording or for
		 * SenderService.
		 */
		private void initCamera2() {
			if (activity.camera != null) {
				try {
	                Camera.Parameters parameters = activity.camera.getParameters();                
					List pss = activity.camera.getParameters().getSupportedPictureSizes();
					List cps = activity.camera.getParameters().getSupportedPreviewSizes();
					activity.camera.getParameters().getSupportedPreviewFormats();
					activity.camera.getParameters().getSupportedPreviewFrameRates();
					// 对摄像头支持的数组进行排序
					Collections.sort(pss, new SizeComparator(activity));
					Collections.sort(cps, new SizeComparator(activity));
					ArrayList rl = activity.filter(pss, cps);
					for(int i=0;i<rl.size();i++) {
		                Camera.Size cs = (Camera.Size) rl.get(i);
		                if(cs.width <= SenderService.mPreviewWidth_wanted) {
		                	parameters.setPictureSize(cs.width, cs.height);
		                	break;
		                }
		            }
		            for(int i=0;i<rl.size();i++) {
		                Camera.Size cs = (Camera.Size) rl.get(i);
		                if(cs.width <= SenderService.mPreviewWidth_wanted) {
		                parameters.setPreviewSize(cs.width, cs.height);
		                break;
		                }
		            }
		            
		                if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) { 
			                	activity.camera.setDisplayOrientation(90); 
			            } else { 
			                	activity.camera.setDisplayOrientation(0); 
			            }
		                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
		                	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		                }
					    activity.camera.setParameters(parameters);
		                activity.camera.startPreview();
	                    activity.camera.cancelAutoFocus();
	
				} catch (Exception e) {
					Log.v("_ADJNI_",e.toString());
				}
			}
		}
		
		/**
		 * Clears any frame callback, stops the preview and releases the shared camera, then nulls
		 * it so that takePicture and the other camera callbacks see no stale camera.
		 */
		final void stopCamera() {
           if(activity.camera!=null) {
        	   activity.camera.setPreviewCallback(null);
        	   activity.camera.stopPreview();   
        	   activity.camera.release();
        	   activity.camera = null;
           }
		}

    }	
	/**
	 * Orders camera sizes largest width first, with height deciding ties. For example, 1280x960
	 * sorts before 1280x720 because 960 − 720 > 0.
	 */
	class SizeComparator implements Comparator {
	    HHUploadImageActivity activity;
	    SizeComparator(HHUploadImageActivity activity) {
		this.activity = activity;
	    }
	    public int compare( Object s1, Object s2 ) {
		Camera.Size cs1 = (Camera.Size) s1;
		Camera.Size cs2 = (Camera.Size) s2;
		int ret = cs2.width-cs1.width;
		if(ret == 0) ret = cs2.height-cs1.height;
		return ret;
	    }
	}
	
	/**
	 * Writes JPEG bytes into the app folder under a millisecond timestamp name, then broadcasts a
	 * media scan so that gallery apps list the file. Unlike the shutter callbacks, it neither
	 * restarts the preview nor fills a slot.
	 */
	protected void saveImage(byte[] data) {
		 File dir = new File(Environment.getExternalStorageDirectory(), "大小屏互动");    
		 if (!dir.exists()) {    
		 dir.mkdir();    
		 }    
		 String fileName = (System.currentTimeMillis()) + ".jpg";    
		 File pting = new File(dir, fileName);    
		 try {    
		 String path = pting.getPath();    
		 FileOutputStream output = new FileOutputStream(path);    
		 output.write(data);    
		 output.close();    
		 Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);    
		 intent.setData(Uri.fromFile(pting));    
		 sendBroadcast(intent);   
		 } catch (FileNotFoundException e) {    
		 e.printStackTrace();    
		 } catch (IOException e) {    
		 e.printStackTrace();    
		 }  
		
	}
}
