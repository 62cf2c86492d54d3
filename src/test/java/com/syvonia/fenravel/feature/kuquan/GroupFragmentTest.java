package com.syvonia.fenravel.feature.kuquan;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.kuquan.fragment.GroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The groups tab for a signed-out user lists the recommended groups under their header row.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    @Test
    public void signedOutUserSeesTheRecommendedGroups() throws Exception {
        TestBackend.get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.group_list);

        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the header row and the three groups of the stand-in
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
