package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: it does what a phone does for the app and nothing more. It starts the backend
 * stand-in on the port of the fenravel.server setting that the build sets, which points the app at it, lets Robolectric create the Application
 * from the manifest, starts the launcher activity, then each activity and service the app starts, running the
 * main looper as time passes. For each screen it prints the texts it shows and saves a picture under
 * target/screens/. -Dhost.allow=true starts with the app's permissions allowed. -Dhost.call=<number> then rings the phone from that number and hangs up, printing the
 * windows the app shows meanwhile; -Dhost.swipe=right (answer) or left (refuse) drags the call show's control first. -Dhost.clicks=a,b,c taps the views showing those texts (or icons so described), in the
 * dialog in front if one shows (it takes the touches), else in the screen, one after another, as a user would ("back" presses the back key, "hint=text" types
 * text into the field showing that hint, "hint=sms" the code the phone got by SMS); -Dhost.clip=text is what the user copied in another app.
 *
 *   mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneMedia.Extractor.class, PhoneMedia.Retriever.class, PhoneTelecom.Manager.class, PhoneTelecom.Session.class})
public class AppHost {

    @BeforeClass
    public static void startBackend() {
        System.out.println("Backend stand-in at " + TestBackend.get().baseUrl());
    }

    /** The started screens in order, each with the controller that runs its lifecycle. */
    private final java.util.LinkedHashMap<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.LinkedHashMap<>();
    private final java.util.Set<Activity> paused = new java.util.HashSet<>();
    private int shot;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone: its media store takes the app's rows, its player plays any media file, its extractor reads it
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // the user's camera roll holds one clip
        File camera = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File clip = new File(camera, "VID_20261216_101500.mp4");
        java.nio.file.Files.copy(new File("stubs/backend/data/media/video.mp4").toPath(), clip.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.TITLE, "VID_20261216_101500");
        row.put(MediaStore.Video.Media.DURATION, 15000L);
        row.put(MediaStore.Video.Media.WIDTH, 720);
        row.put(MediaStore.Video.Media.HEIGHT, 1280);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        String copied = System.getProperty("host.clip");
        if (copied != null) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", copied));
        }
        if (Boolean.getBoolean("host.allow")) {
            // a user who allowed the app's permissions before (as on an earlier start)
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        settle(8000);
        String clicks = System.getProperty("host.clicks", "");
        for (String text : clicks.split(",")) {
            if (text.isEmpty()) continue;
            if (text.equals("back")) {
                back();
                continue;
            }
            if (text.contains("=")) {
                type(text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1));
                continue;
            }
            View v = find(inFront(), text);
            System.out.println("\n>>> tap \"" + text + "\"" + (v == null ? " (not on screen)" : ""));
            if (v != null) {
                click(v);
                settle(4000);
            }
        }
        String call = System.getProperty("host.call");
        if (call != null) {
            // the phone rings; the user drags the call show's control (-Dhost.swipe), else the caller hangs up
            System.out.println("\n>>> incoming call from " + call);
            PhoneTelecom.ring(call);
            settle(3000);
            showWindows();
            String swipe = System.getProperty("host.swipe");
            if (swipe != null) {
                System.out.println("\n>>> drag the call control " + swipe);
                swipe(app.getResources().getIdentifier("call_show_operate", "id", app.getPackageName()), "right".equals(swipe));
                settle(1000);
                showWindows();
            }
            System.out.println("\n>>> call ended");
            PhoneTelecom.hangUp();
            settle(1000);
            showWindows();
        }
    }

    /** Drags from the middle of the view of that id in the windows over the screens, across half its width. */
    private static void swipe(int id, boolean right) {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View v = global.getRootView(name).findViewById(id);
            if (v == null) continue;
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f, to = right ? x + x : 0;
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, (x + to) / 2, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, to, y, 0));
            return;
        }
        System.out.println("    (no such control on screen)");
    }

    /** Windows the app put over the screens (not an activity's or a dialog's), with their texts. */
    private static void showWindows() {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null || root.getClass().getName().endsWith("DecorView")) continue;
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("\n--- window " + root.getClass().getSimpleName() + " shows:");
            for (String t : texts) System.out.println("    " + t);
        }
    }

    /** Runs the main looper for about ms of app time, starting what the app starts meanwhile. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            closeFinished();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
            }
            if ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                show(top());
                start(next);
            }
        }
        show(top());
        if (front() != null) {
            List<String> texts = new ArrayList<>();
            collect(front(), texts);
            System.out.println("--- dialog " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + " shows: " + texts);
        }
    }

    /** The dialog in front while it shows over the screen in front, else null. */
    private View front() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == top() ? d.getWindow().getDecorView() : null;
    }

    /** What takes the touches: the dialog in front, else the screen in front. */
    private View inFront() {
        View dialog = front();
        return dialog != null ? dialog : top().getWindow().getDecorView();
    }

    private Activity top() {
        List<Activity> started = new ArrayList<>(screens.keySet());
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).isFinishing() && !started.get(i).isDestroyed()) return started.get(i);
        }
        return started.get(started.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        android.content.pm.ResolveInfo info = intent.getComponent() != null ? null
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null && info == null) {
            System.out.println("\n=== outside the app: " + intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name);
        System.out.println("\n=== start " + cls.getSimpleName());
        if (!screens.isEmpty() && paused.add(top())) screens.get(top()).pause();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.put(controller.get(), controller);
    }

    private final List<String> typed = new ArrayList<>();

    /** Types value into the field showing that hint; "sms" is the code the phone last got by SMS for a number typed before. */
    private void type(String hint, String value) throws Exception {
        if (value.equals("sms")) {
            for (String number : typed) {
                String code = TestBackend.get().smsCode(number);
                if (code != null) value = code;
            }
        }
        typed.add(value);
        View v = find(inFront(), hint);
        System.out.println("\n>>> type \"" + value + "\" into \"" + hint + "\"" + (v == null ? " (not on screen)" : ""));
        if (v != null) ((TextView) v).setText(value);
        settle(1000);
    }

    /** The back key: the dialog or the screen in front closes (or handles it). */
    private void back() throws Exception {
        System.out.println("\n>>> back");
        if (front() != null) ShadowDialog.getLatestDialog().onBackPressed();
        else top().onBackPressed();
        settle(4000);
    }

    /** Screens that finished are closed; the one now in front comes back. */
    private void closeFinished() {
        boolean closed = false;
        for (Activity a : screens.keySet()) {
            if (a.isFinishing() && !a.isDestroyed()) {
                if (paused.add(a)) screens.get(a).pause();
                screens.get(a).stop().destroy();
                closed = true;
            }
        }
        if (closed && !top().isDestroyed() && paused.remove(top())) screens.get(top()).resume();
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveService(intent, 0).serviceInfo.name;
            System.out.println("--- service " + name);
            Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
        } catch (Throwable e) {
            System.out.println("--- service failed: " + e);
        }
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("\n--- screen " + a.getClass().getSimpleName() + " shows:");
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("    " + t);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    (picture: " + f + ")");
        }
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.widget.EditText && text.contentEquals(((TextView) v).getHint())) return v;
        if (v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap goes to the view, or to the nearest clickable parent, as a touch would. */
    private static void click(View v) {
        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v != null) v.performClick();
    }
}
