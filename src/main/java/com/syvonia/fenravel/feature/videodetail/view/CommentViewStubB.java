/*
 * Fills the comment view contract with empty methods; setPresenter keeps nothing, release frees
 * nothing, and the listener stays null with pageSize fixed.
 */
package com.syvonia.fenravel.feature.videodetail.view;

import com.syvonia.fenravel.feature.kuquan.contract.KuquanGroupContract;
import com.syvonia.fenravel.feature.videodetail.contract.CommentContract;

public class CommentViewStubB implements CommentContract.CommentView {


    private KuquanGroupContract.GroupPresenter listener = null;
    private final int pageSize = 20;

    @Override
    public void setPresenter(final CommentContract.CommentPresenter presenter) {

    }


    @Override
    public void release() {

    }
}
