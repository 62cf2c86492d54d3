package com.syvonia.fenravel.player.feedplayer.module;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.player.feedplayer.source.VideoSource;
import com.syvonia.fenravel.player.feedplayer.facade.PlayerEvents;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Surface driven by the feed UI. PlayerModuleFacade implements it by forwarding to a PlayerImpl.
 */
public interface PlayerModule {

    /**
     * These are memberless, source-retained marker annotations. They document intent only and the
     * compiler checks no values against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayStateFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayModeFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface PlayMessageFlag {
    }

    /**
     * These states are separate from the PlayerListener and PlayerImpl numbering.
     * PlayerModuleFacade's own playState uses this set.
     */
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    /**
     * STATE_PREPARING and STATE_PREPARED share the value 1, so comparisons on an int treat them as
     * one state.
     */
    int STATE_PREPARED = 1;
    int STATE_STARTED = 2;
    int STATE_PAUSED = 3;
    int STATE_STOPPED = 4;
    int STATE_ERROR = 5;
    int STATE_COMPLETED = 6;
    int STATE_BUFFERING = 7;
    int STATE_SEEKING = 8;
    int STATE_RELEASED = 9;
    int STATE_RESUMED = 10;
    int STATE_DESTROYED = 11;

    /**
     * resolveStreamIndex returns this -1 when asked with progress=true.
     */
    int NO_VALUE = -1;

    /**
     * Mode values skip 1.
     */
    int MODE_DEFAULT = 0;
    int MODE_SQUARE = 2;
    int MODE_FULL = 3;
    int MODE_CALL = 4;

    /**
     * 获取播放状态
     *
     * @return int
     */
    @PlayStateFlag
    int getPlayState();

    /**
     * 查询状态
     *
     * @param flag 标位
     */
    int queryState(int flag);

    /**
     * notify state
     *
     * @param progress 进度
     * @param duration 时长
     */
    void notifyState(int progress, int duration);

    /**
     * 发送消息
     *
     * @param flag    标位
     * @param message 消息
     */
    void sendMessage(int flag, Message message);

    /**
     * 재생 목록 변경
     *
     * @param source 동영상 소스
     * @param playIndex 재생 위치
     * @param sources  소스 목록
     */
    void onPlaylistChange(VideoSource source, int playIndex, List<VideoSource> sources);

    /**
     * 동영상 재생 요청
     *
     * @param source          동영상 소스
     * @param preTimeInMillis 시작 시간
     * @param bundle          bundle
     */
    void onPlayRequest(VideoSource source, int preTimeInMillis, @Nullable Bundle bundle);

    /**
     * 전 영상을 재생하도록 요청
     */
    void onPrevious();

    /**
     * 다음 영상 재생 요청
     */
    void onNext();

    void onFinish();

    void onPause();

    void onResume();

    void reset();

    /**
     * 재생 컨트롤러를 해제한다.
     */
    void releasePlayer();

    /**
     * mute를 사용하는지 여부를 설정합니다
     * 매개변수: 예: 음소거를 사용하는 경우 true, 다른 경우 false
     */
    void setMuted(boolean muted);

    void onReady();

    /**
     * 종료하는 재생 컨트롤러입니다. 복구되지 않습니다.
     */
    void onDestroy();

    /**
     * 재생 중인지 확인
     *
     * @return 재생 중이면 true
     */
    boolean isPlaying();

    /**
     * 가시적인 상황을 처리합니다.
     */
    void onVisible();

    /**
     * 불가시 상태 처리.
     */
    void onInvisible();

    /**
     *  재생 이벤트 전달
     *
     * @param action 이벤트 유형
     * @return true이면 이벤트가 소비됩니다.
     */
    boolean onKeyEvent(int action);

    /**
     * 스트림 인덱스를 구한다
     *
     * @param progress true이면 NO_VALUE를 반환한다
     * @return 스트림 인덱스
     */
    int resolveStreamIndex(boolean progress);

    /**
     * 전환 화면이 필요한지 여부를 판단한다.
     *
     * @return true는 필요가 있습니다. 그렇지 않으면 하지 않습니다
     */
    boolean isFullScreen();

    /**
     * 콜백을 설정한다.
     *
     * @param listener 콜백(callback)
     */
    void setCallback(PlayerEvents listener);

    /**
     * 재생 뷰를 설정
     *
     * @param view 재생 뷰
     */
    void setView(@NonNull PolyView view);

    /**
     * 재생 스타일 설정
     *
     * @param style 스타일
     * @param group 재생 뷰
     */
    void setPlayStyle(@NonNull PlayStyle style, @NonNull PolyView group);

    /**
     * 동영상 주소를 설정한다.
     *
     * @param source 소스 주소
     */
    void setSource(String source);
}
