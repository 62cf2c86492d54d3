package com.syvonia.fenravel;

import com.base.common.app.AppContextHolder;
import com.mirovex.config.GlobalConfig;
import com.syvonia.call.brand.AppContext2;
import com.syvonia.fenravel.player.tip.PlayerContext;
import com.syvonia.permissions.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's Application is AppContext, and its onCreate fills the context holders the rest of the
 * code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationFromManifestSetsContextHolders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getInstance());
        assertSame(AppContext.getContext(), PlayerContext.getAppContext());
        assertSame(AppContext.getContext(), AppContext2.appContext);
        assertSame(AppContext.getContext(), AppContextHolder.getContext());
        assertSame(AppContext.getContext(), SdkConfig.appContext);
        assertSame(AppContext.getContext(), GlobalConfig.getContext());
    }
}
