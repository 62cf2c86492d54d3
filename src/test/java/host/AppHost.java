package host;

import android.accessibilityservice.AccessibilityService;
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
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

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
 * text into the field showing that hint, "hint=sms" the code the phone got by SMS, "scroll" drags up over the screen, "refresh" pulls
 * it down from its top); -Dhost.clip=text is what the user copied in another app. -Dhost.link=uri opens that link in place of the
 * launcher. -Dhost.accessibility=on: the user turns the app's accessibility service on when the app opens those settings.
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
    /** Screens started for a result, with the screen that asked and the intent it asked with. */
    private final java.util.Map<Activity, android.util.Pair<Activity, Intent>> resultTo = new java.util.HashMap<>();
    /** The picture in the phone's gallery. */
    private android.net.Uri picture;
    private int shot;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone runs a view's animation as it draws the view, telling the view when it starts and ends
        ShadowView.setUseRealViewAnimations(true);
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
        // and one picture, a photo's size in one plain colour
        File photo = new File(camera, "IMG_20261216_101600.png");
        Bitmap plain = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF2E8B57);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.TITLE, "IMG_20261216_101600");
        picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String copied = System.getProperty("host.clip");
        if (copied != null) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", copied));
        }
        if (Boolean.getBoolean("host.allow")) {
            // a user who allowed the app's permissions before (as on an earlier start)
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        String link = System.getProperty("host.link");
        start(link == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), null);
        settle(8000);
        String clicks = System.getProperty("host.clicks", "");
        for (String text : clicks.split(",")) {
            if (text.isEmpty()) continue;
            if (text.equals("back")) {
                back();
                continue;
            }
            if (text.equals("scroll") || text.equals("refresh")) {
                // a finger drags up over the middle of the screen in front (scroll), or down from its top (refresh)
                View root = inFront();
                float x = root.getWidth() / 2f, h = root.getHeight(), from = text.equals("scroll") ? h * 0.8f : h * 0.2f;
                System.out.println("\n>>> " + (text.equals("scroll") ? "drag up" : "pull down"));
                int asked = TestBackend.get().served.size();
                touch(root, x, from, x, h - from);
                settle(4000);
                for (String call : TestBackend.get().served.subList(asked, TestBackend.get().served.size())) {
                    System.out.println("    the app asked the stand-in: " + call);
                }
                continue;
            }
            if (text.contains("=")) {
                type(text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1));
                continue;
            }
            View v = find(inFront(), text);
            System.out.println("\n>>> tap \"" + text + "\"" + (v == null ? " (not on screen)" : ""));
            if (v != null) {
                touch(v, 0);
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
            touch(v, right ? v.getWidth() / 2f : -v.getWidth() / 2f);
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
            drawFrame();
            closeFinished();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                startService(next);
            }
            // the screens started meanwhile, in the order the app started them (Robolectric hands back the latest first)
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult first;
            while ((first = shadowOf(top()).getNextStartedActivityForResult()) != null) started.add(0, first);
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the same starts, in Robolectric's second list
            }
            Activity starter = top();
            if (!started.isEmpty()) show(starter);
            for (ShadowActivity.IntentForResult s : started) start(s.intent, s.requestCode >= 0 ? starter : null);
        }
        show(top());
        if (front() != null) {
            List<String> texts = new ArrayList<>();
            collect(front(), texts);
            System.out.println("--- dialog " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + " shows: " + texts);
        }
    }

    private Bitmap frame;

    /** Draws each window shown at the present time, as a phone draws its frames: view animations run as they are drawn. */
    private void drawFrame() {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null || !root.isShown() || root.getWidth() <= 0 || root.getHeight() <= 0) continue;
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attached != null) ReflectionHelpers.setField(attached, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            root.draw(new Canvas(frame));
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

    /** Starts the screen of intent; starter, if given, asked for its result. Intents of no screen of the app go outside it. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity starter) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo info = intent.getComponent() != null ? null
                : app.getPackageManager().resolveActivity(intent, 0);
        if (intent.getComponent() == null ? info == null : !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("\n=== outside the app: " + intent);
            if (starter != null && Intent.ACTION_PICK.equals(intent.getAction())
                    && MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())) {
                System.out.println("    the user picks the gallery's first picture");
                shadowOf(starter).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(picture));
            }
            if (Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(intent.getAction()) && "on".equals(System.getProperty("host.accessibility"))) {
                new android.os.Handler(Looper.getMainLooper()).postDelayed(AppHost::turnOnAccessibility, 1000);
            }
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name);
        System.out.println("\n=== start " + cls.getSimpleName());
        if (!screens.isEmpty() && paused.add(top())) screens.get(top()).pause();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.put(controller.get(), controller);
        if (starter != null) resultTo.put(controller.get(), android.util.Pair.create(starter, intent));
    }

    /** A second after the accessibility settings open, the user turns the app's service on there; the phone records it and connects the service. */
    @SuppressWarnings("unchecked")
    private static void turnOnAccessibility() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ServiceInfo service = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0).get(0).serviceInfo;
        System.out.println("\n>>> the user turns on " + service.name + " in the accessibility settings");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new android.content.ComponentName(service.packageName, service.name).flattenToString());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Service connected = Robolectric.buildService((Class<? extends Service>) ReflectionHelpers.loadClass(
                app.getClassLoader(), service.name)).create().get();
        ReflectionHelpers.callInstanceMethod(connected, "onServiceConnected");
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

    /** Screens that finished are closed, handing their result to the screen that asked for it; the one now in front comes back. */
    private void closeFinished() {
        boolean closed = false;
        for (Activity a : screens.keySet()) {
            if (a.isFinishing() && !a.isDestroyed()) {
                if (paused.add(a)) screens.get(a).pause();
                screens.get(a).stop().destroy();
                android.util.Pair<Activity, Intent> asked = resultTo.remove(a);
                if (asked != null) shadowOf(asked.first).receiveResult(asked.second, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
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
            // a texture view with no frame shows nothing of its own on a phone
            List<View> frameless = new ArrayList<>();
            hideFrameless(root, frameless);
            root.draw(new Canvas(bmp));
            for (View v : frameless) v.setVisibility(View.VISIBLE);
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    (picture: " + f + ")");
        }
    }

    private static void hideFrameless(View v, List<View> hidden) {
        if (v instanceof android.view.TextureView && v.getVisibility() == View.VISIBLE && !((android.view.TextureView) v).isAvailable()) {
            v.setVisibility(View.INVISIBLE);
            hidden.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) hideFrameless(g.getChildAt(i), hidden);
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

    /** The view showing text (or so described, or a field with that hint): the first that takes touches, else the first. */
    private static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        matches(root, text, found);
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isClickable() || p.getParent() instanceof android.widget.AdapterView) return v;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void matches(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v instanceof android.widget.EditText && text.contentEquals(((TextView) v).getHint())
                || v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) matches(g.getChildAt(i), text, out);
        }
    }

    /** A finger goes down at the view's centre, through its window, moves dx across and lifts (a tap when dx is 0). */
    private static void touch(View v, float dx) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v.getRootView(), x, y, x + dx, y);
    }

    /** A finger goes down at (x0, y0) in the window, moves to (x1, y1) in ten steps and lifts there (a tap when both are one point). */
    private static void touch(View window, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            if (x0 == x1 && y0 == y1 && action == android.view.MotionEvent.ACTION_MOVE) continue;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 16, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
