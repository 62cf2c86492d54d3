package com.syvonia.accessibility.util;

import com.syvonia.permissions.rom.helper.RomUtils;

/**
 * The ROM's version ("3.0", "2.6"...), "" when unknown.
 */
public class VersionConfig {

    private static final VersionConfig instance = new VersionConfig();

    public static VersionConfig getInstance() {
        return instance;
    }

    public String getVersion() {
        return RomUtils.getRomNameVersionPair2().second;
    }
}
