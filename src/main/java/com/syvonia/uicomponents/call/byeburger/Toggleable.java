/*
 * Contract for views that are shown or hidden by animation; the state is SHOWN (1) or HIDDEN (0).
 */
package com.syvonia.uicomponents.call.byeburger;

public interface Toggleable {
    public static int SHOWN = 1;
    public static int HIDDEN = 0;
    void show();

    void setOffset(float offset);

    void setMode(int mode);

    void hide();

    int getState();
}
