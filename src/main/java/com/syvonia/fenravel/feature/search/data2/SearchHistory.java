package com.syvonia.fenravel.feature.search.data2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.syvonia.fenravel.AppContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Search history manager.<br>
 * Support add keyword, clear history and get the history.
 *
 * @see AppContext
 */
public class SearchHistory {

    /**
     * Name of the {@link SharedPreferences}.
     */
    private static final String PREFS_NAME = "fenravel_search";

    /**
     * The history key of the search history, value is a JSON array of the keywords, oldest first
     * (a string set would not keep their order).
     */
    private static final String HISTORY_KEY = "fenravel_search_list";

    private static final int MAX_SIZE = 32;

    private static final int TRIM_TARGET_SIZE = 16;

    /**
     * Kept in insertion order, so the oldest keyword comes first. Adding a keyword that is already
     * present keeps its old position.
     */
    private static Set<String> history = Collections.synchronizedSet(new LinkedHashSet<>());

    private static SharedPreferences prefs = AppContext.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    public static void addKeyword(String keyword) {
        if (null != history) {
            history.add(keyword);

            // if above the max size, keep only the newest TRIM_TARGET_SIZE keywords.
            if (history.size() > MAX_SIZE) {
                // At 33 entries start is 17, so entries 17 to 32 are kept. These are the 16
                // newest.
                int start = history.size() - TRIM_TARGET_SIZE;
                String[] array = history.toArray(new String[history.size()]);
                history.clear();
                history.addAll(Arrays.asList(Arrays.copyOfRange(array, start, array.length)));
            }

            if (null != prefs) {
                prefs.edit().putString(HISTORY_KEY, new Gson().toJson(history)).apply();
            }
        }
    }

    /**
     * Merges the stored keywords into memory and returns them newest first. Returns null when
     * nothing is stored or the stored set is empty.
     */
    @Nullable public static List<String> getKeywords() {
        List<String> keywords = null;

        if (null != history && null != prefs && prefs.contains(HISTORY_KEY)) {
            String[] keys = new Gson().fromJson(prefs.getString(HISTORY_KEY, null), String[].class);
            if (null != keys && keys.length > 0) {
                history.addAll(Arrays.asList(keys));
                String[] list = history.toArray(new String[history.size()]);
                keywords = Arrays.asList(list);
                Collections.reverse(keywords);
            }
        }

        return keywords;
    }


    public static void clear() {
        if (null != history) {
            history.clear();
        }

        if (null != prefs) {
            // A null value removes the key, so getKeywords() returns null until a keyword is added
            // again.
            prefs.edit().putString(HISTORY_KEY, null).apply();
        }
    }
}
