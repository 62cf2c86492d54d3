package com.syvonia.accessibility.base;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityNodeInfo;

import com.syvonia.accessibility.page.PageType;

/**
 * What the guide flow drives on its page helper: the service, the expected page and each node.
 */
public interface ServiceCallback {

    void attach(AccessibilityService service);

    void handlePage(PageType pageType);

    void processNode(AccessibilityNodeInfo nodeInfo);

    void init();

    void release();
}
