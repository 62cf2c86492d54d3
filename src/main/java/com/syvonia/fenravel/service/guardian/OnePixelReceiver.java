package com.syvonia.fenravel.service.guardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 一像素保活：锁屏时打开一像素界面，亮屏或解锁时关闭它
 */
public class OnePixelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Intent activity = new Intent(context, OnePixelActivity.class);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
        } else {
            OnePixelActivity.close();
        }
    }
}
