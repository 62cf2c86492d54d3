/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.syvonia.fenravel.player.card;

public interface Refreshable {
    void refresh();
}
