/*
 * Holds an engine's outcome for PlayerController: a playable uri, an optional proxy uri and backup
 * uri, and error text with a code. The controller counts it as success only when errorCode is 0
 * and uriStr is non-empty.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

public class PlayResult {

    private String uriStr;
    private String error;
    private String backupUriStr;
    private String proxyUri;
    /**
     * Defaults to 0, the value the controller reads as success, so a failure shows only through a
     * non-zero code or an empty uriStr.
     */
    private int errorCode = 0;
    private PlayMode mode = null;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return this.error;
    }

    public void setUriStr(String uriStr) {
        this.uriStr = uriStr;
    }

    public String getUriStr() {
        return this.uriStr;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public PlayMode getMode() {
        return this.mode;
    }

    public void setMode(PlayMode mode) {
        this.mode = mode;
    }

    public String getBackupUriStr() {
        return this.backupUriStr;
    }

    public void setBackupUriStr(String backupUriStr) {
        this.backupUriStr = backupUriStr;
    }

    public String getProxyUri() {
        return this.proxyUri;
    }

    public void setProxyUri(String proxyUri) {
        this.proxyUri = proxyUri;
    }


    @Override
    public String toString() {
        // mode is left out of this text.
        return "Result{uriStr=\'" + this.uriStr + '\'' + ", error=\'" + this.error + '\'' + ", backupUriStr=\'" + this.backupUriStr + '\'' + ", proxyUri=\'" + this.proxyUri + '\'' + ", errorCode=" + this.errorCode + '}';
    }
}
