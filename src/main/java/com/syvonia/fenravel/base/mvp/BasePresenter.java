package com.syvonia.fenravel.base.mvp;

/**
 * 所有 Presenter 的基础接口，释放时机由 View 决定。
 * 各实现类以不同名字覆写释放方法，四个名字都留空默认实现。
 */
public interface BasePresenter {

  /** 释放资源 */
  default void release() {
  }

  /** 解绑 */
  default void detach() {
  }

  /** 解绑 View */
  default void detachView() {
  }

  /** 与 View 分离 */
  default void onDetach() {
  }
}
