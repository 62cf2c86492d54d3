/*
 * Supplies a RecyclerView with video detail rows, one row per VideoInfo in the backing list. Every
 * row is inflated from one layout and filled in bindVideoViewHolder. That method reports the
 * showing to PlayStatistics, sets the texts, cover and counts, and attaches handlers for like,
 * share, set and user taps. Like state is stored in ContactBehaviorDao, keyed by the video's mid,
 * and the like count is changed on the VideoInfo object itself, so a later rebind shows the
 * updated number. The other taps are passed out through VideoActionListener.
 */
package com.syvonia.fenravel.adapter.seek;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenravel.commonmodule.widget.shinebutton.ShineButton;
import com.text.codec.TextConverter;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.statistics.PlayStatistics;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.plugin.videoplayer.KuVideoView;
import com.syvonia.fenravel.utils.StringUtils;
import com.syvonia.fenravel.utils.ImageLoader;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.uicomponents.call.view.LoveView;

import java.util.ArrayList;
import java.util.List;

public class SeekDetailAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private VideoActionListener listener;

    /**
     * Starts out as an empty list and is replaced as a whole by setVideoList. If it is ever set to
     * null, getItemCount reports 0.
     */
    private List<VideoInfo> videoList;

    /**
     * Counts at or above this value are shown as StringUtils.formatTenThousand output with a "w"
     * suffix. Counts below it are shown as the plain number.
     */
    private final int wanThreshold = 10000;

    private boolean isFirstLoad = false;

    /**
     * Pixel size the avatar is loaded at. It is 46dp, converted once in the constructor using this
     * context's density.
     */
    private int avatarWidth, avatarHeight;

    /**
     * Passed to the like button, and used to open the login screen when a user who is not logged
     * in taps like.
     */
    private Activity activity;

    public SeekDetailAdapter(Context context, VideoActionListener videoActionListener, Activity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.listener = videoActionListener;
        videoList = new ArrayList<>();
        avatarWidth = SystemUtils.dpToPx(context, 46.0F);
        avatarHeight = SystemUtils.dpToPx(context, 46.0F);
    }

    /**
     * Keeps the caller's list reference rather than copying it, and does not notify the
     * RecyclerView. The caller must trigger a refresh after changing the list.
     */
    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    /**
     * There is only one row type, so viewType is passed along but never used to choose a layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is supplied only
        // so the layout parameters resolve.
        View view = inflater.inflate(R.layout.item_seek_detail_center, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a VideoViewHolder.
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public void bindVideoViewHolder(final VideoViewHolder holder, int position) {
        // position comes from RecyclerView and must be a valid index into videoList.
        final VideoInfo info = videoList.get(position);

        //统计播放内容
        PlayStatistics.getInstance().reportClientShow(info.getVtMid());
        // Each bind reports a show for this item's mid. If PlayStatistics then holds a video ID,
        // its play duration is accumulated and a play report is sent.
        if (!TextUtils.isEmpty(PlayStatistics.getInstance().getVideoId())) {
            PlayStatistics.getInstance().accumulatePlayDuration();
            PlayStatistics.getInstance().reportPlay();
        }

        holder.userName.setText("@" + info.getuNikeName());

        ImageLoader.loadCompressed(context,
                holder.userButton,
                info.getuAvatar(),
                R.drawable.default_portrait_black,
                avatarWidth, avatarHeight);

        // The title goes through TextConverter only when it is non-empty. Otherwise seekTitle
        // stays null and the view is set to "", which also clears any text left over from a
        // recycled row.
        String seekTitle = null;
        if (!TextUtils.isEmpty(info.getVtTitle())) {
            seekTitle = TextConverter.convert(info.getVtTitle());
        }
        if (!TextUtils.isEmpty(seekTitle)) {
            holder.videoTitle.setText(seekTitle);
        } else {
            holder.videoTitle.setText("");
        }

        // Items with status 2 get an empty cover key and a 0x0 size instead of the video's own
        // cover.
        if (info.getVtStatus() == 2) {
            holder.videoView.showCoverImage("", 0, 0);
        } else {
            //loading cover
            int coverWidth = 0;
            int coverHeight = 0;
            // Width and height are boxed values and may be null. If either one is null, both stay
            // 0 and the cover is requested at 0x0.
            if (info.getVtWidth() != null && info.getVtHeight() != null) {
                coverWidth = info.getVtWidth();
                coverHeight = info.getVtHeight();
            }
            holder.videoView.showCoverImage(info.getVtOssKeyCover(), coverWidth, coverHeight);
        }

        // The music name and icon are shown or hidden together, and an empty song name hides both.
        if (!TextUtils.isEmpty(info.getVtSongName())) {
            holder.musicName.setText(info.getVtSongName());
            holder.musicName.setVisibility(View.VISIBLE);
            holder.musicIcon.setVisibility(View.VISIBLE);
        } else {
            holder.musicName.setVisibility(View.GONE);
            holder.musicIcon.setVisibility(View.GONE);
        }

        //count like
        String likeCount = "";
        // For example, 0 likes shows a fixed text label, 35 shows "35", and 12000 shows
        // formatTenThousand(12000) followed by "w".
        if (info.getVtCountLike() >= wanThreshold) {
            likeCount = StringUtils.formatTenThousand(info.getVtCountLike()) + "w";
            holder.likeCount.setText(likeCount);
        } else {
            if (info.getVtCountLike() == 0) {
                holder.likeCount.setText("喜欢");
            } else {
                likeCount = "" + info.getVtCountLike();
                holder.likeCount.setText(likeCount);
            }
        }
        //count share
        String shareCount = "";
        // Shares follow the same three cases as likes, including a fixed label for zero.
        if (info.getVtCountShare() >= wanThreshold) {
            shareCount = StringUtils.formatTenThousand(info.getVtCountShare()) + "w";
            holder.shareCount.setText(shareCount);
        } else {
            if (info.getVtCountShare() == 0) {
                holder.shareCount.setText("分享");
            } else {
                shareCount = "" + info.getVtCountShare();
                holder.shareCount.setText(shareCount);
            }

        }
        //count play
        String playCount = "";
        // Play and download counts have no zero label, so 0 is shown as "0".
        if (info.getVtCountPlay() >= wanThreshold) {
            playCount = StringUtils.formatTenThousand(info.getVtCountPlay()) + "w";
            holder.playCount.setText(playCount);
        } else {
            playCount = "" + info.getVtCountPlay();
            holder.playCount.setText(playCount);
        }

        //count download
        String downCount = "";
        if (info.getVtCountDownload() >= wanThreshold) {
            downCount = StringUtils.formatTenThousand(info.getVtCountDownload()) + "w";
            holder.downCount.setText(downCount);
        } else {
            downCount = "" + info.getVtCountDownload();
            holder.downCount.setText(downCount);
        }

        //if liked in local
        if (ContactBehaviorDao.getInstance().isLiked(info.getVtMid())) {
            holder.likeButton.setChecked(true);
            if (info.getVtCountLike() == 0) {
                holder.likeCount.setText("1");
            }
        } else {
            holder.likeButton.setChecked(false);
        }

        // A double tap only ever adds a like. It does nothing when the user is logged out, when
        // the status is 2, or when the video is already liked locally, and it never opens the
        // login screen.
        holder.loveView.setOnDoubleClickListener(() -> {
            if (UserPrefs.getInstance().isLoggedIn()) {

                if (info.getVtStatus() != 2) {

                    if (!ContactBehaviorDao.getInstance().isLiked(info.getVtMid())) {
                        ContactBehaviorDao.getInstance().addLike(info.getVtMid());
                        holder.likeButton.playShineAnimation();
                        holder.likeButton.setChecked(true);
                        // The count is incremented on the shared info object, so later binds of
                        // this row start from the new value.
                        int likeCount1 = info.getVtCountLike();
                        likeCount1++;
                        info.setVtCountLike(likeCount1);

                        if (likeCount1 >= 10000) {
                            String like = StringUtils.formatTenThousand(likeCount1) + "w";
                            holder.likeCount.setText(like);
                        } else {
                            holder.likeCount.setText(String.valueOf(likeCount1));
                        }

                        if (listener != null) {
                            listener.onLikeChanged(true);
                        }
                    }
                }

            }
        });

        // Re-enabled on every bind because unliking a status-2 video disables the button, and this
        // holder may be reused for another item.
        holder.likeButton.setEnabled(true);
        holder.likeButton.bindActivity(activity);
        holder.likeButton.setOnCheckStateChangeListener((view, checked) -> {

            // A logged-out tap opens login and forces the button back to unchecked, so no like is
            // recorded.
            if (!UserPrefs.getInstance().isLoggedIn()) {
                LoginActivity.start(activity);
                holder.likeButton.setChecked(false);
                return;
            }

            if (checked) {

                ContactBehaviorDao.getInstance().addLike(info.getVtMid());
                int likeCount1 = info.getVtCountLike();
                likeCount1++;
                info.setVtCountLike(likeCount1);

                if (likeCount1 >= 10000) {
                    String like = StringUtils.formatTenThousand(likeCount1) + "w";
                    holder.likeCount.setText(like);
                } else {
                    holder.likeCount.setText(String.valueOf(likeCount1));
                }

                if (listener != null) {
                    listener.onLikeChanged(true);
                }

            } else {
                ContactBehaviorDao.getInstance().removeLike(info.getVtMid());
                // The decrement stops at 0. A count that is already 0, for example one shown as
                // "1" only because of a local like, stays 0 and then shows "0".
                int likeCount1 = info.getVtCountLike();
                likeCount1--;
                if (likeCount1 < 0) likeCount1 = 0;

                info.setVtCountLike(likeCount1);

                if (likeCount1 >= 10000) {
                    String like = StringUtils.formatTenThousand(likeCount1) + "w";
                    holder.likeCount.setText(like);
                } else {
                    holder.likeCount.setText(String.valueOf(likeCount1));
                }

                if (listener != null) {
                    listener.onLikeChanged(false);
                }

                // After a status-2 video is unliked, the button is disabled so it cannot be liked
                // again until the row is bound anew.
                if (info.getVtStatus() == 2) {
                    holder.likeButton.setEnabled(false);
                }
            }
        });

        // The item is looked up by getAdapterPosition at tap time rather than by the bound
        // position, so it follows any inserts and removals. Taps on a row that has NO_POSITION,
        // such as one being removed, are ignored.
        holder.shareButton.setOnClickListener(v -> {
            if (videoList != null && videoList.size() > 0
                    && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                VideoInfo vInfo = videoList.get(holder.getAdapterPosition());
                listener.onShareClicked(vInfo);
            }
        });

        // Uses the same position lookup and guards as the share tap, then passes the item to
        // onSetClicked.
        holder.setButton.setOnClickListener(v -> {
            if (videoList != null && videoList.size() > 0
                    && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                VideoInfo vInfo = videoList.get(holder.getAdapterPosition());
                listener.onSetClicked(vInfo);
            }
        });

        // Uses the same position lookup and guards as the share tap, then passes the item to
        // onUserClicked.
        holder.userButton.setOnClickListener(v -> {
            if (videoList != null && videoList.size() > 0
                    && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                VideoInfo vInfo = videoList.get(holder.getAdapterPosition());
                listener.onUserClicked(vInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return videoList == null ? 0 : videoList.size();
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor by their IDs.
     * likeCount, shareCount and loveView have package access and are used only from this adapter.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.seek_detail_video)
        public KuVideoView videoView;

        @BindView(R.id.seek_detail_user_name)
        public TextView userName;

        @BindView(R.id.seek_detail_title)
        public TextView videoTitle;

        @BindView(R.id.seek_detail_music_icon)
        public ImageView musicIcon;

        @BindView(R.id.seek_detail_music_name)
        public TextView musicName;

        @BindView(R.id.seek_detail_play_count)
        public TextView playCount;

        @BindView(R.id.seek_detail_down_count)
        public TextView downCount;

        @BindView(R.id.seek_detail_user)
        public ImageView userButton;

        @BindView(R.id.seek_detail_like)
        public ShineButton likeButton;

        @BindView(R.id.seek_detail_like_text)
        TextView likeCount;

        @BindView(R.id.seek_detail_share)
        public ImageView shareButton;

        @BindView(R.id.seek_detail_share_text)
        TextView shareCount;

        @BindView(R.id.seek_detail_set)
        public ImageView setButton;

        @BindView(R.id.seek_detail_down_progress)
        public TextView setProgress;

        @BindView(R.id.seek_detail_love)
        LoveView loveView;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Receives share, set and user taps together with the item at the time of the tap. A like
     * change is reported only as the new state, without the item.
     */
    public interface VideoActionListener {

        void onShareClicked(VideoInfo info);

        void onSetClicked(VideoInfo info);

        void onUserClicked(VideoInfo info);

        void onLikeChanged(boolean isLiked);
    }
}
