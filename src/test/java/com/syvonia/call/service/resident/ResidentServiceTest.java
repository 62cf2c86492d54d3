package com.syvonia.call.service.resident;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactDao;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.entity.contact.ContactsEntity;
import com.syvonia.fenravel.entity.media.MultimediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import host.PhoneTelecom;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ringing call shows the caller's video with name and area; idle ends the show.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentServiceTest {

    private static final String CONTACT = "13800138000";
    private static final String STRANGER = "13900139000";

    /** The phone's contacts: one contact, 张三, at CONTACT. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            if (args != null && args[0].replace("%", "").equals(CONTACT)) {
                cursor.addRow(new Object[]{"张三"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Context context;
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    private void saveVideo(String id) {
        MultimediaInfo info = new MultimediaInfo();
        info.setMultimediaId(id);
        info.setVideoPath(context.getFilesDir() + "/" + id + ".mp4");
        MediaDao.getInstance().saveMedia(info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getVideoPath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        saveVideo("ring");
        saveVideo("contact");
        AppSettings.saveRingId("ring");
        ContactsEntity entity = new ContactsEntity();
        entity.setName("张三");
        entity.setPhone_num(CONTACT);
        entity.setMultimediaId("contact");
        ContactDao.getInstance().saveRingContact(entity);

        new File(AppConfig.DB_DIR).mkdirs();
        new File(AppConfig.SQLITE_PATH).delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(AppConfig.SQLITE_PATH), null);
        db.execSQL("create table Dm_Mobile(ID integer, MobileNumber text, MobileArea text, MobileType text)");
        db.execSQL("insert into Dm_Mobile values(1, '1380013', '北京', '中国移动')");
        db.execSQL("insert into Dm_Mobile values(2, '1390013', '深圳', '中国联通')");
        db.close();
    }

    private List<View> windows(ResidentService service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private View ring(ResidentService service, String number) throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // The area lookup runs in the background and reports on the main thread.
        for (int i = 0; i < 50 && ((TextView) windows(service).get(0).findViewById(R.id.call_show_area)).length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return windows(service).get(0);
    }

    /** The video the call player was given (it plays on its own thread). */
    private DataSource playedVideo() throws InterruptedException {
        for (int i = 0; i < 50 && (players.isEmpty() || players.get(players.size() - 1).getDataSource() == null); i++) {
            Thread.sleep(100);
        }
        return players.get(players.size() - 1).getDataSource();
    }

    private String text(View show, int id) {
        return ((TextView) show.findViewById(id)).getText().toString();
    }

    @Test
    public void contactCallShowsItsVideoNameAndAreaUntilIdle() throws InterruptedException {
        ResidentService service = Robolectric.setupService(ResidentService.class);
        View show = ring(service, CONTACT);
        assertEquals("张三", text(show, R.id.call_show_name));
        assertEquals("北京 | 移动", text(show, R.id.call_show_area));
        assertEquals(DataSource.toDataSource(context.getFilesDir() + "/contact.mp4"), playedVideo());

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows(service).isEmpty());
    }

    @Test
    public void strangerShowsNumberAndArea() throws InterruptedException {
        ResidentService service = Robolectric.setupService(ResidentService.class);
        View show = ring(service, STRANGER);
        assertEquals(STRANGER, text(show, R.id.call_show_name));
        assertEquals("深圳 | 联通", text(show, R.id.call_show_area));
        assertEquals(DataSource.toDataSource(context.getFilesDir() + "/ring.mp4"), playedVideo());
    }

    @Test
    public void prefixedNumberMatchesContactByLastElevenDigits() throws InterruptedException {
        ResidentService service = Robolectric.setupService(ResidentService.class);
        View show = ring(service, "+86" + CONTACT);
        assertEquals("张三", text(show, R.id.call_show_name));
    }

    /** The user drags the call control's logo across half its width. */
    private void drag(View show, boolean right) {
        View operate = show.findViewById(R.id.call_show_operate);
        float x = operate.getWidth() / 2f, y = operate.getHeight() / 2f, to = right ? x + x : 0;
        operate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        operate.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = {PhoneTelecom.Manager.class, PhoneTelecom.Session.class})
    public void answerAndRefuseActOnTheCall() throws InterruptedException {
        ResidentService service = Robolectric.setupService(ResidentService.class);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneTelecom.ring(STRANGER);
        drag(ring(service, STRANGER), true);
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, tm.getCallState());
        assertTrue(windows(service).isEmpty());

        PhoneTelecom.ring(STRANGER);
        drag(ring(service, STRANGER), false);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, tm.getCallState());
        assertTrue(windows(service).isEmpty());
    }
}
