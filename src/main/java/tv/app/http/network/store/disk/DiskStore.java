package tv.app.http.network.store.disk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Response bodies kept in files under the app's cache folder, one a URL.
 */
public class DiskStore {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File dir;

    public DiskStore(Context context) {
        dir = new File(context.getCacheDir(), "http_store");
    }

    private File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()));
    }

    public String get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, String body) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(fileFor(key))) {
            out.write(body.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
