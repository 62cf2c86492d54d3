package com.syvonia.call.brand;

import android.os.Environment;

import java.io.File;

public class DatabasePath {
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String STORAGE_ROOT = Environment.getExternalStorageDirectory() + File.separator;
    public static final String DB_PATH = STORAGE_ROOT + "KuCall/call/db/Dm_Mobile.sqlite";
}
