/*
 * Holds the outcome of a permission request: an overall status code and message, plus two
 * integer-keyed maps, one of integer statuses and one of Intents. The setters keep the map
 * references they are given, so the caller's map and this object share later changes.
 */
package com.syvonia.permissions.model;

import android.content.Intent;

import java.util.Map;

public class PermissionResult {
    private int status;
    private String message;
    private Map<Integer, Integer> statusMap;
    private Map<Integer, Intent> intentMap;

    public Map<Integer, Intent> getIntentMap() {
        return intentMap;
    }

    /**
     * Stores the caller's map itself, so later edits to that map show up here as well.
     */
    public void setIntentMap(Map<Integer, Intent> intentMap) {
        this.intentMap = intentMap;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<Integer, Integer> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<Integer, Integer> statusMap) {
        this.statusMap = statusMap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
