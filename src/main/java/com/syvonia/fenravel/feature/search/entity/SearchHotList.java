package com.syvonia.fenravel.feature.search.entity;

import java.util.List;

/**
 * vdata of /api/client/v2/video/search/getHotWordList.
 */
public class SearchHotList {
    private List<String> hotWordList;

    public List<String> getHotWordList() {
        return hotWordList;
    }
}
