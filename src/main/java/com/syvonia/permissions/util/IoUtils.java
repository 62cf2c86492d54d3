package com.syvonia.permissions.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes quietly; a null argument is ignored.
     */
    public static void close(Closeable closeable) {
        TestCaseFiles.closeQuietly(closeable);
    }
}
