package com.external.data.store;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Small values kept in a folder of the shared external storage, so they outlive a reinstall.
 */
public class ExternalDataStore {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern VALID = Pattern.compile("[A-Za-z0-9_.\\-]{1,64}");

    /**
     * The store's folder, ending with a separator.
     */
    public static String getDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + ".external_data" + File.separator;
    }

    /**
     * The file's text, trimmed; null when it cannot be read.
     */
    public static String readData(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) Math.min(file.length(), 4096)];
            int read = 0;
            int n;
            while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
                read += n;
            }
            return new String(bytes, 0, read, UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A stored value is 1 to 64 letters, digits, '_', '-' or '.'.
     */
    public static boolean isValid(String data) {
        return data != null && VALID.matcher(data).matches();
    }

    /**
     * Writes the value to dir/fileName; false when the folder or the file cannot be written.
     */
    public static boolean writeData(String data, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(data.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
