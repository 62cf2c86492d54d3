package com.syvonia.fenravel.feature.search;

import android.app.Activity;

import com.syvonia.fenravel.feature.ViewRecorder;
import com.syvonia.fenravel.feature.search.data2.SearchHistory;
import com.syvonia.fenravel.feature.search.contract.SearchContract;
import com.syvonia.fenravel.feature.search.contract.SuggestContract;
import com.syvonia.fenravel.feature.search.presenter.SearchPresenterImpl;
import com.syvonia.fenravel.feature.search.presenter.SuggestPresenterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The search home: hot words and suggestions from the backend stand-in, history kept and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    private final ViewRecorder recorder = new ViewRecorder();

    @Before
    public void setUp() {
        TestBackend.get();
    }

    @Test
    public void hotWordsComeFromTheBackend() throws Exception {
        SearchPresenterImpl presenter = new SearchPresenterImpl();
        presenter.attachView(recorder.of(SearchContract.SearchView.class));

        presenter.loadHotWords();

        recorder.await("showHotWords:true");
        assertEquals(Arrays.asList("生日快乐", "猫咪", "烟花", "海边"), presenter.getHotWords());
    }

    @Test
    public void suggestionsForAPrefixAndNoneForAnEmptyWord() throws Exception {
        recorder.activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestPresenterImpl presenter = new SuggestPresenterImpl();
        presenter.attachView(recorder.of(SuggestContract.SuggestView.class));

        presenter.fetchSuggestions("");
        assertEquals(Arrays.asList("hideSuggestions", "getActivity"), recorder.calls);

        presenter.fetchSuggestions("猫咪");
        recorder.await("showSuggestions:" + Collections.singletonList("可爱猫咪接电话"));
    }

    @Test
    public void historyIsKeptNewestFirstAndCleared() {
        SearchPresenterImpl presenter = new SearchPresenterImpl();
        presenter.attachView(recorder.of(SearchContract.SearchView.class));

        presenter.saveKeyword("");
        presenter.saveKeyword("烟花");
        presenter.saveKeyword("猫咪");
        assertEquals(Arrays.asList("猫咪", "烟花"), presenter.getHistory());

        presenter.clearHistory();
        assertNull(presenter.getHistory());
        assertFalse(recorder.calls.isEmpty());
    }

    @Test
    public void historyKeepsItsOrderAfterARestart() throws Exception {
        SearchPresenterImpl presenter = new SearchPresenterImpl();
        presenter.attachView(recorder.of(SearchContract.SearchView.class));
        presenter.clearHistory();
        for (String word : Arrays.asList("烟花", "猫咪", "海边日落", "萌宠", "生日快乐")) {
            presenter.saveKeyword(word);
        }

        // a new process starts with only what the preferences kept
        Field history = SearchHistory.class.getDeclaredField("history");
        history.setAccessible(true);
        ((Set<?>) history.get(null)).clear();

        assertEquals(Arrays.asList("生日快乐", "萌宠", "海边日落", "猫咪", "烟花"), presenter.getHistory());
        presenter.clearHistory();
    }
}
