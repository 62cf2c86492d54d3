package com.syvonia.fenravel.activity.seek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.entity.media.DetailParams;
import com.syvonia.fenravel.entity.media.VideoInfo;

import java.util.List;

/**
 * 多个视频的详情（如酷圈里一个圈子的视频）：调用方先把视频放进DetailDataTransfer，
 * 再从第index个开始上下滑动浏览；其余参数随Intent带上，作为DetailParams交给presenter。
 * canLoadMore时，看到最后一个视频就按type加载下一页（pageIndex是列表页已显示的页数，即下一页的下标）。
 */
public class MultiSeekDetailActivity extends SeekDetailActivity {

    private boolean canLoadMore;
    private int pageIndex;

    public static void start(Context context, int type, int index, int pageSize, int pageIndex, String uMid,
                             String vtMid, String groupId, boolean canLoadMore, boolean showComment) {
        Intent intent = new Intent(context, MultiSeekDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("index", index);
        intent.putExtra("pageSize", pageSize);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("uMid", uMid);
        intent.putExtra(EXTRA_VIDEO_ID, vtMid);
        intent.putExtra("groupId", groupId);
        intent.putExtra("canLoadMore", canLoadMore);
        intent.putExtra("showComment", showComment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        canLoadMore = intent.getBooleanExtra("canLoadMore", false);
        pageIndex = intent.getIntExtra("pageIndex", 0);
        super.onCreate(savedInstanceState);
        DetailParams params = new DetailParams();
        params.type = intent.getIntExtra("type", 0);
        params.pageSize = intent.getIntExtra("pageSize", 20);
        params.pageIndex = pageIndex;
        params.uMid = intent.getStringExtra("uMid");
        params.videosId = intent.getStringExtra(EXTRA_VIDEO_ID);
        params.groupId = intent.getStringExtra("groupId");
        presenter.loadParams(params);
    }

    @Override
    protected void onLastVideoShown() {
        if (canLoadMore) {
            presenter.setTabIndex(pageIndex);
        }
    }

    @Override
    public void showList(List<VideoInfo> list, int pageIndex) {
        if (list.isEmpty()) {
            showEmpty();
            return;
        }
        this.pageIndex = pageIndex + 1;
        super.showList(list, pageIndex);
    }

    @Override
    public void showEmpty() {
        canLoadMore = false;
        super.showEmpty();
    }
}
