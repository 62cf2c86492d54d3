/*
 * Hot-word presenter whose only work is clearCache. It wipes the static hot-word list in
 * SearchPresenterImpl, so the next loadHotWords waits for the server before showing any.
 */
package com.syvonia.fenravel.feature.search.presenter;

import com.syvonia.fenravel.feature.search.contract.HotWordContract.HotWordPresenter;
import com.syvonia.fenravel.feature.search.contract.HotWordContract.HotWordView;

public class HotWordPresenterImpl implements HotWordPresenter {

    private HotWordView view;

    @Override
    public void attachView(HotWordView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
    }

    @Override
    public void clearCache() {
        SearchPresenterImpl.resetHotWordCache();
    }
}
