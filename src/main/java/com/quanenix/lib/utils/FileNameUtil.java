/*
 * Returns the last path segment, so "/a/b/123.png" gives "123.png".
 */
package com.quanenix.lib.utils;

import java.io.File;

/**
 * 获取文件名称
 *
 */
public class FileNameUtil {
	public static String getFileName(String cameraFilePath){
        return new File(cameraFilePath).getName();	
    }
	

}
