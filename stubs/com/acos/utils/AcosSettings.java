package com.acos.utils;

/**
 * Stand-in for the request-body encryption library's settings. Its keys are not part of this
 * tree, so encryption stays off and bodies travel as they are.
 */
public class AcosSettings {
    private static final AcosSettings INSTANCE = new AcosSettings();

    public static AcosSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
