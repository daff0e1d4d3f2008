/*
 * A plain holder of one share's text, link, logo and target platform, filled field by field by
 * callers.
 */
package com.jalvinor.share.modle;

public class ShareBean {
    public String shareLogo;
    public String shareTitle;
    public String shareDescribe;
    public String shareSort;
    public int shareFriendType;
    public String shareLink;
    public int shareType;
    public String platform;

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }
}
