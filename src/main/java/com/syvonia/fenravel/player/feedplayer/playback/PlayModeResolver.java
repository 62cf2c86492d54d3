/*
 * Picks a PlayMode for a request and passes it, with the caller's retry flag, to the callback
 * before returning. The mode passed is never null.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

public class PlayModeResolver {

    public interface ModeCallback {

        void onModeResolved(PlayMode mode, boolean retry);
    }

    public void resolve(ModeCallback callback, PlayRequest request, boolean retry) {
        PlayMode mode = null;
        if (request.getVideoType() == VideoType.OnlineVideo ||
                request.getVideoType() == VideoType.LocalVideo) {
            String videoUrl = request.getVideo_url();
            if (isLocalPath(videoUrl)) {
                mode = PlayMode.Simple;
            } else {
                if (request.getVideoType() == VideoType.LocalVideo) {
                    mode = PlayMode.Simple;
                } else {
                    mode = PlayMode.Online;
                }
            }
        } else {
            mode = PlayMode.Simple;
        }
        callback.onModeResolved(mode, retry);
    }

    private boolean isLocalPath(String videoUrl) {
        return videoUrl != null && (videoUrl.startsWith("/") ||
                videoUrl.startsWith("file://"));
    }
}
