package com.fenravel.commonmodule.image.request;

import android.content.Context;

/**
 * An image engine behind ImageLoader: set up once, then loads each request into its target view.
 */
public interface ImageLoaderStrategy {

    void init(Context context, ImageLoaderConfig config);

    void loadRequest(ImageRequest2 request);
}
