/*
 * Writes a Bitmap to a file and reads the EXIF rotation of an image file. saveBitmap fills in a
 * timestamp file name and a package cache directory when none is given, then compresses at quality
 * 100 as JPEG or PNG. readExifRotation maps the EXIF orientation tag to degrees.
 */
package com.quanenix.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片
 *
 */
public class ImageUtil {

	/**
	 * 保存图片
	 * @param context
	 * @param bitmap 图片
	 * @param type 保存类型  0：png 1：jpge
	 * @param path 保存目录地址  可以为null  这样采用包名加缓存目录
	 * @param fileName 文件名 如果为null  就时间戳作为文件名
	 * @param refresh 如果是true 就在刷新文件
	 * @return 文件路径
	 */
	public static String saveBitmap(Context context,
			Bitmap bitmap, int type, String path, String fileName, Boolean refresh) {
		String cachePath = null;	
		File directory = null;
		FileOutputStream fos = null;		
		//如果bitmap不存在
		if(bitmap == null){
			cachePath = null;
		}else{
			//文件名称
			if(fileName == null){
				switch(type){
					case 1:
						// Any type other than 1 falls through to PNG, so type 0 or 7 at millis
						// 12345 both give "12345.png".
						fileName = System.currentTimeMillis()+".jpg";
						break;
					default:
						fileName =System.currentTimeMillis()+".png";
				}
			}
			//文件目录
			if(path == null){
				StringBuffer pathBuffer = new StringBuffer();
				// Without external storage the directory is just "<package>/cache", with no
				// storage root in front.
				if(StorageUtil.isExternalStorageAvailable()){
					pathBuffer.append(Environment.getExternalStorageDirectory().getPath());
					pathBuffer.append(File.separator);
				}
				pathBuffer.append(context.getPackageName());
				pathBuffer.append("/cache");
				path = pathBuffer.toString();
			}
			String fullPath = path+"/"+fileName; 
			//文件夹
			directory = new File(path);
			if(!directory.exists())directory.mkdirs();
			//image文件
			File imageFile = new File(fullPath);
			//是文件就是存在
			if(imageFile.exists()){
				//如果是刷新就删除原进行覆盖
				if(refresh){
					imageFile.delete();
				}else{
					return fullPath;
				}
			}
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				// cachePath is still null here, so a failed create returns null.
				return cachePath;
			}
			//写入文件
			try {
				fos = new FileOutputStream(imageFile);
				//保存
				switch(type){
					case 1:
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						break;
					default:
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			  }
			} catch (FileNotFoundException e) {
				// The stream could not be opened, so nothing was saved.
				Log.e("ImageUtil", e.getMessage());
				return cachePath;
			}
			//关闭
			try {
	        	// Flush and close failures are only logged; the path is still returned as saved.
	        	fos.flush();
			} catch (IOException e) {
				Log.e("ImageUtil", e.getMessage());
			}
			try {
				fos.close();
			} catch (IOException e) {
				Log.e("ImageUtil", e.getMessage());
			}
			cachePath = fullPath;
		}
		return cachePath;
	}
	
	/**
	 * 读取图片的旋转的角度
	 * @param path 图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, flipped and missing
			// orientations, and any read error, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

}
