/*
 * Stand-in for the Umeng social SDK's UMImage: the picture of a share, given as a drawable
 * resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
