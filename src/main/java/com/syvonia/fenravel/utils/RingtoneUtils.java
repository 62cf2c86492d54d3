/*
 * Sets a sound file as the device's default ringtone and collects related audio helpers.
 * setRingtoneFromFile is the entry point: it loads the second-ringtone type constant, calls
 * applyRingtone, then calls setSystemRingtoneSettings. applyRingtone goes through a vendor
 * audio-profile binder service, reached by reflection, when the system service manager exposes
 * one, and otherwise through RingtoneManager. The static fields ringtoneType2 and
 * audioProfileService are shared state filled lazily by reflection, so loadRingtoneType2 must run
 * before applyRingtone for the second ringtone type to be meaningful. Further helpers register
 * audio in MediaStore, derive MIME types from extensions and assign a ringtone to a contact.
 */
package com.syvonia.fenravel.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.bugly.crashreport.CrashReport;
import com.syvonia.fenravel.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

public class RingtoneUtils {
    private static final String logTag = "SetRingTone";
    private static final String gioneeTag = "GioneeUtil";
    /**
     * Value of RingtoneManager.TYPE_RINGTONE2, read by reflection in loadRingtoneType2; stays at
     * the int default 0 if that field is absent or the load never ran.
     */
    private static int ringtoneType2;
    /**
     * Cached proxy for the vendor audio-profile interface, built once by getAudioProfileService
     * and reused by later calls.
     */
    private static Object audioProfileService = null;

    /**
     * Any exception from the steps below is printed and posted to the crash reporter rather than
     * rethrown, so callers never see a failure. The fileUri argument is what gets applied; file is
     * used only for the title and the brand-specific path settings.
     */
    public static void setRingtoneFromFile(Context ctx, String file, Uri fileUri) {
        try {
            File f = new File(file);
            // The title strips every ".mp3" in the name, not just a trailing one:
            // "/music/song.mp3" gives "song".
            final String title = f.getName().replace(".mp3", "");
            // Must run before applyRingtone, which reads ringtoneType2.
            loadRingtoneType2();
            Uri r=fileUri;
            applyRingtone(ctx, r);
            setSystemRingtoneSettings(ctx, r, file, title);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Nullable
    static Uri insertAudioToMediaStore(String filePath, String track_title, String artist_name) {
        Uri newUri = null;
        File k = new File(filePath);
        try {

            FileInputStream fis = new FileInputStream(filePath);
            // The size column is filled from available() on a freshly opened stream.
            int audiodata_size = fis.available();
            fis.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, track_title);
            values.put(MediaStore.MediaColumns.SIZE, audiodata_size);
            values.put(MediaStore.Audio.Media.ARTIST, artist_name);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri rawDataUri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            if (rawDataUri != null) {
                try {
                    // Removing any earlier row with the same DATA path first keeps the insert from
                    // leaving two entries for one file; failures here are ignored so the insert is
                    // still tried.
                    AppContext.getInstance().getContentResolver().delete(rawDataUri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
                } catch (Throwable e) {
                }
                try {
                    newUri = AppContext.getInstance().getContentResolver().insert(rawDataUri, values);
                } catch (Throwable e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newUri;
    }

    /**
     * Looks up "audioprofile_service" through the hidden ServiceManager by reflection; any
     * reflective or cast failure is swallowed, and the result is true only when the lookup
     * returned a non-null object.
     */
    private static boolean isAudioProfileServiceAvailable() {
        Class<?> c1;
        Object service = null;
        try {

            c1 = Class.forName("android.os.ServiceManager");
            Method getService = c1.getMethod("getService", String.class);
            Object localObject = c1.newInstance();
            service = getService.invoke(localObject, "audioprofile_service");
            ((IBinder) service).isBinderAlive();

        } catch (Exception localException) {
        }
        return service != null;

    }

    /**
     * On devices with the audio-profile service, the ringtone is set on the active profile for
     * type 1 (RingtoneManager.TYPE_RINGTONE) and for ringtoneType2, and the standard path is
     * skipped. Otherwise RingtoneManager sets the same two types.
     */
    public static void applyRingtone(Context context, Uri ringtoneUri) {

        if (isAudioProfileServiceAvailable()) {

            try {

                Class<?> c = null;
                c = Class.forName("com.gionee.common.audioprofile.IAudioProfileService");
                Method getActiveProfileKey = c.getMethod("getActiveProfileKey");
                Object audioProfileService = getAudioProfileService();
                String str = (String) getActiveProfileKey.invoke(audioProfileService);
                Method setRingtoneUri = c.getMethod("setRingtoneUri", String.class, int.class, Uri.class);
                // Each call to getAudioProfileService returns the cached proxy once it is built,
                // so these repeated calls do not rebind.
                setRingtoneUri.invoke(getAudioProfileService(), str, 1, ringtoneUri);
                setRingtoneUri.invoke(getAudioProfileService(), str, ringtoneType2, ringtoneUri);

            } catch (Exception localException) {

                localException.printStackTrace();
            }

            return;

        }

        try {

            RingtoneManager.setActualDefaultRingtoneUri(context, 1, ringtoneUri);

        } catch (Exception localException) {
            localException.printStackTrace();
            // If setting type 1 throws, the second type is not attempted.
            return;
        }

        // Outside the try, so an exception here reaches the caller; through setRingtoneFromFile it
        // is caught there.
        RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType2, ringtoneUri);
    }

    public static void loadRingtoneType2() {
        try {
            Class<?> c = Class.forName("android.media.RingtoneManager");
            Field field = c.getField("TYPE_RINGTONE2");
            // The field is static, hence get(null); when it doesn't exist the exception is printed
            // and ringtoneType2 keeps its previous value.
            ringtoneType2 = (Integer) field.get(null);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Builds the proxy by finding the nested Stub class among the interface's declared classes and
     * invoking its asInterface with the raw binder. If any step fails the field stays null and the
     * next call retries.
     */
    private static Object getAudioProfileService() {
        if (audioProfileService == null) {
            try {

                Class<?> c = Class.forName("com.gionee.common.audioprofile.IAudioProfileService");
                IBinder audioProfileBinder = getAudioProfileBinder();
                Class[] classes = c.getDeclaredClasses();
                // The loop does not stop at the match, so it always scans every nested class.
                for (int i = 0; ; i++) {
                    if (i >= classes.length) {
                        break;
                    }
                    if (classes[i].getName().equals("com.gionee.common.audioprofile.IAudioProfileService$Stub")) {
                        Method asInterface = classes[i].getMethod("asInterface", new Class[]{IBinder.class});
                        audioProfileService = asInterface.invoke(classes[i], new Object[]{audioProfileBinder});
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return audioProfileService;
    }


    /**
     * Repeats the ServiceManager lookup but returns the binder itself, or null when the lookup or
     * the cast fails.
     */
    private static IBinder getAudioProfileBinder() {
        IBinder binder = null;
        try {
            Class<?> c;
            c = Class.forName("android.os.ServiceManager");
            Method getService = c.getMethod("getService", String.class);
            Object localObject = c.newInstance();
            binder = (IBinder) getService.invoke(localObject, "audioprofile_service");
            // If getService returned null this throws, the catch swallows it, and null is
            // returned.
            binder.isBinderAlive();
        } catch (Exception localException) {
        }
        return binder;
    }

    /**
     * Writes the Uri to the standard RINGTONE setting, then to brand-specific second-SIM setting
     * keys chosen by Build.BRAND or Build.MANUFACTURER. When r is null those keys are cleared to
     * null, while RINGTONE is left untouched. The result is false in every case.
     */
    public static boolean setSystemRingtoneSettings(Context context, Uri r, String file, String title) {

        if (r != null)
            Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, r.toString());

        if (Build.BRAND.equalsIgnoreCase("OPPO"))
            Settings.System.putString(context.getContentResolver(), "ringtone_sim2", r != null ? r.toString() : null);

        if (Build.BRAND.equalsIgnoreCase("vivo"))
            Settings.System.putString(context.getContentResolver(), "ringtone_sim2", r != null ? r.toString() : null);


        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            Settings.System.putString(context.getContentResolver(), "ringtone2", r != null ? r.toString() : null);
            Settings.System.putString(context.getContentResolver(), "ringtone2_path", file);
        }

        if (Build.BRAND.equalsIgnoreCase("samsung")) {

            Settings.System.putString(context.getContentResolver(), "ringtone_2", r != null ? r.toString() : null);
            // Example: file "/sdcard/a b.mp3" and title "a b" give
            // "?path=%2Fsdcard%2Fa+b.mp3&title=a+b&is_drm=0&is_cached=1".
            String constant = "?path=" + RingtoneUtils.urlEncode(file) + "&title=" + RingtoneUtils.urlEncode(title) + "&is_drm=0&is_cached=1";
            Settings.System.putString(context.getContentResolver(), "ringtone_2_CONSTANT_PATH", constant);
        }

        if (Build.BRAND.equalsIgnoreCase("TCT"))
            Settings.System.putString(context.getContentResolver(), "ringtone2", r != null ? r.toString() : null);

        return false;
    }

    /**
     * Encodes as UTF-8 form data; any failure, including a null value, yields an empty string
     * instead of an exception.
     */
    public static String urlEncode(String value) {
        String str = "";
        try {
            str = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        } catch (Throwable localThrowable) {
        }
        return str;
    }

    public static boolean hasSmartBar() {
        boolean bool = false;
        try {
            // getMethod throws rather than returning null when the method is missing, so the
            // result is true exactly when Build declares a public hasSmartBar method.
            Method localMethod = Build.class.getMethod("hasSmartBar");
            if (localMethod != null) bool = true;
            else bool = false;
        } catch (Exception localException) {
            bool = false;
        }
        return bool;
    }

    public static String getMimeType(File file) {
        String extension = getFileExtension(file);
        String mimeType;
        if (extension == null) {
            mimeType = "file/*";
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
            if (mimeType == null || mimeType.isEmpty()) {
                mimeType = "file/*";
            }
        }

        return mimeType;
    }

    /**
     * Returns null for a null, missing or directory file, an empty name, a name ending in "." or
     * one with no dot at all. Only the text after the last dot is kept, lowercased with Locale.US
     * so the result doesn't depend on the device locale: "a.b.MP3" gives "mp3", ".hidden" gives
     * "hidden".
     */
    private static String getFileExtension(File file) {
        String suffix = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            String fileName = file.getName();
            if (!fileName.equals("") && !fileName.endsWith(".")) {
                int index = fileName.lastIndexOf(".");
                if (index != -1) {
                    suffix = fileName.substring(index + 1).toLowerCase(Locale.US);
                }
            }
        }

        return suffix;
    }

    /**
     * Does nothing for a null or empty path. Otherwise it updates the contact row addressed by
     * contactId, storing the absolute file path as its custom ringtone.
     */
    public static void setContactRingtone(Activity activity, String contactId, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            ContentResolver mContentResolver = activity.getContentResolver();
            File ringtoneFile = new File(filePath);
            ContentValues values = new ContentValues();
            // This is the id of the chosen contact.
            String rawContactId = contactId;
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put("custom_ringtone", ringtoneFile.getAbsolutePath());
            mContentResolver.update(uri, values, null, null);
        }
    }


}
