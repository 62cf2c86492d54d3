package com.syvonia.call.service.resident;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ringing call shows the call video window with the caller; idle ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        MultimediaInfo info = new MultimediaInfo();
        info.setMultimediaId("v1");
        info.setVideoPath(context.getFilesDir() + "/v1.mp4");
        MediaDao.getInstance().saveMedia(info);
        AppSettings.saveRingId("v1");
    }

    private List<View> windows(ResidentService service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void ringingShowsCallerUntilIdle() {
        ResidentService service = Robolectric.setupService(ResidentService.class);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        List<View> shown = windows(service);
        assertEquals(1, shown.size());
        TextView name = shown.get(0).findViewById(R.id.call_show_name);
        assertEquals("13800138000", name.getText().toString());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows(service).isEmpty());
    }
}
