/*
 * Mutable bean for one repair step: a title, an icon Drawable and a description. Each field stays
 * null until its setter runs, and each getter returns whatever was last set.
 */
package com.syvonia.accessibility.repair;

import android.graphics.drawable.Drawable;

/**
 * 修复步骤项.
 */
public class RepairItem {
    private String title;
    private Drawable icon;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
