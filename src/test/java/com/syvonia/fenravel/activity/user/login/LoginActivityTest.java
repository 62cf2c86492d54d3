package com.syvonia.fenravel.activity.user.login;

import android.os.Looper;
import android.widget.EditText;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with the phone and the SMS code the backend stand-in sent; a wrong code keeps the user out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800138000";
    private static final String OTHER_PHONE = "13900139000";

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private LoginActivity requestCode(BackendServer backend, String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_send_code).performClick();
        await(() -> backend.smsCode(phone) != null);
        assertNotNull(backend.smsCode(phone));
        return login;
    }

    /** UserPrefs is a process-wide singleton: leave no signed-in user for later tests. */
    @After
    public void signOut() {
        UserPrefs.getInstance().clearUser();
    }

    @Test
    public void rightCodeSignsIn() throws Exception {
        BackendServer backend = TestBackend.get();
        new File(AppConfig.HEAD_DIR).mkdirs();
        LoginActivity login = requestCode(backend, PHONE);
        ((EditText) login.findViewById(R.id.login_code)).setText(backend.smsCode(PHONE));
        login.findViewById(R.id.login_submit).performClick();
        await(login::isFinishing);

        assertTrue(login.isFinishing());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        assertEquals(PHONE, UserPrefs.getInstance().getUserInfo().getPhone());
        // the portrait is downloaded once signed in
        await(() -> UserPrefs.getInstance().getUserInfo().getHeadPortraitPath() != null);
        assertTrue(new File(UserPrefs.getInstance().getUserInfo().getHeadPortraitPath()).length() > 0);
    }

    @Test
    public void wrongCodeKeepsTheUserOut() throws Exception {
        BackendServer backend = TestBackend.get();
        LoginActivity login = requestCode(backend, OTHER_PHONE);
        String wrong = "0000".equals(backend.smsCode(OTHER_PHONE)) ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.login_code)).setText(wrong);
        login.findViewById(R.id.login_submit).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(login.isFinishing());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }

    @Test
    public void weChatSignInSaysTheAppIsNotInstalled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx).performClick();

        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}
