/*
 * One shared instance wraps Glide loads into an ImageView in three ways: a plain load, a load with
 * the logo drawable as placeholder and error image, or a load with the view's scale type forced to
 * FIT_XY first.
 */
package com.welretra.shanghaixyyd.uitl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welretra.shanghaixyyd.R;

/**
 * 网络图片加载（Glide）。url 为 null 时 Glide 不发请求，只显示占位/错误图。
 */
public class GlideUtils {
    private static final GlideUtils INSTANCE = new GlideUtils();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    public void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载中和失败时显示 logo
     */
    public void loadImgDefaltImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView);
    }

    /**
     * 拉伸铺满 ImageView
     */
    public void loadImgFIT_XY(Context context, String url, ImageView imageView) {
        // Sets the scale type on the view itself, so it stays FIT_XY for later loads into the same
        // view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).into(imageView);
    }
}
