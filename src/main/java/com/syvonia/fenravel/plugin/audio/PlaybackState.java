/*
 * Five integer codes, 0 through 4, naming playback states.
 */
package com.syvonia.fenravel.plugin.audio;

public interface PlaybackState {
    int IDLE = 0;
    int PREPARING = 1;
    int PLAYING = 2;
    int PAUSED = 3;
    int STOPPED = 4;
}
