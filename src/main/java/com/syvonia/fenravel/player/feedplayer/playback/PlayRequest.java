/*
 * Carries one playback's settings from PlayerController through PlayModeResolver and the engine
 * into preparePlayer. The resolver reads the URL and video type, and preparePlayer reads the
 * system-play flag, video id, size, loop and mute flags. PlayerController.play fills in only the
 * URL and the mute flag, so the other fields keep Java defaults (null, false, 0) on that path.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

import java.io.Serializable;

public class PlayRequest implements Serializable {

    /**
     * Fixed, so adding compatible fields does not break reading earlier serialized requests;
     * changing the value would.
     */
    private static final long serialVersionUID = 1L;

    private String video_url;
    private String contentId;
    /**
     * Null sends the resolver straight to Simple mode.
     */
    private VideoType videoType;
    /**
     * Passed to MediaPlayerFactory.create, which selects core type 1 when it is true and 2 when it
     * is false.
     */
    private boolean useSystemPlay;
    /**
     * Sent to the player as _mediaId, with null sent as an empty string.
     */
    private String videoId;
    private String video_url2;
    private boolean forbiddenUseProxyUri;
    /**
     * Width and height are applied only when both are positive.
     */
    private int videoWidth;
    private int videoHeight;
    private int mediaType;
    /**
     * Loop and mute reach setVideoPath as isLoop and isMute.
     */
    private boolean loopPlay;
    private boolean mutePlay;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    public boolean isUseSystemPlay() {
        return useSystemPlay;
    }

    public void setUseSystemPlay(boolean useSystemPlay) {
        this.useSystemPlay = useSystemPlay;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideo_url2() {
        return video_url2;
    }

    public void setVideo_url2(String video_url2) {
        this.video_url2 = video_url2;
    }

    public boolean isForbiddenUseProxyUri() {
        return forbiddenUseProxyUri;
    }

    public void setForbiddenUseProxyUri(boolean forbiddenUseProxyUri) {
        this.forbiddenUseProxyUri = forbiddenUseProxyUri;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public boolean isMutePlay() {
        return mutePlay;
    }

    public void setMutePlay(boolean mutePlay) {
        this.mutePlay = mutePlay;
    }
}
