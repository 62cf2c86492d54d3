/*
 * Wraps three phone-control actions as static calls: making an audio file the default ringtone
 * through the media store, ending the current call through TelecomManager, and sending a
 * headset-hook press to the telecom media session. The methods share no state and can be called in
 * any order. Each catches every Exception, so failures are only printed; endPhoneCall is the only
 * one that reports an outcome.
 */
package com.syvonia.call.telephony;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.List;

public class CallControl {
    /**
     * 设置手机铃声的方法
     */
    public static void setRingtone(Context context, String filePath) {
        try {
            // From API 23 writing the default ringtone needs the WRITE_SETTINGS grant, so without
            // it the method leaves before touching the media store.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(context)) {
                    return;
                }
            }
            if (context == null || TextUtils.isEmpty(filePath)) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // The four flags make the row a ringtone only, so it is not also offered as a
            // notification sound, an alarm or music.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

            File file = new File(filePath);
            // The media-store audio table is chosen from the file's absolute path, and the same
            // URI serves the lookup, the update and the insert below.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            // Looks for an existing media row by its file path (DATA column), so a file already
            // known to the media store is updated rather than inserted a second time.
            Cursor cursor = resolver.query(newUri, null, MediaStore.MediaColumns.DATA+"=?", new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // With a null projection, the first column is read as the row id that is appended
                // to the table URI to address this one file.
                String id = cursor.getString(0);

                // Existing row: its flags are updated by path, then its id-based URI becomes the
                // default ringtone.
                resolver.update(newUri, values, MediaStore.MediaColumns.DATA+"=?",
                        new String[]{filePath});

                Uri shareUri = ContentUris.withAppendedId(newUri, Long.valueOf(id));
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE,
                        shareUri);

                cursor.close();
            } else {
                // New row: the MIME type, a title from the file name and the path are added to the
                // flags, and the URI returned by insert becomes the ringtone.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                Uri shareUri = resolver.insert(newUri,values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE,
                        shareUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 挂断电话 (API 28+: TelecomManager; needs ANSWER_PHONE_CALLS). Returns whether a call was
     * ended; below API 28 nothing is ended.
     */
    @SuppressLint("MissingPermission")
    public static boolean endPhoneCall(Context context) {
        try {
            // TelecomManager.endCall exists only from API 28, so older devices get false straight
            // away.
            if (android.os.Build.VERSION.SDK_INT < 28) {
                return false;
            }
            // The result is false when the telecom service is missing; otherwise it is endCall's
            // own result, and a thrown exception (for example a missing ANSWER_PHONE_CALLS grant)
            // also ends in false.
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // 挂断电话
            return telecomManager != null && telecomManager.endCall();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * 向通话的媒体会话发送耳机按键事件
     */
    @SuppressLint({"WrongConstant", "NewApi"})
    public static void toggleTelecomMedia(Context context) {
        try {
            // MediaSessionManager is only available from API 21.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                return;
            }

            MediaSessionManager msm = (MediaSessionManager) context.getApplicationContext()
                    .getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (msm != null) {
                // getActiveSessions accepts the named component only when it is an enabled
                // notification listener; otherwise the SecurityException is caught below and
                // nothing is sent.
                List<MediaController> list = msm.getActiveSessions(new ComponentName(
                        context.getApplicationContext(),
                        "com.syvonia.fenravel.service.notification.SystemNotificationService"));
                for (MediaController mc : list) {
                    // Only the session owned by the telecom package is targeted; it gets one full
                    // press, key down then key up, and the loop stops at the first match.
                    if ("com.android.server.telecom".equals(mc.getPackageName())) {
                        mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        mc.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
