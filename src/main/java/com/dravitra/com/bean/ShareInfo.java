package com.dravitra.com.bean;

import com.dravitra.com.R;
import com.dravitra.com.share.Shareable;
import com.dravitra.com.app.App;

/**
 * Fixed share payload: the title is the app name, the content adds a fixed prefix to it, and the
 * picture is a drawable resource URI.
 */
public class ShareInfo implements Shareable {
    @Override
    public String getShareTitle() {
        return App.getInstance().getString(R.string.app_name);
    }

    @Override
    public String getShareContent() {
        return "来自" + getShareTitle();
    }

    @Override
    public String getShareUrl() {
        return "http://203.0.113.10/share.html";
    }

    @Override
    public String getSharePic() {
        return "drawable://" + R.drawable.logo_share;
    }
}
