/*
 * Pairs the playback control bar's view, which itself declares just hideLoading, with a presenter
 * that reacts to progress changes and play clicks.
 */
package com.syvonia.fenravel.playback.control;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

/** 播放控制条界面代码 */
public interface PlaybackContract {

  /** 播放界面 */
  interface PlaybackView extends BasePresenter {

    void hideLoading();
  }

  /** 播放代理 */
  interface PlaybackPresenter extends MvpPresenter<PlaybackView> {
    /**
     * 进度改变
     *
     * @param position 位置
     */
    void onProgressChanged(int position);

    /** 点击播放 */
    void onPlayClicked();
  }
}
