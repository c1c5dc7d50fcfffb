/*
 * Content calls for videos and articles: paged lists, detail, favourites, praise, collected lists
 * and play counting. The list calls differ only in a type flag posted to a shared endpoint, and
 * the collected-list calls only in an objtype flag. Favouriting a doctor uses the same favorUrl
 * call as favouriting a video.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.bean.DoctorList;
import com.dravitra.com.bean.VideoDetail;
import com.dravitra.com.bean.VideoList;
import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;

public class VideoApi extends ApiRequest {

    /**
     * Argument order flips here: loadVideoList takes pageSize before pageNo. The list type is 0
     * for videos and 1 for articles.
     */
    public void getArticleList(int pageNo, int pageSize) {
        loadVideoList(1, pageSize, pageNo);
    }

    public void getVideoList(int pageNo, int pageSize) {
        loadVideoList(0, pageSize, pageNo);
    }

    /**
     * Body keys fix each value's meaning whatever the parameter order, so getVideoList(2, 20)
     * sends type 0, pageNo 2 and pageSize 20.
     */
    private void loadVideoList(int type, int pageSize, int pageNo) {
        RequestBody body = new RequestBody();
        body.putInt("type", type);
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.infoListUrl, body, VideoList.class);
    }

    public void getVideoDetail(String infoId) {
        RequestBody body = new RequestBody();
        body.putObject("infoid", infoId);
        postParams(ApiUrls.infoDetailUrl, body, VideoDetail.class);
    }

    /**
     * objtype is 1 for videos and 0 for doctors; both post to favorUrl.
     */
    public void favorVideo(String objectId) {
        RequestBody body = new RequestBody();
        body.putObject("objid", objectId);
        body.putInt("objtype", 1);
        // VideoDetail is the result class whether the favourite targets a video or a doctor.
        postParams(ApiUrls.favorUrl, body, VideoDetail.class);
    }

    public void favorDoctorObject(String objectId) {
        RequestBody body = new RequestBody();
        body.putObject("objid", objectId);
        body.putInt("objtype", 0);
        postParams(ApiUrls.favorUrl, body, VideoDetail.class);
    }

    /**
     * Toggles the favourite on a doctor (objtype 0).
     */
    public void favorDoctor(String doctorId) {
        // Delegates with the id unchanged; favorDoctorObject builds the body.
        favorDoctorObject(doctorId);
    }

    /**
     * objecttype is fixed at 0 here, while type is passed through from the caller.
     */
    public void praiseVideo(String objectId, int type) {
        RequestBody body = new RequestBody();
        body.putObject("objectid", objectId);
        body.putInt("objecttype", 0);
        body.putInt("type", type);
        postParams(ApiUrls.praiseUrl, body, VideoDetail.class);
    }

    /**
     * Collected lists share favorListUrl; objtype 1 parses as videos and 0 as doctors.
     */
    public void getCollectedVideos(int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        body.putInt("objtype", 1);
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.favorListUrl, body, VideoList.class);
    }

    public void getCollectedDoctors(int pageNo, int pageSize) {
        RequestBody body = new RequestBody();
        body.putInt("objtype", 0);
        body.putInt("pageNo", pageNo);
        body.putInt("pageSize", pageSize);
        postParams(ApiUrls.favorListUrl, body, DoctorList.class);
    }

    /**
     * Posts the info id to playsUrl with no result class.
     */
    public void countPlay(String infoId) {
        RequestBody body = new RequestBody();
        body.putObject("infoid", infoId);
        postParams(ApiUrls.playsUrl, body, null);
    }
}
