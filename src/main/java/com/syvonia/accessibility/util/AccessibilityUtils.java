package com.syvonia.accessibility.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether this app's accessibility service is switched on in the system settings.
 */
public class AccessibilityUtils {

    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context.getPackageName(),
                "com.syvonia.accessibility.service.MyAccessibilityService");
        for (String name : enabled.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isServiceEnabled(Context context) {
        return isAccessibilityEnabled(context);
    }
}
