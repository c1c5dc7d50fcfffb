/*
 * Checks for an app update with the loading indicator off for this one call, parsing into
 * UpdateManager.Version.
 */
package com.dravitra.com.patient.address;

import com.dravitra.com.patient.api.ApiRequest;
import com.dravitra.com.patient.api.ApiUrls;
import com.quanenix.lib.http.model.RequestBody;
import com.quanenix.lib.utils.UpdateManager;

public class VersionApi extends ApiRequest {

    public void checkUpdate() {
        RequestBody body = new RequestBody();
        // The mobile field carries the current time in milliseconds, sent as a decimal string.
        body.putObject("mobile", "" + System.currentTimeMillis());
        setShowLoading(false);
        postParams(ApiUrls.versionInfoUrl, body, UpdateManager.Version.class);
        // Loading display is switched back on right after postParams returns, so later calls on
        // this object show it again.
        setShowLoading(true);
    }
}
