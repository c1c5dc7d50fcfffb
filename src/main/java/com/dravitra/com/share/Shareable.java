/*
 * Serializable contract that supplies the title, text, picture and URL for sharing.
 */
package com.dravitra.com.share;

import java.io.Serializable;

public interface Shareable extends Serializable{
    String getShareTitle();
    String getShareContent();
    String getSharePic();
    String getShareUrl();
    
}
