package com.syvonia.fenravel.feature.search.entity;

import java.util.List;

/**
 * vdata of /api/client/v2/video/search/getSuggestList.
 */
public class TipsList {
    private List<String> suggestList;

    public List<String> getSuggestList() {
        return suggestList;
    }
}
