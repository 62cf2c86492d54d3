/*
 * Runs one play request as a fixed sequence: a fresh PlayResult, the listener's onPreExecute, the
 * subclass's doPlay, onCancelled if the cancelled flag is set, then onPostExecute with that same
 * result. Subclasses supply only doPlay and fill the result passed to them. The listener may be
 * null, and each callback checks for it.
 */
package com.syvonia.fenravel.player.feedplayer.playback.mode;

import android.content.Context;

import com.syvonia.fenravel.player.feedplayer.playback.PlayModeListener;
import com.syvonia.fenravel.player.feedplayer.playback.PlayRequest;
import com.syvonia.fenravel.player.feedplayer.playback.PlayResult;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

public abstract class AbsPlayMode extends PlayMode {
    protected Context context;
    protected PlayModeListener listener;
    protected PlayRequest data;
    protected PlayResult result;

    public AbsPlayMode(Context context, PlayModeListener listener) {
        PlayerLog.debug(tag, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void execute(PlayRequest data) {
        PlayerLog.debug(tag, "execute()");
        // A new result for each call, so nothing carries over from an earlier execute on this
        // instance.
        this.result = new PlayResult();
        this.data = data;
        if (this.listener != null) {
            this.listener.onPreExecute(this.data);
        }
        process();
        if (this.listener != null) {
            this.listener.onPostExecute(this.data, this.result);
        }
    }

    private void process() {
        doPlay(this.data, this.result);
        if (this.listener != null && isCancelled()) {
            this.listener.onCancelled(this.data);
        }
    }

    /**
     * Receives the request exactly as passed to execute, which may be null, and a non-null result
     * to fill.
     */
    protected abstract void doPlay(PlayRequest playData, PlayResult result);
}
