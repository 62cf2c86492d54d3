package com.syvonia.fenravel.feature.search.entity;

/**
 * The statistics part of a call search result; the code hands it on without reading it.
 */
public class SearchCallListDesc {
}
