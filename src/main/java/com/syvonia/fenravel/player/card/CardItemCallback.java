/*
 * Binds the shared card callback to this package's main-list item and card data types.
 */
package com.syvonia.fenravel.player.card;

import com.commonview.card.CardCallback;

public interface CardItemCallback extends CardCallback<CardDataItemForMain, CardItemData> {

}
