package com.syvonia.fenravel.player.card;

import com.commonview.card.CardListener;

/**
 * 卡片事件监听
 */
public interface CardMainListener extends CardListener<CardDataItemForMain> {

}
