/*
 * Pairs a video detail presenter, which answers through canLoadMore whether more can be loaded,
 * with a view that receives that presenter through setPresenter.
 */
package com.syvonia.fenravel.feature.videodetail.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

public interface VideoDetailContract {

    interface VideoDetailPresenter extends MvpPresenter<VideoDetailView> {
        boolean canLoadMore();
    }

    interface VideoDetailView extends BasePresenter {

        /**
         * Binds the presenter to this view.
         *
         * @param presenter the presenter
         */
        void setPresenter(VideoDetailPresenter presenter);
    }
}
