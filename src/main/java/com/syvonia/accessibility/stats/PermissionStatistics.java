package com.syvonia.accessibility.stats;

import com.syvonia.fenravel.AppContext;
import com.syvonia.log.event.EventLogger;

/**
 * Events of the repair flow: manual grant, the automatic repair's result and its later steps.
 */
public class PermissionStatistics {

    private static final PermissionStatistics instance = new PermissionStatistics();

    public static PermissionStatistics getInstance() {
        return instance;
    }

    public void logManualGrant() {
        EventLogger.logEvent(AppContext.getAppContext(), "guide_permission_manual");
    }

    public void logAutoGrantResult(boolean success) {
        EventLogger.logEvent(AppContext.getAppContext(), "guide_permission_auto", success ? "success" : "start");
    }

    public void logAutoGrantStepTwo() {
        EventLogger.logEvent(AppContext.getAppContext(), "guide_permission_auto", "step_two");
    }

    public void logAutoGrantStepThree() {
        EventLogger.logEvent(AppContext.getAppContext(), "guide_permission_auto", "step_three");
    }
}
