package com.syvonia.fenravel.entity.home.model;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed from the backend: the header videos, then guess-like pages; an empty page adds
 * nothing and keeps the page number, and reset starts over from page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPagedListTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static class Done implements PagedList.OnLoadFinishedListener {
        Boolean ok;

        @Override
        public void onLoadSuccess() {
            ok = true;
        }

        @Override
        public void onLoadFailed() {
            ok = false;
        }

        boolean await() throws InterruptedException {
            for (int i = 0; i < 250 && ok == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return Boolean.TRUE.equals(ok);
        }
    }

    @Test
    public void loadsHeaderAndGuessLikePages() throws Exception {
        RecommendPagedList list = RecommendPagedList.getInstance();
        list.reset();
        Done header = new Done();
        list.getHomeRecommend(header);
        assertEquals(true, header.await());
        assertFalse(list.getHomeModel().getVideos().isEmpty());

        Done page1 = new Done();
        list.getHomeGuessLike(page1);
        assertEquals(true, page1.await());
        int count = list.getGuessLikeList().size();
        assertNotNull(list.getGuessLikeList().get(0).getVideoId());

        Done page2 = new Done();
        list.getHomeGuessLike(page2);
        assertEquals(true, page2.await());
        assertEquals(count, list.getGuessLikeList().size());

        list.reset();
        Done again = new Done();
        list.getHomeGuessLike(again);
        assertEquals(true, again.await());
        assertEquals(count, list.getGuessLikeList().size());
    }
}
