/*
 * Writes android.util.Log lines under one configurable tag, prefixed with the caller's stack frame
 * when one is found. Each level method checks the static enabled flag and captures the current
 * thread's stack. printLog then takes the first frame that belongs to the class passed in, so the
 * prefix names the method of that class that logged.
 */
package com.quanenix.lib.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志输出类
 */
public class LogUtil {

	private static String tag = "MyLogutil";
	private static boolean enabled = true;
	
	/**
	 * A null or empty tag keeps the current one; the enabled flag applies to all later calls.
	 */
	public static void setConfig(boolean isEnabled,String logTag){
		enabled = isEnabled;
		if(!TextUtils.isEmpty(logTag)){
			tag = logTag;
		}		
	}
	
	private static void printLog(String clsName, int level, String msg,StackTraceElement[] stackTrace) {
		String logMsg = msg;
		String location = findCallerLocation(clsName, stackTrace);
		if (stackTrace != null && location != null) {
			logMsg = location + ":" + msg;
		}
		Log.println(level, tag, logMsg);
	}
	
	/**
	 * Returns the first frame whose class name matches exactly, for example "a.B.m(B.java:10)".
	 * Frames of inner classes such as a.B$1 don't match, so null is returned and the message is
	 * logged without a location.
	 */
	private static String findCallerLocation(String clsName, StackTraceElement[] stackTrace) {
		if (stackTrace == null) {
			return null;
		}
		for (StackTraceElement s : stackTrace) {
			if (clsName.equals(s.getClassName())) {
				return s == null ? "" : s.toString();
			}
		}
		return null;
	}
	
	public static void debug(Class<?> cls, String msg) {
		if (enabled) {
			logWithLevel(cls, Log.DEBUG, msg);
		}
	}

	public static void info(Class<?> cls, String msg) {
		if (enabled) {
			logWithLevel(cls, Log.INFO, msg);
		}
	}

	public static void error(Class<?> cls, String msg) {
		if (enabled) {
			logWithLevel(cls, Log.ERROR, msg);
		}
	}

	private static void logWithLevel(Class<?> cls, int level, String msg) {
		printLog(cls.getName(), level, msg, Thread.currentThread().getStackTrace());
	}

}
