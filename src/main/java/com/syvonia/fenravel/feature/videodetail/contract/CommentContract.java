package com.syvonia.fenravel.feature.videodetail.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

/**
 * Pairs a comment view with a presenter that reports whether more comments remain to load.
 */
public interface CommentContract {

    interface CommentPresenter extends MvpPresenter<CommentView> {
        boolean hasMore();
    }

    interface CommentView extends BasePresenter {

        /**
         * Binds the presenter to this view.
         *
         * @param presenter the presenter
         */
        void setPresenter(CommentPresenter presenter);
    }
}
