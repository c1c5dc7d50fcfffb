package com.dravitra.com.share;

import java.io.Serializable;

/**
 * Serializable, so an implementation can be put into an Intent or Bundle as an extra.
 */
public interface ShareInfo2 extends Serializable{
    /**
     * The getter name is used as it stands; implementations must override it under exactly this
     * name.
     */
    String geSharetTitle();
    String getShareContent();
    String getSharePic();
    String getShareUrl();
    
}
