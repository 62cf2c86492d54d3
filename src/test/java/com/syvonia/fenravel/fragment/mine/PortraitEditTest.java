package com.syvonia.fenravel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.MimeTypeMap;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.login.PortraitEditorActivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user taps the portrait, picks a picture, crops it; the crop is saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEditTest {

    @Test
    public void croppedPortraitIsUploaded() throws Exception {
        BackendServer backend = TestBackend.get();
        // what a phone's MimeTypeMap knows
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        new File(AppConfig.HEAD_DIR).mkdirs();
        File picture = new File(AppConfig.APP_ROOT_DIR, "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfo user = new UserInfo();
        user.setId("u1");
        user.setNickname("小明");
        UserPrefs.getInstance().saveUser(user);
        UserPrefs.getInstance().setLoggedIn();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewMineFragment()).commitNow();
        activity.findViewById(R.id.mine_portrait).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent clip = shadow.getNextStartedActivityForResult().intent;
        PortraitEditorActivity editor = Robolectric.buildActivity(PortraitEditorActivity.class, clip).setup().get();
        editor.findViewById(R.id.portrait_done).performClick();
        Intent result = shadowOf(editor).getResultIntent();
        String picturePath = result.getStringExtra("picturePath");
        assertTrue(new File(picturePath).length() > 0);
        shadow.receiveResult(clip, shadowOf(editor).getResultCode(), result);

        String avatar = backend.baseUrl() + "/avatar/u1.jpg";
        for (int i = 0; i < 200 && !avatar.equals(UserPrefs.getInstance().getUserInfo().getHeadPortraitUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(avatar, UserPrefs.getInstance().getUserInfo().getHeadPortraitUrl());
        assertEquals(picturePath, UserPrefs.getInstance().getUserInfo().getHeadPortraitPath());
    }
}
