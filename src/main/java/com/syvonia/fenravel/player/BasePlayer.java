/*
 * Abstract base for players that holds a current index starting at 0, the main card adapter and a
 * PlayerView; subclasses must supply the PlayerPosition methods.
 */
package com.syvonia.fenravel.player;

import com.syvonia.fenravel.player.card.CardRecyclerViewAdapterForMain;

public abstract class BasePlayer implements PlayerPosition {
    protected int currentIndex = 0;
    private static final int MSG_SCROLL_STATE = 1537;
    private static final int MSG_SCROLL_IDLE = 1538;
    private static final int MSG_DELAY_PLAY = 1000;
    protected CardRecyclerViewAdapterForMain adapter;
    protected PlayerView playerView;
}
