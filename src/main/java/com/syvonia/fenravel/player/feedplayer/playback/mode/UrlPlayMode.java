/*
 * Play mode that passes the request's video URL straight through as the result's URI string.
 */
package com.syvonia.fenravel.player.feedplayer.playback.mode;

import android.content.Context;
import android.text.TextUtils;

import com.syvonia.fenravel.player.feedplayer.playback.PlayModeListener;
import com.syvonia.fenravel.player.feedplayer.playback.PlayRequest;
import com.syvonia.fenravel.player.feedplayer.playback.PlayResult;

public class UrlPlayMode extends AbsPlayMode {
    public UrlPlayMode(Context context, PlayModeListener listener) {
        super(context,listener);
    }

    @Override
    protected void doPlay(PlayRequest data, PlayResult result) {
        // A null request or an empty URL sets an error message with code -1 and leaves the URI
        // string unset.
        if (data == null || TextUtils.isEmpty(data.getVideo_url())) {
            result.setError("player data is invalid");
            result.setErrorCode(-1);
            return;
        }
        result.setUriStr(data.getVideo_url());
    }
}
