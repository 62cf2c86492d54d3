package com.syvonia.call.service.resident;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvonia.call.discern.DiscernTelTask;
import com.syvonia.call.telephony.CallControl;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.db.dao.ContactDao;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.plugin.videoplayer.CallVideoPlayer;
import com.syvonia.fenravel.plugin.videoplayer.KuCallVideoView;
import com.syvonia.fenravel.utils.ContactsHelper;
import com.syvonia.uicomponents.call.smooth.SmoothLayout;

/**
 * The resident call-show service: while it runs, an incoming call shows, full screen over other
 * apps, the video set for the caller (the contact's ringtone video, else the one set as the
 * ringtone) with the caller's name and area, and a control to answer or refuse. The show ends
 * when the phone stops ringing.
 */
public class ResidentService extends Service {

    private TelephonyManager telephonyManager;
    private WindowManager windowManager;
    private View showView;
    private DiscernTelTask discernTask;

    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                showCall(phoneNumber);
            } else {
                hideCall();
            }
        }
    };

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, ResidentService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        hideCall();
        super.onDestroy();
    }

    /**
     * The video of the caller's contact_ring entry, else the video set as the ringtone; null when
     * neither is on the device.
     */
    private String findCallVideo(String phoneNumber) {
        String multimediaId = ContactDao.getInstance().findRingMultimediaId(phoneNumber);
        if (TextUtils.isEmpty(multimediaId)) {
            multimediaId = AppSettings.getRingIdFromContext(this);
        }
        if (TextUtils.isEmpty(multimediaId)) {
            return null;
        }
        MultimediaInfo info = MediaDao.getInstance().getMediaById(multimediaId);
        return info == null ? null : info.getVideoPath();
    }

    private void showCall(String phoneNumber) {
        if (showView != null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String videoPath = findCallVideo(phoneNumber);
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.window_call_show, null);
        String name = ContactsHelper.lookupContactName(this, phoneNumber);
        ((TextView) view.findViewById(R.id.call_show_name)).setText(TextUtils.isEmpty(name) ? phoneNumber : name);
        final TextView areaView = view.findViewById(R.id.call_show_area);
        discernTask = new DiscernTelTask(info -> areaView.setText(info.getArea()));
        discernTask.execute(phoneNumber);
        SmoothLayout operate = view.findViewById(R.id.call_show_operate);
        operate.getLogo().setImageResource(android.R.drawable.sym_action_call);
        operate.setOnCallOperateListener(new SmoothLayout.CallOperateListener() {
            @Override
            public void onCallAccept() {
                CallControl.toggleTelecomMedia(ResidentService.this);
            }

            @Override
            public void onCallRefuse() {
                CallControl.endPhoneCall(ResidentService.this);
            }

            @Override
            public void onSwitchToText() {
            }

            @Override
            public void onSharing() {
            }
        });
        KuCallVideoView videoView = new KuCallVideoView(this);
        ((ViewGroup) view.findViewById(R.id.call_show_video)).addView(videoView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            windowManager.addView(view, params);
            showView = view;
            // The ringtone already plays the video's sound, so the video is muted.
            videoView.playVideo(videoPath, CallVideoPlayer.MUTE_VOLUME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideCall() {
        if (discernTask != null) {
            discernTask.cancel(true);
            discernTask = null;
        }
        if (showView != null) {
            CallVideoPlayer.getInstance().release();
            try {
                windowManager.removeView(showView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showView = null;
        }
    }
}
