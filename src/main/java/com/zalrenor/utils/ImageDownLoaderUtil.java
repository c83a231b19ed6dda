/*
 * Static helpers that hand a URL and an ImageView to Glide; they differ only in the request option
 * added: none, fitCenter or dontAnimate.
 */
package com.zalrenor.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）。
 */
public class ImageDownLoaderUtil {

    /**
     * Private constructor, so the class cannot be instantiated from outside and only its static
     * methods are used.
     */
    private ImageDownLoaderUtil() {
    }

    /**
     * 一般图片（证件照、横幅、车辆照片等），按控件的 scaleType 显示。
     */
    public static void displayBitmap(String url, ImageView imageView) {
        // The request is bound to the view's context, so Glide ties it to that context's
        // lifecycle.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 车辆图标和品牌标志：完整显示，不裁剪。
     */
    public static void cardisplayBitmap(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).fitCenter().into(imageView);
    }

    /**
     * 用户头像：显示在圆形控件中，不用渐显动画（圆形控件不支持 Glide 的过渡 Drawable）。
     */
    public static void userPhotoDisplayBitmap(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }
}
