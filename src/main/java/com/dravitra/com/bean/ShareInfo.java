package com.dravitra.com.bean;

import com.dravitra.com.R;
import com.dravitra.com.share.ShareInfo2;
import com.dravitra.com.app.App;

public class ShareInfo implements ShareInfo2 {
    @Override
    public String geSharetTitle() {
        return App.getInstance().getString(R.string.app_name);
    }

    @Override
    public String getShareContent() {
        return "来自" + geSharetTitle();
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
