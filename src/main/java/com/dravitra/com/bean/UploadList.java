/*
 * Wraps a list of upload responses in a public items field, which is null until set.
 */
package com.dravitra.com.bean;

import java.util.List;

public class UploadList {
    public List<FileUploadResponse> items;
}
