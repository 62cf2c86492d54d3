/*
 * Holds independent boolean playback flags behind plain getters and setters, with two bulk
 * transitions. startPlayback and stopPlayback each reset a fixed subset of flags and leave the
 * rest as they were. Before relying on a flag surviving either transition, check which subset it
 * belongs to.
 */
package com.syvonia.fenravel.player.feedplayer.state;

public class PlaybackFlags {

	/**
	 * Neither bulk transition touches released, so it survives both start and stop.
	 */
	private boolean released = false;
	
	private boolean playing = false;
	private boolean paused = false;
	private boolean seeking = false;
	private boolean ended = false;
	private boolean error = false;
	
	private boolean prepared = false;
	private boolean stopped = false;
	private boolean loading = false;
	private boolean buffering = false;
	private boolean muted = false;
	private boolean looping = false;
	private boolean fullscreen = false;
	private boolean rendering = false;
	

	private boolean ready = false;
	
	
	
	public boolean isReleased() {
		return released;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public boolean isSeeking() {
		return seeking;
	}

	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}



	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public boolean isRendering() {
		return rendering;
	}

	public void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	

	/**
	 * Sets playing and clears seeking, paused, loading, buffering, muted, ready, looping,
	 * fullscreen and rendering. Released, ended, error, prepared and stopped keep their values, so
	 * a mute or loop set before start is lost.
	 */
	public void startPlayback() {
		seeking = false;
		paused = false;
		playing = true;
		loading = false;
		buffering = false;
		muted = false;
		ready = false;
		looping = false;
		fullscreen = false;
		rendering = false;
	}
	
	/**
	 * Sets seeking, paused, playing, buffering, muted, ready and stopped to false. Loading,
	 * looping, fullscreen, rendering, released, ended and error keep their values.
	 */
	public void stopPlayback() {
		seeking = false;
		paused = false;
		playing = false;
		buffering = false;
		muted = false;
		ready = false;
		stopped = false;
	}
	
}
