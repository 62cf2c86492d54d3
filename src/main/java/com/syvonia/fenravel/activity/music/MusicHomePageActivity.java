package com.syvonia.fenravel.activity.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.entity.music.MusicInfo;
import com.syvonia.fenravel.music.list.MusicListContract;
import com.syvonia.fenravel.plugin.videoplayer.AudioPlayer;
import com.syvonia.fenravel.presenter.music.MusicVideoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐主页：音乐名和歌手（AudioPlayer 循环播放这首音乐），用这首音乐的视频分页列表；点视频进详情。
 */
public class MusicHomePageActivity extends AppCompatActivity {

    private static final String EXTRA_MUSIC_ID = "MUSIC_ID";

    private MusicVideoPresenter presenter;
    private final List<VideoInfo> videos = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();
    private TextView nameView;
    private View emptyView;
    private boolean loading;
    private boolean noMore;

    /**
     * MusicVideoPresenter 把界面回调发给 MusicListPresenter（契约里两个角色的名字是反的），
     * 由这个内部对象接收。
     */
    private final MusicListContract.MusicListPresenter callbacks = new MusicListContract.MusicListPresenter() {
        @Override
        public void attachView(MusicListContract.MusicListView view) {
        }

        @Override
        public MusicListContract.MusicListView getView() {
            return presenter;
        }

        /** 音乐信息已到 */
        @Override
        public void playMusic(MusicInfo musicInfo) {
            if (musicInfo != null) {
                nameView.setText(musicInfo.getMtName() + " - " + musicInfo.getMtSinger());
                AudioPlayer.getInstance().load(musicInfo.getMtUrl());
            }
        }

        /** 第一页 */
        @Override
        public void setVideos(List<VideoInfo> list) {
            loading = false;
            videos.clear();
            videos.addAll(list);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        /** 追加后的整个列表 */
        @Override
        public void appendVideos(List<VideoInfo> list) {
            setVideos(list);
        }

        /** 第一页失败，但已有列表 */
        @Override
        public void onRefresh() {
            loading = false;
        }

        /** 没有下一页了 */
        @Override
        public void onLoadMore() {
            loading = false;
            noMore = true;
        }

        /** 下一页失败 */
        @Override
        public void onPlayClick() {
            loading = false;
        }

        /** 第一页为空或失败，也没有旧列表 */
        @Override
        public void onPauseClick() {
            loading = false;
            emptyView.setVisibility(View.VISIBLE);
        }

        /** 没有网络 */
        @Override
        public void onPrevClick() {
            loading = false;
        }

        @Override
        public void onNextClick() {
        }
    };

    public static void start(Context context, String musicId) {
        Intent intent = new Intent(context, MusicHomePageActivity.class);
        intent.putExtra(EXTRA_MUSIC_ID, musicId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_home);
        nameView = findViewById(R.id.music_home_name);
        emptyView = findViewById(R.id.music_home_empty);
        RecyclerView list = findViewById(R.id.music_home_videos);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !noMore && !videos.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    presenter.showLoading();
                }
            }
        });
        AudioPlayer.getInstance().createPlayer();
        presenter = new MusicVideoPresenter(this, callbacks);
        loading = true;
        presenter.showMessage(getIntent().getStringExtra(EXTRA_MUSIC_ID));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayer.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
    }

    /** 每行是视频标题和作者，点一下进详情 */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VideoInfo video = videos.get(position);
            ((TextView) holder.itemView).setText(video.getVtTitle() + "  @" + video.getuNikeName());
            holder.itemView.setOnClickListener(v -> presenter.showVideo(video));
        }
    }
}
