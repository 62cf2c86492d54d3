package com.syvonia.fenravel.service.common;

import android.Manifest;
import android.os.Looper;

import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.TestBackend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up job: the KuCall folders, then the phone-area database zip from the CDN stand-in, unpacked.
 */
@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {

    @Test
    public void makesFoldersAndFetchesThePhoneAreaDatabase() throws Exception {
        TestBackend.get();
        shadowOf((android.app.Application) AppContext.getContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        InitService service = Robolectric.buildService(InitService.class).create().get();
        service.onHandleIntent(null);
        File db = new File(AppConfig.SQLITE_PATH);
        long end = System.currentTimeMillis() + 10000;
        while (!db.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(new File(AppConfig.HEAD_DIR, ".nomedia").exists());
        assertTrue(new File(AppConfig.CUTTER_DIR).isDirectory());
        assertTrue(db.exists());
    }
}
