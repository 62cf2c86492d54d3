/*
 * Callbacks for a chosen keyword: one submits the search, the other only records it with a type.
 */
package com.syvonia.fenravel.feature.search;

public interface SearchKeywordListener {

    /**
     * 执行搜索，递交搜索
     */
    void onKeywordSelected(String keyword);

    /**
     * 单纯记录搜索，不递交搜索
     */
    void onKeywordCounted(String keyword,int type);

}
