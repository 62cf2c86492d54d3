package com.syvonia.fenravel.feature.search.entity;

import java.util.List;

/**
 * vdata of /api/client/v2/video/search/getCallSearch: one page of call videos.
 */
public class SearchCallList {
    private List<SearchCallEntity> callLinkList;
    private SearchCallListDesc statisticsEntity;

    public List<SearchCallEntity> getCallLinkList() {
        return callLinkList;
    }

    public SearchCallListDesc getStatisticsEntity() {
        return statisticsEntity;
    }
}
