/*
 * Banner image loader that hands each path, whatever its type, to Glide to load into the given
 * ImageView.
 */
package com.yz.crossbm.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideBannerLoader extends ImageLoader {
    @Override
    public void displayImage( Context context,  Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context).load( path).into(imageView);
    }
}
