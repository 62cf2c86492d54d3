package com.syvonia.fenravel.feature.search;

import android.view.View;
import android.widget.EditText;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.search.data2.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Submitting an empty word on the search screen is refused: nothing is kept in history, no result
 * screen opens and the search home stays shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyWordTest {

    @Test
    public void emptyWordIsRefused() {
        TestBackend.get();
        SearchHistory.clear();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("");
        search.findViewById(R.id.search_submit).performClick();

        assertNull(SearchHistory.getKeywords());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_home).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_suggestions).getVisibility());
    }
}
