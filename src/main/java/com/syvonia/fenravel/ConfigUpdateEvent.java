/*
 * Event that carries one success flag; GlobalConfigManager posts it with true once a fetched
 * config parses.
 */
package com.syvonia.fenravel;

public class ConfigUpdateEvent {

    boolean success;

    public ConfigUpdateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
