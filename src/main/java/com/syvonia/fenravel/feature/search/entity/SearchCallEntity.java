package com.syvonia.fenravel.feature.search.entity;

import com.syvonia.fenravel.entity.media.VideoInfo;

/**
 * One call video of a search result.
 */
public class SearchCallEntity {
    public VideoInfo video;
}
