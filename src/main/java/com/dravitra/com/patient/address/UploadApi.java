/*
 * Each path becomes a File added under the same imgFile key, so three paths send three parts with
 * one name. The body goes through postBody rather than postParams, with UploadList as the result
 * class.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.UploadList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

import java.io.File;

public class UploadApi extends ApiRequest {

    public void uploadImages(String... paths) {
        RequestBody body = new RequestBody();
        for (String path : paths) {
            File file = new File(path);
            body.putFile("imgFile", file);
        }
        postBody(ApiUrls.uploadAttachmentUrl, body, UploadList.class);
    }

}
