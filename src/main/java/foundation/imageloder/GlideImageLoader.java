/*
 * Wraps one ImageView and loads images into it with Glide, from a URL, a local file path, or a URL
 * clipped to a circle. create binds the view once. Each load method then starts its own Glide
 * request, takes its context from that view, and uses the placeholder as the error image too.
 */
package foundation.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * 基于 Glide 的图片加载：create 绑定目标控件，再按网络地址或本地路径加载；
 * 加载中与加载失败都显示传入的占位图
 */
public class GlideImageLoader {

    private ImageView mImageView;

    private GlideImageLoader(ImageView imageView) {
        mImageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * Glide.with ties each request to this context, so loads follow the lifecycle of whatever the
     * view was created with.
     */
    private Context getContext() {
        return mImageView.getContext();
    }

    /**
     * 加载网络图片
     */
    public void loadImage(String url, int placeholderResId) {
        // DiskCacheStrategy.ALL keeps both the downloaded data and the resized result on disk for
        // later loads of the same URL.
        Glide.with(getContext())
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImageView);
    }

    /**
     * 加载本地图片文件；路径为空时只显示占位图
     */
    public void loadLocalImage(String path, int placeholderResId) {
        File file = path == null ? null : new File(path);
        Glide.with(getContext())
                .load(file)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(mImageView);
    }

    /**
     * 加载网络图片并裁成圆形（头像）
     */
    public void loadCircleImage(String url, int placeholderResId) {
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(new BitmapImageViewTarget(mImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // asBitmap makes this target receive a Bitmap, already cropped by
                        // centerCrop to fill the view; setCircular then clips it to a circle, and
                        // view is the wrapped ImageView.
                        RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                        circular.setCircular(true);
                        view.setImageDrawable(circular);
                    }
                });
    }
}
