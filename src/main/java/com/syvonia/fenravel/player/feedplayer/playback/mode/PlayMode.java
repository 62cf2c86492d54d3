/*
 * Base for play strategies: holds a log tag and a cancelled flag that starts false and is set by
 * cancel, and leaves execute to subclasses.
 */
package com.syvonia.fenravel.player.feedplayer.playback.mode;

import com.syvonia.fenravel.player.feedplayer.playback.PlayRequest;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

public abstract class PlayMode {
    protected String tag = "IPlayMode";
    private boolean cancelled = false;

    public void cancel() {
        PlayerLog.debug(this.tag, "cancel task");
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public abstract void execute(PlayRequest playRequest);

    public void reset() {
    }
}
