package com.syvonia.fenravel.player.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syvonia.fenravel.player.card.view.AbsPlayerCardItemView;
import com.syvonia.fenravel.player.card.view.CardViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表适配器: 卡片视图由 CardViewFactory 按 CardType 创建, 卡片动作交给 CardMainListener.
 */
public class CardRecyclerViewAdapterForMain extends RecyclerView.Adapter<CardRecyclerViewAdapterForMain.CardHolder> {

    private final List<CardDataItemForMain> items = new ArrayList<>();
    private final CardMainListener listener;

    public CardRecyclerViewAdapterForMain(CardMainListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CardDataItemForMain> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getCardType().ordinal();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AbsPlayerCardItemView view = (AbsPlayerCardItemView) CardViewFactory.getInstance()
                .createCardView(parent.getContext(), viewType);
        view.setCardListener(listener);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        ((AbsPlayerCardItemView) holder.itemView).bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }
}
