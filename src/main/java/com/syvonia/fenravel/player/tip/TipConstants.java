/*
 * Holds one shared constant, the tip show delay of 200.
 */
package com.syvonia.fenravel.player.tip;

public class TipConstants {
    public static final int TIP_SHOW_DELAY = 200;
}
