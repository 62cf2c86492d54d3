/*
 * Stand-in for AgentWeb 1.x (com.just.library), which no registry serves: the title callback type the
 * code implements.
 */
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    /** Told the title of each page the web view loads. */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
