package com.syvonia.fenravel.utils.parser;

import com.syvonia.fenravel.entity.diy.ReptilianEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Share links: the share site's page is served by the stand-in through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlParserTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void kuaishouShareLinkYieldsTheDirectVideoUrl() {
        ReptilianEntity entity = VideoUrlParser.parseShareUrl("http://live.kuaishou.com/u/cat/3x9f");

        assertEquals(TestBackend.get().baseUrl() + "/media/video.mp4", entity.getRespone());
        assertEquals("可爱猫咪接电话", entity.getDesc());
        assertEquals(2, entity.getType());
        assertEquals("http://live.kuaishou.com/u/cat/3x9f", entity.getAnalysisUrl());
    }

    @Test
    public void textWithNoKnownHostIsRefused() {
        assertNull(VideoUrlParser.parseShareUrl("look at http://example.org/v/1"));
    }
}
