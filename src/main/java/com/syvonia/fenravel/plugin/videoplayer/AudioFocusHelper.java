/*
 * Pauses one player when the system takes audio focus away and restarts it when focus comes back.
 * The player is passed in as owner: the AudioPlayer singleton is reached through getInstance, and
 * the video player types are cast from owner and driven directly. requestFocus and abandonFocus
 * add and remove this object as the focus listener. The resumeAfterFocusLoss flag carries state
 * from a loss callback to the next gain callback, so a gain restarts only playback that a loss
 * interrupted.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点监听器
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener{
    /** 焦点丢失时是否暂停了播放, 重新获得焦点后据此恢复播放 */
    private boolean resumeAfterFocusLoss;
    /**
     * Taken once from the constructor's context; the focus request and the abandon both go through
     * it with this same listener, so they pair up.
     */
    private AudioManager audioManager;
    /** 持有本监听器的播放器, 焦点变化只作用于它 */
    private final Object owner;

    /**
     * owner decides which branch of every check below runs. If owner is none of the checked player
     * types, every video check returns false and focus changes do nothing.
     */
    public AudioFocusHelper(Context context, Object owner) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.owner = owner;
    }

    /**
     * 请求音频焦点。
     *
     * @return true表示可以获得焦点
     */
    public boolean requestFocus() {
        // Asks for long-lived focus on the music stream with this object as listener. Any result
        // other than granted returns false, and AudioPlayer uses that to skip starting playback.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 放弃音频焦点。
     */
    public void abandonFocus() {
        // Removes this listener, so the owner gets no more focus callbacks after it releases its
        // player.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * 焦点短暂丢失时, 暂停正在播放的音视频, 并设置resumeAfterFocusLoss=true;
     * 重新获得焦点时, 如果resumeAfterFocusLoss为true, 则继续播放;
     * @param focusState 当前焦点的状态
     */
    @Override
    public void onAudioFocusChange(int focusState) {
        // Only a permanent loss, a transient loss and a gain act. A ducking loss falls to
        // default and pauses nothing.
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS: // 焦点永久丢失
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 焦点短暂性丢失
                // For the audio singleton, both a prepared and a playing player count as active.
                // pauseAudioPlayer then stops a prepared player back to IDLE and pauses a playing
                // one.
                if (owner instanceof AudioPlayer && isAudioPlayerActive()) {
                    pauseAudioPlayer();
                    resumeAfterFocusLoss = true;
                }
                // For a video owner the flag is set even when the owner was only preparing. The
                // active check accepts preparing, but pauseVideoPlayer pauses only a playing
                // player.
                if (!(owner instanceof AudioPlayer) && isVideoPlayerActive()) {
                    pauseVideoPlayer();
                    resumeAfterFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN: // 获得焦点
                // Restarts only if the player is not already active and a loss set the flag.
                // AudioPlayer's resume message acts only on PAUSED, so a player that a loss
                // stopped from PREPARED stays idle.
                if (owner instanceof AudioPlayer && !isAudioPlayerActive() && resumeAfterFocusLoss) {
                    AudioPlayer.getInstance().resume();
                }
                if (!(owner instanceof AudioPlayer) && !isVideoPlayerActive() && resumeAfterFocusLoss) {
                    resumeVideoPlayer();
                }
                // Cleared on every gain, whether or not a restart happened, so one loss gives at
                // most one restart.
                resumeAfterFocusLoss = false;
                break;
            default:
                break;
        }
    }

    /**
     * 音频播放器是否活跃
     *
     * @return true为是活跃
     */
    private boolean isAudioPlayerActive() {
        return AudioPlayer.getInstance().isPrepared() || AudioPlayer.getInstance().isPlaying();
    }

    /**
     * 视频播放器是否活跃
     *
     * @return true为是活跃
     */
    private boolean isVideoPlayerActive() {
        // Each video type is checked through its own cast. CallVideoPlayer uses isPrepared, which
        // in that class is true while it is preparing.
        if (owner instanceof VideoPlayer) {
            return ((VideoPlayer) owner).isPreparing() || ((VideoPlayer) owner).isPlaying();
        } else if (owner instanceof ChannelVideoPlayer) {
            return ((ChannelVideoPlayer) owner).isPreparing() || ((ChannelVideoPlayer) owner).isPlaying();
        } else if (owner instanceof VideoPreviewPlayer) {
            return ((VideoPreviewPlayer) owner).isPreparing() || ((VideoPreviewPlayer) owner).isPlaying();
        } else if (owner instanceof CallVideoPlayer) {
            return ((CallVideoPlayer) owner).isPrepared() || ((CallVideoPlayer) owner).isPlaying();
        }
        return false;
    }

    /**
     * 暂停音频播放器
     */
    private void pauseAudioPlayer() {
        // A loaded player that has not started is reset by stop instead of paused. Both calls only
        // post messages, so the state changes later, on the player thread.
        if (AudioPlayer.getInstance().isPrepared()) {
            AudioPlayer.getInstance().stop();
        } else if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        }
    }

    /**
     * 暂停视频播放器
     */
    private void pauseVideoPlayer() {
        if (owner instanceof VideoPlayer && ((VideoPlayer) owner).isPlaying()) {
            ((VideoPlayer) owner).pause();
        } else if (owner instanceof ChannelVideoPlayer && ((ChannelVideoPlayer) owner).isPlaying()) {
            ((ChannelVideoPlayer) owner).pause();
        } else if (owner instanceof VideoPreviewPlayer && ((VideoPreviewPlayer) owner).isPlaying()) {
            ((VideoPreviewPlayer) owner).pause();
        } else if (owner instanceof CallVideoPlayer && ((CallVideoPlayer) owner).isPlaying()) {
            ((CallVideoPlayer) owner).pause();
        }
    }

    /**
     * 恢复视频播放器
     */
    private void resumeVideoPlayer() {
        // CallVideoPlayer restarts through resume, and the other types restart through start.
        if (owner instanceof VideoPlayer) {
            ((VideoPlayer) owner).start();
        } else if (owner instanceof ChannelVideoPlayer) {
            ((ChannelVideoPlayer) owner).start();
        } else if (owner instanceof VideoPreviewPlayer) {
            ((VideoPreviewPlayer) owner).start();
        } else if (owner instanceof CallVideoPlayer) {
            ((CallVideoPlayer) owner).resume();
        }
    }
}
