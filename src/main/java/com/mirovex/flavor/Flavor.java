/*
 * Declares the feature switches, the allowed flavor names and the current flavor name that a build
 * supplies. It also holds three name constants and a marker annotation that the compiler discards,
 * used on getFlavorName.
 */
package com.mirovex.flavor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Flavor {
    String BOBO="bobo";
    String BOBO_LITE="bobo_lite";
    String TT="tt";

    @Retention(RetentionPolicy.SOURCE)
    @interface Source {
    }

    boolean isHostEnabled();

    boolean isFeedEnabled();

    boolean isVideoEnabled();

    boolean isLiveEnabled();

    boolean isAdEnabled();

    String[] getAllowedFlavors();

    @Source
    String getFlavorName();

}
