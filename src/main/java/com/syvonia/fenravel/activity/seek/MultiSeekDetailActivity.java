package com.syvonia.fenravel.activity.seek;

import android.content.Context;
import android.content.Intent;

/**
 * 多个视频的详情（如酷圈里一个圈子的视频）：调用方先把视频放进DetailDataTransfer，
 * 再从第index个开始上下滑动浏览；其余参数随Intent带上，与DetailParams的字段对应。
 */
public class MultiSeekDetailActivity extends SeekDetailActivity {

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
}
