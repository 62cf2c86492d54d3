package com.syvonia.fenravel.base.mvp;

/**
 * MVP 逻辑控制器接口
 *
 * @param <T> 目标 View 接口
 */
public interface MvpPresenter<T> {

  /** @param view 绑定View */
  void attachView(T view);

  /** @return 已存在的View */
  T getView();
}
