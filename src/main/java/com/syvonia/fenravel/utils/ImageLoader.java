package com.syvonia.fenravel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.fenravel.commonmodule.image.request.ImageRequest2;

/**
 * 图片加载的简便入口
 */
public class ImageLoader {

    /**
     * 按给定尺寸解码加载网络图片，加载前显示占位图
     */
    public static void loadCompressed(Context context, ImageView view, String url, int placeholderRes,
                                      int width, int height) {
        ImageRequest2.loadUrl(view, url)
                .setSize(width, height)
                .setPlaceholderResId(placeholderRes)
                .build()
                .submit();
    }
}
