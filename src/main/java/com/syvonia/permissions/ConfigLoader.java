/*
 * Loads SDK settings at startup. init stores the application context, opens an encrypted asset,
 * decrypts it into an XML stream, and copies "item" name/data pairs found inside "global" elements
 * into static fields. It then runs ProcessChecker's uid signature check, which reads this class's
 * context and item list. Errors from I/O, parsing, a non-numeric item name or a failed signature
 * check all propagate out of init.
 */
package com.syvonia.permissions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.syvonia.permissions.verify.ProcessChecker;
import com.syvonia.permissions.util.EncryptedFileReader;
import com.syvonia.permissions.util.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {
    private static String guideTitle;
    private static String guideSubtitle;
    private static String guideImage;
    private static String guideUrl;
    private static final String CONFIG_FILE = "authguide_sdk_config.dat";
    private static Context appContext;
    /**
     * Collects the values of keys 20 to 29 in file order. ProcessChecker compares signature hashes
     * against these entries. Nothing clears the list, so a repeated init appends the values again.
     */
    private static List<String> guideItems = new ArrayList<>();

    public static void init(Context applicationContext) throws Exception {
        ConfigLoader.appContext = applicationContext;
        // Loading must come first, because verifyUid takes both its PackageManager source and its
        // allowed hashes from this class.
        ConfigLoader.loadConfig(appContext);
        // verify that the packages of this uid are signed with an allowed key
        ProcessChecker.verifyUid(android.os.Process.myUid());

    }

    private static void loadConfig(Context context) throws Exception {
        InputStream assetsInputStream = context.getAssets().open("authguide_sdk_config.dat");
        // The asset name is passed to the decryptor along with the raw stream.
        InputStream inputStream = EncryptedFileReader.decryptStream(assetsInputStream, "authguide_sdk_config.dat");

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String tag;
            // Tracks whether the parser is inside a global element; items outside one are skipped.
            boolean isBegin = false;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("global".equals(tag)) {
                            isBegin = true;
                        } else if ("item".equals(tag) && isBegin) {
                            String name = parser.getAttributeValue(null, "name");
                            String data = parser.getAttributeValue(null, "data");
                            applyItem(name, data);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if ("global".equals(tag) && isBegin) {
                            isBegin = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } finally {
            // Runs in finally so both streams close even when parsing throws. The decrypted stream
            // is closed before the raw asset stream it reads from.
            IoUtils.close(inputStream);
            IoUtils.close(assetsInputStream);
        }

    }

    private static void applyItem(String key, String value) {
        // Items with a missing or empty name or data are skipped. A non-numeric name makes
        // Integer.valueOf throw NumberFormatException, which escapes through loadConfig and init.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            int keyInt = Integer.valueOf(key);
            switch (keyInt) {
                // Keys 0, 1 and 7 are accepted but have no effect, and so does any other number
                // not handled below.
                case 0:
                case 1:
                    break;
                case 5:
                    guideTitle = value;
                    break;
                case 6:
                    guideUrl = value;
                    break;
                case 7:
                    break;

                default:
                    // For example, name "23" adds its data to guideItems, "30" sets guideImage and
                    // "31" sets guideSubtitle, while "32" changes nothing.
                    if (keyInt >= 20 && keyInt < 30) {
                        guideItems.add(value);
                    } else if (keyInt == 30) {
                        guideImage = value;
                    } else if (keyInt == 31) {
                        guideSubtitle = value;
                    }
            }


        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and can modify it.
     */
    public static List getItems() {
        return guideItems;
    }

}
