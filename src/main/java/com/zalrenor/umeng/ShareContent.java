/*
 * Holds the single share text that UmengShare copies into QQ share content before posting.
 */
package com.zalrenor.umeng;

public class ShareContent {

    private String ShareContent;

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }


}
