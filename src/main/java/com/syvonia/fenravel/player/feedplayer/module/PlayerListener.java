/*
 * Receives player progress, state changes and events. In PlayerModuleFacade, its ListenerAdapter
 * turns these into named messages on a PlayerEvents callback.
 */
package com.syvonia.fenravel.player.feedplayer.module;

public interface PlayerListener {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_ERROR = 3;
    int STATE_STARTED = 4;
    int STATE_PAUSED = 5;
    int STATE_BUFFERING = 6;
    int STATE_BUFFER_DONE = 7;

    /**
     * Event codes 134 to 137 lie outside the state range 1 to 7, so a state and an event value
     * cannot be confused.
     */
    int EVENT_PLAY_START = 134;
    int EVENT_PLAY_PAUSE = 135;
    int EVENT_PLAY_END = 136;
    int EVENT_PLAY_ERROR = 137;

    void onProgress(int total, int progress);
    boolean isKeepScreenOn();
    void onStateChanged(int newState);
    int handleEvent(int what);
}
