/*
 * Wraps the system ClipboardManager behind one shared instance. It writes plain text, HTML,
 * intent, URI or multi-item clips, and reads the primary clip back as raw, coerced, styled or HTML
 * text, or as its first MIME type. Each clipboard read first calls hasClip, which swallows
 * failures and reports false, so reads return null rather than failing when the clipboard is empty
 * or the service is missing. Each write that goes ahead replaces the whole primary clip, and clear
 * falls back to an empty plain-text clip.
 */
package app.clipboard;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class ClipboardHelper {


    public final static String TAG = ClipboardHelper.class.getSimpleName();
    private static final int MAX_ITEM_COUNT = 100;
    private static final String PERSON_MIME_TYPE = "vnd.android.cursor.dir/person";
    /**
     * Context captured from the first getInstance call; getCoercedText, getStyledText and
     * getHtmlText use it to turn URI and intent items into text.
     */
    private Context context;

    private ClipboardManager clipboardManager;
    private static volatile ClipboardHelper instance = null;

    private ClipboardHelper(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Lazily builds the single instance; the volatile field and the second null check inside the
     * lock let racing threads construct it only once. Later calls return the existing instance and
     * ignore their context argument.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }

        return instance;
    }

    public boolean hasClip() {
        boolean hasClip = false;

        try {
            // A null manager or any Throwable from the service gives false rather than an
            // exception.
            hasClip = clipboardManager != null && clipboardManager.hasPrimaryClip();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return hasClip;
    }

    /**
     * 获取剪贴板中第一条纯文本内容
     *
     * @return 纯文本内容，没有时返回null
     */
    public String getPrimaryText() {
        String clipboardContent = null;

        if (hasClip()) {
            try {
                ClipData clip = clipboardManager == null ? null : clipboardManager.getPrimaryClip();
                ClipDescription description = clipboardManager == null ? null : clipboardManager.getPrimaryClipDescription();
                if (clip != null && description != null) {
                    // Only a clip described as text/plain whose first item holds literal text
                    // qualifies; URI or intent items give null here, unlike getItemText, which
                    // coerces them.
                    if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && clip.getItemAt(0) != null && clip.getItemAt(0).getText() != null) {
                        clipboardContent = clip.getItemAt(0).getText().toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return clipboardContent;
    }

    /**
     * 获取第一条复制内容
     *
     * @return 复制内容，没有时返回null
     */
    public String getFirstItemText(Context context) {
        return getItemText(context, 0);
    }

    /**
     * 获取复制内容
     *
     * @return 指定位置的复制内容，没有时返回null
     */
    public String getItemText(Context context, int index) {
        String text = null;
        if (hasClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            // An index equal to or past getItemCount returns null; coerceToText turns URI and
            // intent items into text using the caller's context rather than the stored one.
            if (clip != null && clip.getItemCount() > index) {
                text = clip.getItemAt(index).coerceToText(context).toString();
            }
        }
        return text;
    }

    public void setPlainText(String label, String text) {
        ClipData clip = ClipData.newPlainText(label, text);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * @param text 复制的内容
     * @功能 将指定内容复制到剪贴板
     */
    public void setText(String text) {
        // Null or empty text leaves the clipboard untouched, and a written clip always gets the
        // fixed label "label".
        if (!TextUtils.isEmpty(text)) {
            ClipData clip = ClipData.newPlainText("label", text);
            clipboardManager.setPrimaryClip(clip);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHtmlText(String label, String htmlText, String plainText) {
        ClipData clip = ClipData.newHtmlText(label, htmlText, plainText);
        clipboardManager.setPrimaryClip(clip);
    }

    public void setIntent(String label, Intent intent) {
        ClipData clip = ClipData.newIntent(label, intent);
        clipboardManager.setPrimaryClip(clip);
    }

    public void setUri(ContentResolver cr, String label, Uri uri) {
        ClipData clip = ClipData.newUri(cr, label, uri);
        clipboardManager.setPrimaryClip(clip);
    }

    public void setItems(String label, String mimeType, List<ClipData.Item> clipDataItemList) {

        if (clipDataItemList == null) {
            throw new NullPointerException("items is null");
        }
        int size = clipDataItemList.size();

        // The list must hold at least one item because the first becomes the clip's initial item;
        // the loop then appends the rest from index 1, all under the single mimeType.
        ClipData clip = new ClipData(label, new String[]{mimeType}, clipDataItemList.get(0));

        for (int i = 1; i < size; ++i) {
            clip.addItem(clipDataItemList.get(i));
        }

        clipboardManager.setPrimaryClip(clip);
    }

    public CharSequence getCoercedText() {
        CharSequence out = null;
        if (hasClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Reads only the first item and coerces it with the stored context, so non-text items
            // still produce text.
            ClipData.Item item = clip.getItemAt(0);
            out = item.coerceToText(context);
        }
        return out;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public CharSequence getStyledText() {
        CharSequence text = null;
        if (hasClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            // Unlike getCoercedText, keeps styling spans in the returned text.
            text = item.coerceToStyledText(context);
        }
        return text;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public CharSequence getHtmlText() {
        CharSequence text = null;
        if (hasClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            text = item.coerceToHtmlText(context);
        }
        return text;
    }

    public String getPrimaryMimeType() {
        String type = null;
        if (hasClip()) {
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            // Returns only the first MIME type in the description, even when the clip declares
            // several.
            type = description.getMimeType(0);
        }
        return type;
    }

    public String getClipMimeType(ClipData clip) {
        ClipDescription description = clip.getDescription();
        return description.getMimeType(0);
    }

    public String getDescriptionMimeType(ClipDescription description) {
        return description.getMimeType(0);
    }

    public void clear() {
        try {
            // Where the platform refuses a null clip, the call throws and control moves to the
            // fallback below.
            clipboardManager.setPrimaryClip(null);
        } catch (Exception ex) {
            // 不接受空内容时，用空文本覆盖
            try {
                // Any exception from the fallback write is swallowed as well, so clear never
                // passes an Exception to its caller.
                setPlainText(null, "");
            } catch (Exception inner) {
            }
        }
    }



}
