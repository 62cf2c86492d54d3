package com.syvonia.fenravel.utils;

import android.widget.Toast;

import com.syvonia.fenravel.AppContext;

/**
 * 短时 Toast
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
