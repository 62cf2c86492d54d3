/*
 * Contract between the card feed and a video player. Callers hand over a card data item with an
 * optional default item, position and extras bundle to prepare or play it. They then drive and
 * query the player through pause, stop, release, key and scroll-state calls. SquarePlayHelper
 * reads isPlaying and getCurrentItemView to decide on auto play. String constants are grouped by
 * source-retained StringDef annotations for lint checks.
 */
package com.syvonia.fenravel.player;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.view.KeyEvent;

import com.syvonia.fenravel.player.card.CardDataItemForMain;
import com.syvonia.fenravel.player.card.CardItemCallback;
import com.syvonia.fenravel.player.card.CardItemData;
import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerView {
    /**
     * Source retention means lint can flag strings outside these constants, but nothing is checked
     * at runtime.
     */
    @StringDef({
            INDEX_KEY,
            ACTION_UPDATE_TOP_HEIGHT
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface StateDef {
    }

    /**
     * Limits createMessage's action to ACTION_CANCEL_AUTO_PLAY, the only listed value.
     */
    @StringDef({
            ACTION_CANCEL_AUTO_PLAY// 取消自动播放
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionDef {
    }

    String INDEX_KEY = "_index";
    String ACTION_UPDATE_TOP_HEIGHT = "updateTopHeight";

    String ACTION_CANCEL_AUTO_PLAY = "cancelAutoPlay";

    /**
     * Same starting value as BasePlayer's currentIndex.
     */
    int DEFAULT_INDEX = 0;

    /**
     * 播放某一个item
     *
     * @param data   数据Item
     * @param index  当前位置
     * @param extras 额外信息
     */
    void playItem(@NonNull CardDataItemForMain data,
                  @Nullable CardItemData defaultItem,
                  @Nullable PlayerPosition index, @Nullable Bundle extras);

    /**
     * 准备播放
     *
     * @param data   数据Item
     * @param index  当前位置
     * @param extras 额外信息
     */
    void prepareItem(@NonNull CardDataItemForMain data,
                     @Nullable CardItemData defaultItem,
                     @Nullable PlayerPosition index, @Nullable Bundle extras);

    /**
     * 当前是否正在播放
     */
    boolean isPlaying();

    /**
     * 停止当前的播放
     */
    void stopPlay();

    /**
     * 播放器按键
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    Message createMessage(@NonNull @ActionDef String action, int what, String data, @Nullable Message message);

    float getProgressRatio();

    void pausePlay();

    void setScrollState(int newState);

    void bindCardItem(CardDataItemForMain itemEntry, CardItemCallback cardItemCallback);

    boolean isAutoPlayEnabled();

    void releasePlayer();

    /**
     * 正在播放的url
     */
    String getPlayUrl();

    boolean isFullScreen();

    /**
     * SquarePlayHelper compares this by identity with a card view so it does not restart the card
     * already playing.
     */
    AbsPlayerCardItemView getCurrentItemView();
}
