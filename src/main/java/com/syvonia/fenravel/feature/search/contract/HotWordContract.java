package com.syvonia.fenravel.feature.search.contract;

import com.syvonia.fenravel.base.mvp.BasePresenter;
import com.syvonia.fenravel.base.mvp.MvpPresenter;

/**
 * Contract whose presenter only clears the shared hot word cache.
 */
public interface HotWordContract {

    interface HotWordPresenter extends BasePresenter {

        void attachView(HotWordView view);

        /**
         * Hot word list is cache in memory, this method will clear the cached data.
         */
        void clearCache();

    }

    interface HotWordView extends MvpPresenter<HotWordPresenter> {

        void showTitle(String title);

        void showHotWord(String keyword, int type);

        /**
         * 若未激活，则不可显示界面
         *
         * @return 激活状态
         */
        boolean isActive();

    }
}
