/*
 * Callbacks for when a search starts, which keyword it uses, and when it ends.
 */
package com.syvonia.fenravel.feature.search;

public interface SearchStateListener {
    void onSearchStart();

    void onSearchKeyword(String keyword);

    void onSearchEnd();
}
