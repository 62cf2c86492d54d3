/*
 * Blurs bitmaps in the image pipeline with BitmapUtils.blur, using the radius given at
 * construction. Both process overloads blur first and then pass the result to the base class. If
 * blurring fails, the two-bitmap overload passes its arguments through unchanged. The one-bitmap
 * overload only logs the failure and forwards nothing.
 */
package com.fenravel.commonmodule.image.pipeline;

import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.fenravel.commonmodule.image.request.BitmapUtils;

public class FastBlurPostprocessor extends BasePostprocessor {

    private int radius;

    public FastBlurPostprocessor(int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap sourceBitmap, Bitmap destBitmap) {
        Bitmap blurBitmap;
        try {
            // The blur is applied to the second argument. Its result then takes that argument's
            // place in the call to the base class below.
            blurBitmap = BitmapUtils.blur(destBitmap, radius);
        } catch (Exception e) {
            // 模糊失败时使用原图
            e.printStackTrace();
            super.process(sourceBitmap, destBitmap);
            return;
        } catch (Throwable t) {
            super.process(sourceBitmap, destBitmap);
            throw t;
        }
        super.process(sourceBitmap, blurBitmap);
    }

    @Override
    public void process(Bitmap bitmap) {
        try {
            try {
                Bitmap blurBitmap = BitmapUtils.blur(bitmap, radius);
                super.process(blurBitmap);
            } catch (OutOfMemoryError error) {
                Log.e("imageloader", "OOM ...");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "FastBlurPostprocessor";
    }
}
