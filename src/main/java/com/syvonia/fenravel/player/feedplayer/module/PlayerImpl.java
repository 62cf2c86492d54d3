package com.syvonia.fenravel.player.feedplayer.module;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.syvonia.fenravel.player.feedplayer.source.VideoSource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Backend player driven by PlayerModuleFacade. States 256 to 263 and actions 264 to 270 form one
 * continuous run, so a state never shares a value with an action.
 */
public interface PlayerImpl {

    @Retention(RetentionPolicy.SOURCE)
    @interface ImplMessageFlag {
    }

    // states
    int STATE_IDLE_IMPL = 256;
    int STATE_PREPARING_IMPL = 257;
    int STATE_PLAYING = 258;
    int STATE_PAUSED = 259;
    int STATE_STOPPED = 260;
    int STATE_BUFFERING = 261;
    int STATE_ERROR = 262;
    int STATE_COMPLETE = 263;

    // actions
    int ACTION_SEEK = 264;
    int ACTION_MUTE = 265;
    int ACTION_FULLSCREEN = 266;
    int ACTION_NEXT = 267;
    int ACTION_PREVIOUS = 268;
    int ACTION_REPLAY = 269;
    /**
     * Action codes are passed to sendCommand. PlayerModuleFacade sends only ACTION_NEXT and
     * ACTION_PREVIOUS.
     */
    int ACTION_RETRY = 270;

    /**
     * 컨트롤러를 초기화한다.
     */
    void initialize();

    /**
     * 재생을 시작한다.
     *
     * @param source         동영상 소스
     * @param defaultMillSec 재생 지점
     * @param muted          음소거해야하는지 여부
     * @param extra          추가 정보
     */
    void play(@Nullable VideoSource source, int defaultMillSec, boolean muted, Bundle extra);

    /**
     * 명령을 전달한다
     *
     * @param workAction 명령
     */
    @ImplMessageFlag
    int sendCommand(int workAction);

    /**
     * update current player progress
     *
     * @param total  total length
     * @param cursor current progress
     */
    void updateProgress(int total, int cursor);

    void prepare();

    /**
     * 일시 정지한다
     */
    void pause();

    /**
     * 재생을 재개한다
     */
    void resume();

    void suspend();

    void reset();

    /**
     * 컨트롤러를 파괴한다.
     */
    void destroy();

    /**
     * 재생 중인지 확인
     */
    boolean isPlaying();

    /**
     * 초기화되었는지 확인
     */
    boolean isReady();

    boolean isBuffering();

    /**
     * 반복 재생 설정
     *
     * @param looping looping
     */
    void setLooping(boolean looping);

    /**
     * 재생 스타일을 설정합니다.
     *
     * @param source  스타일
     * @param playing 재생 뷰
     */
    void setPlayStyle(@NonNull PlayStyle source, @Nullable ViewGroup playing);

    /**
     * 재생 뷰를 붙인다
     *
     * @param source 뷰
     */
    void attachView(ViewGroup source);

    /**
     * 미디어를 재생할 필요가 있는지 설정합니다
     *
     * @param source 이 인스턴스의 재생이 필요한 경우 true, 그 외에는 false를 설정합니다.
     */
    void setActive(boolean source);

    /**
     * BasePlayerModule leaves hidePanel empty and has isAttached return false unless a subclass
     * overrides them.
     */
    void hidePanel();

    boolean isAttached();
}
