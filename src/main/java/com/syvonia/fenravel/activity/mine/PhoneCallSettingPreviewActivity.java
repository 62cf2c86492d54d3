package com.syvonia.fenravel.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvonia.accessibility.activity.PermissionCheckActivity;
import com.syvonia.accessibility.page.GuideState;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.db.dao.ContactDao;
import com.syvonia.fenravel.entity.contact.ContactsEntity;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.plugin.videoplayer.KuVideoPreviewView;
import com.syvonia.fenravel.plugin.videoplayer.VideoPreviewPlayer;
import com.syvonia.fenravel.utils.RingtoneUtils;

/**
 * 联系人专属来电预览：播放一个已保存在本地的来电视频，"设为来电"把它记为这个联系人的来电视频
 * （ContactDao contact_ring），并把它的音频设为该联系人的铃声（RingtoneUtils.setContactRingtone）。
 * 权限未修复时先去权限检查（来源6），PermissionCompleteActivity按来源6回到这里，再接着设置。
 */
public class PhoneCallSettingPreviewActivity extends BaseActivity {

    private MultimediaInfo multimediaInfo;
    private ContactsEntity contact;
    private KuVideoPreviewView videoView;
    private TextView ringButton;
    private boolean sourceLoaded;

    public static void start(Activity activity, MultimediaInfo info, ContactsEntity contact) {
        Intent intent = new Intent(activity, PhoneCallSettingPreviewActivity.class);
        intent.putExtra("video", info);
        intent.putExtra("contact", contact);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aideopreview);
        multimediaInfo = getIntent().getParcelableExtra("video");
        contact = getIntent().getParcelableExtra("contact");
        videoView = findViewById(R.id.preview_video);
        ((TextView) findViewById(R.id.preview_name)).setText(contact.getName());
        findViewById(R.id.iv_exit).setOnClickListener(v -> finish());
        ringButton = findViewById(R.id.set_ring_TV);
        ringButton.setVisibility(View.VISIBLE);
        ringButton.setOnClickListener(v -> setContactRing());
        if (multimediaInfo.getMultimediaId().equals(ContactDao.getInstance().findRingMultimediaId(contact.getPhone_num()))) {
            ringButton.setEnabled(false);
            ringButton.setText(R.string.btn_ring_current);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPreviewPlayer.getInstance().start();
        if (GuideState.sourceType == 6) {
            GuideState.sourceType = -1;
            setContactRing();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!sourceLoaded) {
            sourceLoaded = true;
            videoView.playVideo(multimediaInfo.getVideoPath());
            videoView.adjustLayoutForVideo(multimediaInfo.getVideoPath());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPreviewPlayer.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPreviewPlayer.getInstance().stop();
    }

    private void setContactRing() {
        if (!AccessibilityPrefs.isServiceFirstStart(this)) {
            PermissionCheckActivity.start(this, 6);
            return;
        }
        contact.setMultimediaId(multimediaInfo.getMultimediaId());
        ContactDao.getInstance().saveRingContact(contact);
        RingtoneUtils.setContactRingtone(this, String.valueOf(contact.getName_raw_contact_id()),
                multimediaInfo.getAudioPath());
        ringButton.setEnabled(false);
        ringButton.setText(R.string.btn_ring_current);
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }
}
