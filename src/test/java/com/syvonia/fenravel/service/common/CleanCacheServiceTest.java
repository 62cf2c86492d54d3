package com.syvonia.fenravel.service.common;

import com.syvonia.fenravel.constant.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheServiceTest {

    @Test
    public void cleaningEmptiesTheCacheFolder() throws Exception {
        File cache = new File(AppConfig.CACHE_DIR);
        File sub = new File(cache, "json");
        sub.mkdirs();
        Files.write(new File(cache, "home").toPath(), new byte[]{1});
        Files.write(new File(sub, "list").toPath(), new byte[]{2});

        CleanCacheService service = Robolectric.buildService(CleanCacheService.class).create().get();
        service.onHandleIntent(null);

        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }
}
