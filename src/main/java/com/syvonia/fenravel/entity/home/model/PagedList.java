package com.syvonia.fenravel.entity.home.model;

/**
 * 分页加载的列表
 */
public class PagedList {

    /**
     * 一次加载结束（在主线程回调）
     */
    public interface OnLoadFinishedListener {
        void onLoadSuccess();

        void onLoadFailed();
    }
}
