package com.syvonia.fenravel.feature.kuquan;

import android.app.Activity;

import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.feature.kuquan.presenter.GroupDetailPresenterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a group needs a signed-in user: a signed-out one is sent to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailGateTest {

    @Test
    public void signedOutJoinOpensLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        GroupDetailPresenterImpl presenter = new GroupDetailPresenterImpl(activity);

        presenter.joinGroup("c1");

        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
