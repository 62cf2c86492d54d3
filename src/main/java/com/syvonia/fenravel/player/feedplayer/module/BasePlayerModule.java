/*
 * Abstract base for PlayerImpl implementations. It keeps the context, play style and listener
 * given at construction and supplies defaults: sendCommand returns 0, hidePanel does nothing and
 * isAttached reports false.
 */
package com.syvonia.fenravel.player.feedplayer.module;

import android.content.Context;

public abstract class BasePlayerModule implements PlayerImpl {

    protected Context context;
    protected PlayerListener listener;
    protected PlayStyle playStyle;

    public BasePlayerModule(Context context, PlayStyle style, PlayerListener listener) {
        this.context = context;
        this.playStyle = style;
        this.listener = listener;
    }

    @Override
    public int sendCommand(int action) {
        return 0;
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public boolean isAttached() {
        return false;
    }
}
