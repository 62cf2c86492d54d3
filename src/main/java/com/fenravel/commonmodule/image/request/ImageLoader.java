package com.fenravel.commonmodule.image.request;

import android.content.Context;
import android.util.Log;

/**
 * Front of the image library: init once with a config, then ImageRequest2.submit comes here and is
 * handed to the configured engine.
 */
public class ImageLoader {
    private static final String TAG = "imageloader";

    private ImageLoaderStrategy loader;

    private static class InstanceHolder {
        static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ImageLoader() {
    }

    public void init(Context context, ImageLoaderConfig config) {
        loader = config.getLoader();
        loader.init(context, config);
    }

    /**
     * A request made before init is dropped.
     */
    public void loadRequest(ImageRequest2 request) {
        if (loader == null) {
            Log.w(TAG, "ImageLoader not initialised, request dropped: " + request.getUrl());
            return;
        }
        loader.loadRequest(request);
    }
}
