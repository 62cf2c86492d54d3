/*
 * Process-wide singleton that collects one playback's figures and sends them as a play event
 * through Statistics. lastTimestamp marks the start of the current interval: startPlay and
 * resumePlay move it, recordViewLoadDuration measures from it, and accumulatePlayDuration and
 * pausePlay add the elapsed span to playDuration. reportPlay sends the figures and clears them,
 * keeping source.
 */
package com.syvonia.fenravel.statistics;

import java.util.HashMap;
import java.util.Map;

public class PlayStatistics {

    private static final String TAG = "StatisticsForPlay";
    private String videoId;

    private long viewLoadDuration;
    private long duration;
    private long playDuration;

    private int errorCode;
    private long lastTimestamp = 0;
    private int source;

    //内部类实现单例
    private static class InstanceHolder {
        static PlayStatistics INSTANCE = new PlayStatistics();
    }

    public static PlayStatistics getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (PlayStatistics.class) { //多线程支持
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new PlayStatistics();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private PlayStatistics() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void startPlay(String videoId) {
        lastTimestamp = System.currentTimeMillis();
        this.videoId = videoId;
    }

    public long getViewLoadDuration() {
        return viewLoadDuration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void recordViewLoadDuration() {
        this.viewLoadDuration = System.currentTimeMillis() - lastTimestamp;
    }

    public void accumulatePlayDuration() {
        // lastTimestamp is not moved here, so each call must follow startPlay or resumePlay, or
        // the same span is added again. Example: start at 0 and pause at 4,000 adds 4000; then
        // resume at 10,000 and pause at 13,000 brings playDuration to 7000.
        this.playDuration += System.currentTimeMillis() - lastTimestamp;
    }

    public void resumePlay() {
        lastTimestamp = System.currentTimeMillis();
    }

    public void pausePlay() {
        // Same sum as accumulatePlayDuration.
        this.playDuration += System.currentTimeMillis() - lastTimestamp;
    }

    public void reportPlay() {
        Map<String, String> map = new HashMap<>();
        map.put(StatisticsKeys.VIDEO_ID_KEY, getVideoId());
        map.put("videoViewLoadDuration", String.valueOf(getViewLoadDuration()));
        map.put(StatisticsKeys.DURATION_KEY, String.valueOf(getDuration()));
        map.put("playDuration", String.valueOf(getPlayDuration()));
        map.put(StatisticsKeys.SOURCE_KEY, String.valueOf(getSource()));
        map.put("error", String.valueOf(getErrorCode()));
        Statistics.logEventWithParams("play", map);
        reset();
    }

    /**
     * Sends the given id with the current source and does not reset any field.
     */
    public void reportClientShow(String videoId) {
        Map<String, String> map = new HashMap<>();
        map.put(StatisticsKeys.VIDEO_ID_KEY, videoId);
        map.put(StatisticsKeys.SOURCE_KEY, String.valueOf(getSource()));
        Statistics.logEventWithParams("event_clientshow", map);
    }

    /**
     * Keeps source and lastTimestamp, so a source set once carries into the next play report;
     * videoId becomes an empty string, not null.
     */
    private void reset() {
        videoId = "";
        viewLoadDuration = 0;
        duration = 0;
        playDuration = 0;
        errorCode = 0;
    }
}
