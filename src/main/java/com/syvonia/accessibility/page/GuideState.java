package com.syvonia.accessibility.page;

/**
 * The host screen's request code for the repair flow (2 to 7 name the screen to return to, -1
 * none): set by the check screen, read by the end screen and by the host when it resumes.
 */
public class GuideState {

    public static int sourceType = -1;
}
