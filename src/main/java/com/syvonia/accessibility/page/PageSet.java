package com.syvonia.accessibility.page;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings pages already handled in this repair run.
 */
public class PageSet {

    private static final PageSet instance = new PageSet();
    private final Set<String> pages = new HashSet<>();

    public static PageSet getInstance() {
        return instance;
    }

    public synchronized void clear() {
        pages.clear();
    }
}
