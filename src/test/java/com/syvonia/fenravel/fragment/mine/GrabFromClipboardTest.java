package com.syvonia.fenravel.fragment.mine;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.utils.CryptoUtils;
import com.syvonia.uicomponents.call.dialog.GrabVideoDialog;
import com.syvonia.uicomponents.call.dialog.SetRingCompleteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "抓取视频" on the mine page reads the clipboard: a share link leads to the grab dialog, and grabbing
 * sets the link's direct video as the ringtone; a text with no link is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabFromClipboardTest {

    private FragmentActivity minePage(String clip) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", clip));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMineFragment()).commitNow();
        activity.findViewById(R.id.mine_grab_video).performClick();
        return activity;
    }

    private Dialog waitForDialog(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) return dialog;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void copiedShareLinkIsOfferedSetAsRingtoneAndPublished() throws Exception {
        String direct = TestBackend.get().baseUrl() + "/media/video.mp4";
        String id = CryptoUtils.md5(direct);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppConfig.CALL_VIDEO_DIR + "/" + id + ".mp4"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[]{1, 2, 3, 4});
        minePage("可爱猫咪接电话 http://live.kuaishou.com/u/cat/3x9f 复制此链接打开");

        Dialog grab = waitForDialog(GrabVideoDialog.class);
        assertTrue(grab instanceof GrabVideoDialog);
        // published as well; its cover was taken before
        grab.findViewById(R.id.grab_video_publish).performClick();
        new java.io.File(AppConfig.DIY_COVER_DIR).mkdirs();
        java.nio.file.Files.write(new java.io.File(AppConfig.DIY_COVER_DIR, id + ".jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8});
        grab.findViewById(R.id.grab_video_grab_bt).performClick();

        assertTrue(waitForDialog(SetRingCompleteDialog.class) instanceof SetRingCompleteDialog);
        assertEquals(id, AppSettings.getRingId());
        assertTrue(TestBackend.get().videos().stream().anyMatch(v -> v.get("vtOssKeyVideo").getAsString().equals(id + ".mp4")));
    }

    @Test
    public void textWithoutLinkIsRefused() throws Exception {
        minePage("没有链接的一段话");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mine_grab_no_link), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
