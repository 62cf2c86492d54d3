package com.syvonia.fenravel.activity.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.db.dao.ContactDao;
import com.syvonia.fenravel.entity.contact.ContactsEntity;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A saved call video set as one contact's ringtone from the contact preview screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallSettingPreviewActivityTest {

    @Test
    public void setsTheVideoForTheContact() {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityPrefs.markServiceFirstStart(app);
        MultimediaInfo info = new MultimediaInfo();
        info.setMultimediaId("m9");
        info.setVideoPath(app.getFilesDir() + "/m9.mp4");
        info.setAudioPath(app.getFilesDir() + "/m9.mp3");
        ContactsEntity contact = new ContactsEntity("Bob", "13900139000");
        contact.setFirstLetter("B");

        Intent intent = new Intent().putExtra("video", info).putExtra("contact", contact);
        PhoneCallSettingPreviewActivity screen =
                Robolectric.buildActivity(PhoneCallSettingPreviewActivity.class, intent).setup().get();
        TextView ring = screen.findViewById(R.id.set_ring_TV);
        ring.performClick();

        assertEquals("m9", ContactDao.getInstance().findRingMultimediaId("13900139000"));
        assertFalse(ring.isEnabled());
        assertEquals(app.getString(R.string.btn_ring_current), ring.getText().toString());
    }
}
