package com.syvonia.accessibility.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Picture toasts shown over the settings pages.
 */
public class ToastUtils {

    public static void showImageToast(Context context, @DrawableRes int imageRes, int gravity, int yOffset) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
