package com.syvonia.accessibility.state;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Permission ids the guide flow has walked through in this run, in order.
 */
public class PermissionIdSet {

    private static final PermissionIdSet instance = new PermissionIdSet();
    private final Set<Integer> ids = new LinkedHashSet<>();

    public static PermissionIdSet getInstance() {
        return instance;
    }

    public synchronized void addId(int id) {
        ids.add(id);
    }

    public synchronized Set<Integer> getIds() {
        return new LinkedHashSet<>(ids);
    }

    public synchronized void clear() {
        ids.clear();
    }
}
