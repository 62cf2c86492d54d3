package com.syvonia.fenravel.player.card;

import com.syvonia.fenravel.player.feedplayer.source.VideoSource;

/**
 * 首页/列表里一张卡片的数据.
 */
public class CardDataItemForMain {

    private final CardType cardType;
    private VideoSource videoSource;

    public CardDataItemForMain(CardType cardType) {
        this.cardType = cardType;
    }

    public CardType getCardType() {
        return cardType;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }
}
