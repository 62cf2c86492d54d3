/*
 * Mutable holder for one tip's state: a type code, title, arbitrary extra, visibility, the
 * player's decode type, a tip-layer listener and an Android Message. Every field starts at its
 * Java default (0, null or false) and is read and written only through plain getters and setters.
 */
package com.syvonia.fenravel.player.tip;

import android.os.Message;

import com.syvonia.fenravel.player.feedplayer.DecodeType;
import com.syvonia.fenravel.player.feedplayer.facade.AbsUiPlayerTipLayer;

public class TipInfo {

    private int type;
    private String title;
    private Object extra;
    /**
     * Starts false, so a new TipInfo reports not visible until setVisible(true) is called.
     */
    private boolean visible;
    private DecodeType player;
    /**
     * Stays null unless setListener is called, so readers must allow for no listener.
     */
    private AbsUiPlayerTipLayer.TipListener listener;
    private Message message;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DecodeType getPlayer() {
        return player;
    }

    public void setPlayer(DecodeType player) {
        this.player = player;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
    public AbsUiPlayerTipLayer.TipListener getListener() {
        return listener;
    }
    public void setListener(AbsUiPlayerTipLayer.TipListener listener){
        this.listener=listener;
    }

    public void reset() {
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
