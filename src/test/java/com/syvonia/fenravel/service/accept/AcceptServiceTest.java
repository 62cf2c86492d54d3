package com.syvonia.fenravel.service.accept;

import android.app.Application;
import android.content.Intent;

import com.syvonia.fenravel.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen starts the core service, which puts up its keep-alive foreground notification. */
@RunWith(RobolectricTestRunner.class)
public class AcceptServiceTest {

    @Test
    public void mainScreenStartsTheKeepAliveService() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (AcceptService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);

        ServiceController<AcceptService> service = Robolectric.buildService(AcceptService.class, started)
                .create().startCommand(0, 1);
        assertEquals(AcceptService.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        // Leaves nothing registered on the shared EventBus for later tests.
        service.destroy();
        main.pause().stop().destroy();
    }
}
