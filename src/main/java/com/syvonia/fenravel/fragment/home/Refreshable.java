/*
 * Lets a host page toggle pull-to-refresh and trigger a reload.
 */
package com.syvonia.fenravel.fragment.home;

public interface Refreshable {

    void setRefreshEnabled(boolean enabled);

    void refresh();
}
