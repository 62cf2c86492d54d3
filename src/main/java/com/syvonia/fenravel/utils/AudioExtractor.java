package com.syvonia.fenravel.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 从视频中提取铃声音频
 */
public class AudioExtractor {

    /**
     * 把视频的音轨原样复制到 audioOut（API 18 起，MediaExtractor + MediaMuxer）
     *
     * @return 视频没有音轨或读写失败时为 false，失败时不留下输出文件
     */
    public static boolean extractAudio(String videoIn, String audioOut) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoIn);
            int audioIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioIndex = i;
                    break;
                }
            }
            if (audioIndex < 0) {
                return false;
            }
            extractor.selectTrack(audioIndex);
            muxer = new MediaMuxer(audioOut, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(extractor.getTrackFormat(audioIndex));
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            new File(audioOut).delete();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 没有 MediaMuxer 的系统：把视频文件整个作为铃声文件（播放器只放其中的声音）
     */
    public static boolean convertToAudio(String videoIn, String audioOut) {
        return FileUtils.copyFile(videoIn, audioOut);
    }
}
