package com.syvonia.fenravel.feature.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A search result's actions: sharing counts the share on its row (CallSearchPresenterImpl's share
 * callback), and a like while logged out asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultActionsTest {

    @Test
    public void shareCountsAndLikeNeedsLogin() throws Exception {
        TestBackend.get();
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("KEYWORD", "猫咪")).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ViewGroup actions = (ViewGroup) ((ViewGroup) layout(list).getChildAt(0)).getChildAt(2);
        String shares = ((TextView) actions.getChildAt(1)).getText().toString();
        int before = Integer.parseInt(shares.substring(shares.indexOf(' ') + 1));

        actions.getChildAt(1).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup panel = (ViewGroup) picker.findViewById(android.R.id.content);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        actions = (ViewGroup) ((ViewGroup) layout(list).getChildAt(0)).getChildAt(2);
        assertEquals("分享 " + (before + 1), ((TextView) actions.getChildAt(1)).getText().toString());

        actions.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
