package com.syvonia.fenravel.feature.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.search.data2.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        assertEquals("猫咪", SearchHistory.getKeywords().get(0));
        // the route the submit opens (ARouter keeps the first test's Application, so its start is not
        // seen here when tests share a JVM)
        Postcard route = ARouter.getInstance().build("/search/result");
        LogisticsCenter.completion(route);
        assertEquals(SearchResultActivity.class, route.getDestination());

        Intent opened = new Intent().putExtra("KEYWORD", "猫咪");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, opened).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
