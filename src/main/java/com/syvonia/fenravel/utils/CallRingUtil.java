package com.syvonia.fenravel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import java.io.File;

/**
 * 设置来电铃声：把视频的音频设为系统铃声，并记下当前的来电视频 id（AppSettings ring_id）。
 */
public class CallRingUtil {

    /**
     * 把 info 的音频设为手机铃声，并保存 info 为当前来电视频。
     *
     * @return 音频文件不存在时为 false
     */
    public static boolean setCallRing(Context context, MultimediaInfo info) {
        String audioPath = info.getAudioPath();
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
            return false;
        }
        // 先登记到媒体库，登记失败时直接用文件 Uri
        Uri uri = RingtoneUtils.insertAudioToMediaStore(audioPath, info.getSongName(), info.getSinger());
        if (uri == null) {
            uri = Uri.fromFile(new File(audioPath));
        }
        RingtoneUtils.setRingtoneFromFile(context, audioPath, uri);
        return AppSettings.saveRingId(info.getMultimediaId());
    }
}
