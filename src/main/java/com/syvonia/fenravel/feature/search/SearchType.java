/*
 * Integer type codes for the search surfaces: suggestion box, result list and call search.
 */
package com.syvonia.fenravel.feature.search;

public class SearchType {

    /**
     * 搜索提示框
     */
    public final static int TYPE_SUGGEST = 1;
    /**
     * 搜索结果列表
     */
    public final static int TYPE_RESULT = 2;

    public final static int TYPE_CALL = 3;
}
