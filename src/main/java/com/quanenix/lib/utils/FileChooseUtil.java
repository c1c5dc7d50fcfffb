/*
 * Starts the gallery, file chooser, video capture or camera for an activity and turns the result
 * back into a file path. launchPicker creates the cache directory, sets the static filePath for
 * the capture modes and starts the intent through startIntent. The caller then passes
 * onActivityResult's arguments, with the same request code, to resolveResult. Because filePath is
 * static, the path set by a capture launch is shared by all instances until the next capture
 * launch overwrites it. Content Uris are resolved by querying their DATA column, and file Uris
 * give their path directly.
 */
package com.quanenix.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.quanenix.lib.R;

import java.io.File;

/**
 * 文件选择
 *
 */
public class FileChooseUtil{
	private Activity activity = null;
	private Fragment fragment = null;
	/**
	 * Output path of the last video or photo capture launch; it is set in launchPicker and read
	 * back in resolveResult, even on another instance.
	 */
	private static String filePath = null;
	public String cachePath = null;	
	
	public FileChooseUtil(Activity activity){
		this.activity = activity;
		// A path relative to the root chosen in getCacheDirectory, in the form "<package>/cache".
		this.cachePath = activity.getPackageName()+"/cache";
	}	
	
	/**
	 * @param requestCode 
	 * <br>打开相册 2450
	 * <br>打开视频 2451
	 * <br>打开相机拍摄 2449
	 * <br>打开文件管理 2452
	 * @return filePath
	 */
	public final String launchPicker(int requestCode){
		//保存路径
		if (StorageUtil.isExternalStorageAvailable()) {
			// The directory is created before any mode is launched, even for the gallery and file
			// cases that never write into it.
			String directory = getCacheDirectory();
			File dirPath=new File(directory);
    		if(!dirPath.exists())dirPath.mkdirs();
			switch (requestCode) {
				case 2450:
					Intent getImage = new Intent(Intent.ACTION_PICK);
					getImage.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startIntent(getImage, 2450);
					break;
				case 2451:
					// For a launch at millis 12345 this gives "<directory>/12345.mp4".
					filePath=directory+"/"+createVideoFileName();
					Intent video= new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					video.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
					/**
					 * MediaStore.EXTRA_VIDEO_QUALITY 视频质量   0是看起清, 1是高质量
					 */
					video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
					startIntent(video, 2451);
					break;
				case 2449:
					filePath=directory+"/"+createImageFileName();
					final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
					// The camera intent starts only in this callback, after CAMERA is granted, so
					// launchPicker returns the path before the camera opens; on denial nothing
					// starts, but filePath is already set.
					PermissionHelper.with(activity).setOnResultListener(new PermissionHelper.OnResultListener() {
						@Override
						public void onResult(boolean success, int requestCode) {
							if(success)startIntent(captureIntent, 2449);						
						}
					}).request(Manifest.permission.CAMERA);
					break;
				case 2452:
					Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
					fileIntent.setType("*/*");
					fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
				    try {
				    	String title = activity.getString(R.string.please_choose_file);
				    	// The chooser shows the title; if no app can handle the intent, the toast
				    	// below is shown instead.
				    	startIntent(Intent.createChooser(fileIntent, title), 2452);
				    } catch (ActivityNotFoundException ex) {
				    	ToastUtils.show(activity, R.string.file_choose_faild_pormpt);
				    }
				    break;
				default:
					break;
			}
		}else{
			ToastUtils.show(activity, R.string.sdcard_notExists);
		}

		// Only the capture cases set filePath; for the gallery, file or unknown codes this is
		// whatever an earlier capture left, or null.
		return filePath;
	}

	/**
	 * When a fragment is set, the result goes to that fragment's onActivityResult with the same
	 * code; otherwise it goes to the activity's.
	 */
	private void startIntent(Intent intent,int requestCode){
		if (fragment!=null){
			fragment.startActivityForResult(intent, requestCode);
		}else{
			activity.startActivityForResult(intent, requestCode);
		}

	}
	
	/**
	 * @return filePath
	 */
	public final String  resolveResult(int requestCode, int resultCode, Intent intent){
		String path = null;		
		// A cancelled or failed result gives null whatever the request code.
		if (resultCode == Activity.RESULT_OK){
    		switch (requestCode){
	            case 2452:
	            	path = queryDataPath(activity,intent);
	                break;
	            case 2450:
	            	path = uriToPath(activity,intent);
	            	break;
	            case 2451:
	            	// A capture app may return no intent, no Uri or an unresolvable one; then the
	            	// preset EXTRA_OUTPUT path is used.
	            	path = intent == null || intent.getData() == null ? null : queryDataPath(activity,intent);
	            	if(TextUtils.isEmpty(path))path=filePath;
	            	break;
	            //拍摄图片
				case 2449:
					// The camera writes to the EXTRA_OUTPUT file set at launch, so the stored path
					// is the result.
					path=filePath;
					break;
				case 2453:
					path=filePath;
					break;
	            default:  
                	break; 
    		}
		}
		return path;
	}
	/**
	 * Content Uris are queried for the image DATA column, file Uris return their path, and any
	 * other scheme gives null. A missing column makes getColumnIndexOrThrow throw
	 * IllegalArgumentException, which is logged and gives null; an empty cursor also gives null.
	 */
	private final static String uriToPath(Activity activity, Intent data) {
		String path = null;
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = data.getData();
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.moveToFirst() ? cursor.getString(column) : null;
				}
			} catch (IllegalArgumentException ex) {
				Log.e("FileChooseUtil", ex.getMessage());
				return null;
			} finally {
				if (cursor != null)cursor.close();
			}
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * Works like uriToPath but reads the generic MediaColumns DATA column; a null cursor or a
	 * missing column throws inside the try, and any exception gives null.
	 */
	private final static String queryDataPath(Activity activity, Intent intent) {
		ContentResolver resolver = activity.getContentResolver();
		Uri uri= intent.getData();
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			String[] proj = new String[] { MediaStore.MediaColumns.DATA };
			try {
				cursor = resolver.query(uri,proj, null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			    if (cursor.moveToFirst()) {
			        return  cursor.getString(columnIndex);
			    }
			}catch (Exception e) {
			    return null;
			}finally {
				if (cursor != null) {
				    cursor.close();
				}
			}
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
		}
		return null;
	}


	/**
	 * With external storage this gives "<storage root>/<package>/cache"; otherwise it gives
	 * "/data/<package>/cache".
	 */
	private String getCacheDirectory() {
		String root = null;
		if(StorageUtil.isExternalStorageAvailable()){
			root = Environment.getExternalStorageDirectory().getPath() + "/"+ cachePath;
		}else{
			root = "/data/"+cachePath;			
		}
		return root;
	}
	
	/**
	 * File names are millisecond timestamps, so millis 12345 gives "12345.png"; two calls in the
	 * same millisecond get the same name.
	 */
	private final static String createImageFileName() {
		return System.currentTimeMillis()+"."+"png";
	  }
	private final static String createVideoFileName() {
		return System.currentTimeMillis()+"."+"mp4";
	}
	
}
