package com.syvonia.fenravel.feature.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syvonia.fenravel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A word submitted on the search screen opens the result route, which lists the stand-in's videos
 * for that word.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Test
    public void submittedWordOpensItsResults() throws Exception {
        TestBackend.get();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("猫咪");
        search.findViewById(R.id.search_submit).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("猫咪", opened.getStringExtra("KEYWORD"));

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
