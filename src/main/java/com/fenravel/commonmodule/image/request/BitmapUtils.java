package com.fenravel.commonmodule.image.request;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.syvonia.fenravel.utils.ImageUtils2;

/**
 * Bitmap helpers of the image library.
 */
public class BitmapUtils {

    /**
     * Returns a blurred copy of the bitmap; the source is left as it is.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        Bitmap blurred = source.copy(Bitmap.Config.ARGB_8888, true);
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(blurred, 3, radius);
        return blurred;
    }

    /**
     * Width and height of the image file, read without decoding it.
     */
    public static int[] getImageSize(String path) {
        return ImageUtils2.getImageSizeFromFile(path);
    }
}
