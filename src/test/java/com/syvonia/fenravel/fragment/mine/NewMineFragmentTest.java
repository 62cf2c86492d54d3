package com.syvonia.fenravel.fragment.mine;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of a signed-in user shows the name and the works/calls counts the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class NewMineFragmentTest {

    @Test
    public void signedInUserSeesNameAndCounts() throws Exception {
        BackendServer backend = TestBackend.get();
        UserInfo user = new UserInfo();
        user.setId("u1");
        user.setNickname("小明");
        UserPrefs.getInstance().saveUser(user);
        UserPrefs.getInstance().setLoggedIn();
        int works = 0;
        int calls = 0;
        for (JsonObject v : backend.videos()) {
            if ("u1".equals(v.get("uMid").getAsString())) {
                works++;
                calls += v.get("vtCountDownload").getAsInt();
            }
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewMineFragment()).commitNow();
        TextView worksView = activity.findViewById(R.id.mine_works_count);
        for (int i = 0; i < 200 && "0".equals(worksView.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("小明", ((TextView) activity.findViewById(R.id.mine_name)).getText().toString());
        assertEquals(String.valueOf(works), worksView.getText().toString());
        assertEquals(String.valueOf(calls), ((TextView) activity.findViewById(R.id.mine_call_count)).getText().toString());
    }
}
