/*
 * Stand-in for the bither libjpeg JNI library (net.bither.util), which no registry serves: compresses a
 * bitmap to a JPEG file at the given quality with Bitmap.compress.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /** Writes the bitmap to the file at path as a JPEG of the given quality (0-100). */
    public static void compressBitmap(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
