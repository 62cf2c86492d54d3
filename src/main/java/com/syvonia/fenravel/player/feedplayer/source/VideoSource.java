/*
 * Holds the URL that PlayerController.play copies into a new PlayRequest.
 */
package com.syvonia.fenravel.player.feedplayer.source;

public class VideoSource {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
