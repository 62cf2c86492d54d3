package com.syvonia.fenravel.service.download.resume;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone-area database InitService asks for: the zip is downloaded and unpacked into DB_DIR.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeDownloadTaskTest {

    @Test
    public void zipIsDownloadedAndUnpacked() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Dm_Mobile.sqlite"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Mobile/Mobile.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream os = exchange.getResponseBody()) {
                zip.writeTo(os);
            }
        });
        server.start();
        FileUtils.ensureDirectory(AppConfig.DB_DIR);
        try {
            new ResumeDownloadTask().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/Mobile/Mobile.zip");
            File db = new File(AppConfig.SQLITE_PATH);
            long end = System.currentTimeMillis() + 10000;
            while (!db.exists() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(db.exists());
        } finally {
            server.stop(0);
        }
    }
}
