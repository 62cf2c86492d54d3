package com.syvonia.fenravel;

import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Robolectric creates this in place of the manifest's AppContext (its "Test" + name rule). It does the
 * host's part only: a phone sets ApplicationInfo.nativeLibraryDir, which SoLoader (Fresco) reads;
 * Robolectric leaves it null. Then the app's own onCreate runs.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            File dir = new File(getFilesDir().getParentFile(), "lib");
            dir.mkdirs();
            info.nativeLibraryDir = dir.getAbsolutePath();
        }
        super.onCreate();
    }
}
