/*
 * Holds a file upload response. SUCC is a String, so compare it with equals.
 */
package com.dravitra.com.bean;

public class FileUploadResponse {
    public String oldfilename;
    public String filename;
    public long size;

    public String state;
    public String msg;
    public String httppath;

    public final static String SUCC = "success";
}
