package com.welrovan.ios.iphonex.popupdialog;

import android.graphics.drawable.Drawable;

/**
 * One entry of AppPopupMenu: the id reported on tap, its title and icon, and whether it can be
 * tapped.
 */
public class ActionItem {

    private int actionId;
    private String title;
    private Drawable icon;
    private boolean enabled;

    public ActionItem(int actionId, String title, Drawable icon, boolean enabled) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
        this.enabled = enabled;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
