/*
 * Checks that external storage is mounted and reports its free space in whole megabytes.
 */
package com.quanenix.lib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡工具类
 *
 */
public class StorageUtil {
	
	public static boolean isExternalStorageAvailable(){
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)){
			long availableSpaceMb=getAvailableSpaceMb();
			// The value is whole megabytes, so at least 2 MB must be free.
			return  availableSpaceMb>1;
		}
		return false;
	}
	
	/**
	 * SD卡可用空间（MB）
	 */
	public static long getAvailableSpaceMb(){
    	StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	long blockSize = statFs.getBlockSize();
    	long availableBlocks = statFs.getAvailableBlocks();
    	// For example, 1000 free blocks of 4096 bytes make 4,096,000 bytes, which truncates to 3
    	// MB.
    	return blockSize * availableBlocks / 1024 / 1024;
    }

}
