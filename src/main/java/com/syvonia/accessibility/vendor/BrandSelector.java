package com.syvonia.accessibility.vendor;

import com.syvonia.accessibility.base.EventListener;
import com.syvonia.accessibility.permission.guide.PermissionGuideFlow;

/**
 * Picks the controller that walks the settings pages. The guide flow is the one controller there
 * is, so every brand gets it.
 */
public class BrandSelector {

    private static final BrandSelector instance = new BrandSelector();

    public static BrandSelector getInstance() {
        return instance;
    }

    public EventListener getController() {
        return PermissionGuideFlow.getInstance();
    }
}
