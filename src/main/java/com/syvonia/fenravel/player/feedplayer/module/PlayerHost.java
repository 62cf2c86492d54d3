/*
 * Contract a player host offers: a work handler, setting and checking the play state, state-change
 * notification, the current play style, tip handling and refresh.
 */
package com.syvonia.fenravel.player.feedplayer.module;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.player.tip.TipEvent;
import com.syvonia.fenravel.player.tip.TipInfo;

public interface PlayerHost {

    /**
     * These numbers 1 to 4 overlap the state numbers in PlayerListener and PlayerModule, so values
     * must not be mixed across interfaces.
     */
    int STATE_A = 1;
    int STATE_B = 2;
    int STATE_C = 3;
    int STATE_D = 4;

    Handler getWorkHandler();
    void setPlayState(int state);
    int checkState(int state);
    void onStateChange(int state);
    PlayStyle getCurrentPlayStyle();
    void handleTip(@NonNull TipEvent event, @Nullable TipInfo tipsInfo);
    void refresh();
}
