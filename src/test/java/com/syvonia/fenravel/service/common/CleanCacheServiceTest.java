package com.syvonia.fenravel.service.common;

import com.syvonia.fenravel.constant.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheServiceTest {

    @Test
    public void cleaningEmptiesTheCacheFolder() throws Exception {
        File cache = new File(AppConfig.CACHE_DIR);
        File sub = new File(cache, "json");
        assertTrue(sub.mkdirs());
        assertTrue(new File(cache, "home").createNewFile());
        assertTrue(new File(sub, "list").createNewFile());

        CleanCacheService service = Robolectric.buildService(CleanCacheService.class).create().get();
        service.onHandleIntent(null);

        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }
}
