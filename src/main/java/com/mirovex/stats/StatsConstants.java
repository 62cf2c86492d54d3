/*
 * Holds a stats version number and a short prefix string.
 */
package com.mirovex.stats;

public class StatsConstants {

    public static final int VERSION = 1;

    public static final String PREFIX = "kld";

}
