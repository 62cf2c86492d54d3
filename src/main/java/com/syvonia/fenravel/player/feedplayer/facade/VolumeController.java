/*
 * Keeps one process-wide mute toggle for the music stream and remembers the volume from before
 * muting so that unmuting can put it back. ensureAudioManager looks up the AudioManager the first
 * time it is needed and seeds savedVolume and muted from the current music volume. toggleMute,
 * isMuted, getVolume and readStreamVolume call it first, while syncVolume re-reads only once a
 * manager exists. muteState records what the last toggleMute(true) did, and restoreVolume uses it
 * to undo only a mute made that way.
 */
package com.syvonia.fenravel.player.feedplayer.facade;

import android.content.Context;
import android.media.AudioManager;

import com.syvonia.fenravel.player.tip.PlayerContext;

public class VolumeController {

    private static class SingletonHolder {
        private static VolumeController INSTANCE = new VolumeController();
    }

    private VolumeController() {
    }

    public static VolumeController getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (VolumeController.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new VolumeController();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    private AudioManager audioManager = null;
    private int savedVolume;
    private boolean muted;
    // -1: muted by toggleMute(true), 1: unmuted by toggleMute(true), 0: none
    private int muteState = 0;

    /**
     * The seeding runs once, because audioManager stays non-null afterwards. If the lookup returns
     * null, savedVolume stays 0 and muted stays false, and the next call tries again.
     */
    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) PlayerContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                muted = savedVolume == 0;
            }
        }
    }

    public void toggleMute(boolean impact) {
        ensureAudioManager();
        if (audioManager != null) {
            if (muted) {
                // The unmute target is savedVolume when positive, otherwise a third of the
                // maximum: with a maximum of 15 it is 5, and with a maximum of 7 it is 2 (integer
                // division).
                int volume = savedVolume > 0 ? savedVolume : (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                // The current level is captured before zeroing so that a later unmute returns to
                // it. Flags 0 means no volume UI is shown.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            muted = !muted;
            // With impact false, muteState is left alone, so the toggle made by restoreVolume does
            // not record a new state.
            if (impact) {
                muteState = muted ? -1 : 1;
            }
        }
    }

    /**
     * Re-reads the live volume and takes 0 as muted, so a change made outside this class is picked
     * up. Exceptions are printed and swallowed, and the old values stay.
     */
    public void readStreamVolume() {
        try {
            ensureAudioManager();
            if (audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                muted = volume == 0;
                savedVolume = volume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads only when a manager was already obtained, so this never triggers the first lookup.
     */
    public void syncVolume() {
        if (audioManager != null) {
            readStreamVolume();
        }
    }

    public boolean isMuted() {
        ensureAudioManager();
        return muted;
    }

    public int getVolume() {
        ensureAudioManager();
        return (audioManager == null) ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Acts only while a toggleMute(true) mute is still in effect. Example: volume 8,
     * toggleMute(true) sets it to 0 and muteState to -1, then this puts it back to 8 and clears
     * muteState, so calling it again does nothing.
     */
    public void restoreVolume() {
        if (muteState == -1 && muted) {
            muteState = 0;
            toggleMute(false);
        }
    }
}
