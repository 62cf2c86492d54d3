package com.mirovex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    @Test
    public void channelComesFromManifestWhenNoCacheOrFileHasIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field cached = ChannelReader.class.getDeclaredField("cachedChannel");
        cached.setAccessible(true);
        cached.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

        assertEquals("official", ChannelReader.getChannel(context));
        // saved to the preferences for the next start
        assertEquals("official", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(ChannelReader.UMENG_CHANNEL_KEY, null));
    }
}
