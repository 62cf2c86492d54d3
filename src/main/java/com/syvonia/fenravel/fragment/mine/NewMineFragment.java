package com.syvonia.fenravel.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.entity.event.LoginEvent;
import com.syvonia.fenravel.entity.event.TabChangedEvent;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.user.UserInfo;
import com.syvonia.fenravel.media.multimedia.MultimediaContract;
import com.syvonia.fenravel.presenter.mine.MinePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * “我的”页：用户头像、昵称和获赞/来电/作品数，当前铃声视频列表，本地视频、抓取视频、设置和修复入口。
 * 数据都经MinePresenter取得，结果回到本类的MultimediaPresenter方法。
 */
public class NewMineFragment extends Fragment {

    private final MinePage page = new MinePage();
    private MultimediaContract.MultimediaView view;

    private ImageView portraitView;
    private TextView nameView;
    private TextView likeCountView;
    private TextView callCountView;
    private TextView worksCountView;
    private LinearLayout ringListLayout;
    private View repairRedPoint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_mine, container, false);
        portraitView = root.findViewById(R.id.mine_portrait);
        nameView = root.findViewById(R.id.mine_name);
        likeCountView = root.findViewById(R.id.mine_like_count);
        callCountView = root.findViewById(R.id.mine_call_count);
        worksCountView = root.findViewById(R.id.mine_works_count);
        ringListLayout = root.findViewById(R.id.mine_ring_list);
        repairRedPoint = root.findViewById(R.id.mine_repair_red_point);

        page.attachView(new MinePresenter(getActivity(), page));
        nameView.setOnClickListener(v -> {
            if (!UserPrefs.getInstance().isLoggedIn()) {
                LoginActivity.start(getActivity());
            }
        });
        root.findViewById(R.id.mine_local_video).setOnClickListener(v -> view.hidePlayer());
        root.findViewById(R.id.mine_grab_video).setOnClickListener(v -> view.showFavorite());
        root.findViewById(R.id.mine_setting).setOnClickListener(v -> view.showComments());
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            page.onPageShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page.onPageShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChanged(LoginEvent event) {
        if (isAdded()) {
            page.onPageShow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(TabChangedEvent event) {
        if (event.getTabIndex() == 3 && isAdded()) {
            page.onPageShow();
        }
    }

    /** MinePresenter的结果回到这里 */
    private class MinePage implements MultimediaContract.MultimediaPresenter {

        @Override
        public void attachView(MultimediaContract.MultimediaView view) {
            NewMineFragment.this.view = view;
        }

        @Override
        public MultimediaContract.MultimediaView getView() {
            return view;
        }

        /** 刷新整页：用户、修复状态、铃声列表和计数 */
        @Override
        public void onPageShow() {
            view.showLoading();
            view.hideLoading();
            view.showPlayer();
            if (UserPrefs.getInstance().isLoggedIn()) {
                view.showTitle(UserPrefs.getInstance().getUserId());
            }
        }

        @Override
        public void onPageHide() {
        }

        @Override
        public void onUserLoaded(UserInfo user) {
            if (user == null || !UserPrefs.getInstance().isLoggedIn()) {
                nameView.setText(R.string.mine_login_hint);
                portraitView.setImageResource(R.drawable.default_portrait_black);
                likeCountView.setText("0");
                callCountView.setText("0");
                worksCountView.setText("0");
                return;
            }
            nameView.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getHeadPortraitUrl())) {
                ImageRequest2.loadUrl(portraitView, user.getHeadPortraitUrl()).build().submit();
            }
        }

        @Override
        public void onPermissionChecked(boolean granted) {
            repairRedPoint.setVisibility(granted ? View.GONE : View.VISIBLE);
        }

        /** 铃声视频列表：type 0 为视频，1 为空白占位，2、3 为固定入口 */
        @Override
        public void setMultimediaList(List<MultimediaInfo> items) {
            ringListLayout.removeAllViews();
            for (MultimediaInfo info : items) {
                if (info.getType() != 0) {
                    continue;
                }
                TextView item = new TextView(getContext());
                item.setText(TextUtils.isEmpty(info.getSongName()) ? info.getVideoName() : info.getSongName());
                item.setOnClickListener(v -> view.showMultimedia(info));
                ringListLayout.addView(item);
            }
        }

        /** 获赞、来电、作品数 */
        @Override
        public void onCommentSubmit(String likes, String calls, String works) {
            likeCountView.setText(likes);
            callCountView.setText(calls);
            worksCountView.setText(works);
        }

        @Override
        public void onReptilianLoaded(ReptilianEntity reptilianEntity) {
            if (reptilianEntity == null && getContext() != null) {
                Toast.makeText(getContext(), R.string.mine_grab_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTabSelected(int selectedId) {
        }

        @Override
        public void onFavoriteClick() {
        }

        /** 抓取视频：正在解析剪贴板中的链接 */
        @Override
        public void onCommentClick() {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.mine_grab_running, Toast.LENGTH_SHORT).show();
            }
        }

        /** 抓取视频：剪贴板中没有链接 */
        @Override
        public void onShareClick() {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.mine_grab_no_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
