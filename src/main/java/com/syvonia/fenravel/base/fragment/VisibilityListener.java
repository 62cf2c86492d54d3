/*
 * Callback interface that reports a visibility change as one boolean flag.
 */
package com.syvonia.fenravel.base.fragment;

public interface VisibilityListener {

    void onVisibilityChanged(boolean isVisibility);
}
