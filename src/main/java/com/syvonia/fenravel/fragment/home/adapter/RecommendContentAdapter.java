package com.syvonia.fenravel.fragment.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.entity.home.model.HomeModel;
import com.syvonia.fenravel.entity.home.model.RecommendModel;
import com.syvonia.fenravel.entity.home.model.RecommendPagedList;

import java.util.List;

/**
 * 首页推荐列表：第0项是横跨两列的头部推荐，其后是猜你喜欢的视频卡片（两列瀑布流）。
 * 点击卡片进入视频详情；第一张卡片布局完成且页面可见时回调OnFirstChildLayoutListener一次。
 */
public class RecommendContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIDEO = 1;

    /** 第一张卡片在屏幕上的位置和大小，以及它的数据 */
    public interface OnFirstChildLayoutListener {
        void onFirstChildLayout(int x, int y, int width, int height, RecommendModel model);
    }

    private OnFirstChildLayoutListener firstChildLayoutListener;
    private boolean visible;
    private View firstChild;
    private RecommendModel firstModel;

    public RecommendContentAdapter(OnFirstChildLayoutListener listener) {
        this.firstChildLayoutListener = listener;
    }

    public void setOnFirstChildLayoutListener(OnFirstChildLayoutListener listener) {
        this.firstChildLayoutListener = listener;
    }

    public void onVisible() {
        visible = true;
        if (firstChild != null) {
            reportFirstChildLayout(firstChild, firstModel);
        }
    }

    public void onInvisible() {
        visible = false;
    }

    private List<RecommendModel> guessLikeList() {
        return RecommendPagedList.getInstance().getGuessLikeList();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_VIDEO;
    }

    @Override
    public int getItemCount() {
        return 1 + guessLikeList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // 头部推荐横向滑动
            HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
            LinearLayout header = new LinearLayout(parent.getContext());
            header.setOrientation(LinearLayout.HORIZONTAL);
            scroller.addView(header);
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            scroller.setLayoutParams(lp);
            return new HeaderHolder(scroller);
        }
        return new VideoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            LinearLayout header = (LinearLayout) ((ViewGroup) holder.itemView).getChildAt(0);
            header.removeAllViews();
            int cardWidth = (int) (120 * header.getResources().getDisplayMetrics().density);
            HomeModel homeModel = RecommendPagedList.getInstance().getHomeModel();
            if (homeModel != null && homeModel.getVideos() != null) {
                for (RecommendModel model : homeModel.getVideos()) {
                    View card = LayoutInflater.from(header.getContext())
                            .inflate(R.layout.item_home_recommend, header, false);
                    header.addView(card, new LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    new VideoHolder(card).bind(model);
                }
            }
        } else {
            RecommendModel model = guessLikeList().get(position - 1);
            ((VideoHolder) holder).bind(model);
            if (position == 1) {
                firstChild = holder.itemView;
                firstModel = model;
                reportFirstChildLayout(firstChild, firstModel);
            } else if (holder.itemView == firstChild) {
                firstChild = null;
            }
        }
    }

    private void reportFirstChildLayout(final View view, final RecommendModel model) {
        view.post(() -> {
            if (firstChildLayoutListener != null && visible && view.getWidth() > 0 && view.isAttachedToWindow()) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                firstChildLayoutListener.onFirstChildLayout(location[0], location[1],
                        view.getWidth(), view.getHeight(), model);
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.recommend_item_cover);
            title = itemView.findViewById(R.id.recommend_item_title);
        }

        void bind(final RecommendModel model) {
            title.setText(model.getTitle());
            if (!TextUtils.isEmpty(model.getCover())) {
                ImageRequest2.loadUrl(cover, model.getCover()).build().submit();
            } else {
                cover.setImageDrawable(null);
            }
            itemView.setOnClickListener(v -> ARouter.getInstance()
                    .build("/detail/call")
                    .withInt("from", 4)
                    .withString("vtMid", model.getVideoId())
                    .navigation());
        }
    }
}
