/*
 * Callbacks PlayerFactory hands to each engine; PlayerController acts on onPostExecute and
 * onError.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

public interface PlayModeListener {

    void onPreExecute(PlayRequest request);

    void onPostExecute(PlayRequest request, PlayResult result);

    void onCancelled(PlayRequest request);

    void onError(PlayRequest request, PlayResult result);
}
