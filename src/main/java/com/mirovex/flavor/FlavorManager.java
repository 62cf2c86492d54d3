/*
 * A single shared Flavor that forwards each query to a delegate installed with setDelegate. Until
 * a delegate is set, every feature switch is false and getAllowedFlavors returns an empty array.
 * getFlavorName returns BOBO in that state, so isBobo is true by default and the other two checks
 * are false. The isTt, isBoboLite and isBobo helpers compare getFlavorName with the constants.
 */
package com.mirovex.flavor;

import android.text.TextUtils;

public class FlavorManager implements Flavor {

    private Flavor delegate;

    private FlavorManager() {
    }

    public static FlavorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each later answer comes from the new delegate, and passing null brings back the defaults.
     */
    public void setDelegate(Flavor delegate) {
        this.delegate = delegate;
    }

    public boolean isTt() {
        return TextUtils.equals(TT,getFlavorName());
    }

    public boolean isBoboLite() {
        return TextUtils.equals(BOBO_LITE,getFlavorName());
    }

    public boolean isBobo() {
        return TextUtils.equals(BOBO,getFlavorName());
    }

    @Override
    public boolean isHostEnabled() {
        return delegate != null && delegate.isHostEnabled();
    }

    @Override
    public boolean isFeedEnabled() {
        return delegate != null && delegate.isFeedEnabled();
    }

    @Override
    public boolean isVideoEnabled() {
        return delegate != null && delegate.isVideoEnabled();
    }

    @Override
    public boolean isLiveEnabled() {
        return delegate != null && delegate.isLiveEnabled();
    }

    @Override
    public boolean isAdEnabled() {
        return delegate != null && delegate.isAdEnabled();
    }

    @Override
    public String[] getAllowedFlavors() {
        return delegate != null ? delegate.getAllowedFlavors() : new String[0];
    }

    @Override
    @Source
    public String getFlavorName() {
        return delegate != null ? delegate.getFlavorName() : BOBO;
    }

    /**
     * The holder class loads on the first getInstance call, and JVM class initialization creates
     * INSTANCE exactly once.
     */
    private static class SingletonHolder {
        static FlavorManager INSTANCE = new FlavorManager();
    }
}
