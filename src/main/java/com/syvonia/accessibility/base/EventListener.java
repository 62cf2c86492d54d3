package com.syvonia.accessibility.base;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * A brand controller that the accessibility service hands its connection and events to.
 */
public interface EventListener {

    void onServiceConnected(AccessibilityService service);

    void onAccessibilityEvent(AccessibilityEvent event);
}
