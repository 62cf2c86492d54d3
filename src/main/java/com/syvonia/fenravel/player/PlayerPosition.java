/*
 * Read-write integer position that is passed to PlayerView's play and prepare calls.
 */
package com.syvonia.fenravel.player;

public interface PlayerPosition {
    int getIndex();

    void setIndex(int index);
}
