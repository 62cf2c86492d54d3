/*
 * Shows a translucent guide overlay with a brand-specific instruction text and a looping GIF.
 * start() launches it in a new task carrying a permission id. onCreate looks that id up in a table
 * of string resources, highlights the part in 【】 and plays the GIF. The table is filled once in
 * the static initializer from SystemUtils.getBrand() and, for vivo, from getVivoVersion(). Tapping
 * the overlay parent, or any touch-down reaching the activity, finishes it with no transition, and
 * the GIF is released in the click handler or in onDestroy.
 */
package com.syvonia.accessibility.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.permissions.rom.helper.RomUtils;

import java.io.IOException;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GuideActivity extends Activity {

    /**
     * Extra key written by start() and read by onCreate; a missing extra reads as NO_PERMISSION.
     */
    private static final String EXTRA_PERMISSION_ID = "permission_id";
    /**
     * Also used as a key in the guide text table, so launches without a specific id still get a
     * text.
     */
    public static final int NO_PERMISSION = -1;
    /**
     * Maps a permission id to a string resource id; written only by the static block and read only
     * in onCreate.
     */
    private static final HashMap<Integer, Integer> REPAIR_GUIDE_TEXTS = new HashMap<>();
    /**
     * Kept in a field so onDestroy can release it if the overlay was closed some other way than
     * the click handler.
     */
    private GifDrawable gifDrawable;

    static {
        // The brand is read when the class loads, so every entry stays fixed for the process; keys
        // 11, 5 and NO_PERMISSION depend on the brand, while 27, 256 and 8 are the same for all.
        if (SystemUtils.getBrand().equals("xiaomi")) {
            REPAIR_GUIDE_TEXTS.put(11, R.string.repair_guide_3);
        } else if (SystemUtils.getBrand().equals("meizu")) {
            REPAIR_GUIDE_TEXTS.put(11, R.string.repair_guide_meizu_3);
        } else if (SystemUtils.getBrand().equals("huawei")) {
            REPAIR_GUIDE_TEXTS.put(11, R.string.repair_guide_huawei_3);
        } else if (SystemUtils.getBrand().equals("vivo")
                && Build.VERSION.SDK_INT <= 24) {
            // vivo only gets its own text when SDK_INT is 24 or lower; newer vivo devices fall
            // through to repair_guide_5.
            REPAIR_GUIDE_TEXTS.put(11, R.string.repair_guide_vivo_3);
        } else {
            REPAIR_GUIDE_TEXTS.put(11, R.string.repair_guide_5);
        }


        if (SystemUtils.getBrand().equals("huawei")) {
            REPAIR_GUIDE_TEXTS.put(5, R.string.repair_guide_3);
        } else if (SystemUtils.getBrand().equals("meizu")) {
            REPAIR_GUIDE_TEXTS.put(5, R.string.repair_guide_meizu_4);
        } else if (SystemUtils.getBrand().equals("vivo")
                && "2.6".equals(getVivoVersion())) {
            // Matches only when getVivoVersion returns exactly "2.6"; an empty result from a
            // failure falls to the default text.
            REPAIR_GUIDE_TEXTS.put(5, R.string.repair_guide_vivo_4);
        } else {
            REPAIR_GUIDE_TEXTS.put(5, R.string.repair_guide_4);
        }

        if (SystemUtils.getBrand().equals("meizu")) {
            REPAIR_GUIDE_TEXTS.put(NO_PERMISSION, R.string.repair_guide_accessibility_meizu_3);
        } else {
            REPAIR_GUIDE_TEXTS.put(NO_PERMISSION, R.string.repair_guide_3);
        }

        REPAIR_GUIDE_TEXTS.put(27, R.string.repair_guide_3);

        REPAIR_GUIDE_TEXTS.put(256, R.string.repair_guide_6);

        REPAIR_GUIDE_TEXTS.put(8, R.string.repair_guide_7);

    }

    /**
     * Takes the first three characters of the version half of the RomUtils pair, e.g. "2.6.1"
     * gives "2.6"; an empty value, one shorter than three characters, or any exception gives "".
     */
    private static String getVivoVersion() {
        String vivoVersion = "";
        try {
            Pair<String, String> pair = RomUtils.getRomNameVersionPair2();
            String name = pair.first;
            String value = pair.second;
            RomUtils.getSystemProperty("ro.vivo.os.build.display.id");
            if (!TextUtils.isEmpty(value) && value.length() >= 3) {
                vivoVersion = value.substring(0, 3);
            } else {
                vivoVersion = "";
            }
        } catch (Exception e) {

        }

        return vivoVersion;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as a service or application
     * context, start this screen.
     */
    public static void start(Context context, int permissionID) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSION_ID, permissionID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_poen_accessibility);

        int permissionID = getIntent().getIntExtra(EXTRA_PERMISSION_ID, NO_PERMISSION);
        boolean screenOpend = permissionID == 11;
        // 华为机型的 11 号权限显示关闭提示动画
        boolean openCloseTitleTip = screenOpend && SystemUtils.getBrand().equals("huawei");
        // The GifDrawable constructors can throw IOException; if that happens, the title may
        // already be set but no GIF plays and no click listener is attached.
        try {
            final View gifRl = findViewById(R.id.id_gif_rl);
            gifRl.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_title_txt)).setText(buildHighlightedText(getString(REPAIR_GUIDE_TEXTS.get(permissionID))));
            final GifImageView gifImageView = (GifImageView) findViewById(R.id.act_gui_gif);
            if (openCloseTitleTip) {
                gifDrawable = new GifDrawable(getResources(), R.drawable.accessibility_close_prompt);
            } else {
                gifDrawable = new GifDrawable(getResources(), R.drawable.accessibility_open_prompt);
            }
            gifDrawable.setLoopCount(100);
            gifImageView.setImageDrawable(gifDrawable);
            FrameLayout orde_frame_parent = (FrameLayout) findViewById(R.id.act_gui_parent);
            // #33000000 is black at alpha 0x33, a light dim over whatever is underneath.
            orde_frame_parent.setBackgroundColor(Color.parseColor("#33000000"));
            // Detaches the drawable from the view before recycling it, then finishes with no exit
            // animation; the isRecycled check here and in onDestroy stops a second recycle.
            orde_frame_parent.setOnClickListener(view -> {
                gifRl.setVisibility(View.GONE);
                gifDrawable.stop();
                if (!gifDrawable.isRecycled()) {
                    gifImageView.setImageDrawable(null);
                    gifDrawable.recycle();
                }
                GuideActivity.this.finish();
                overridePendingTransition(0, 0);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造需要标亮的字符串
     */
    private Spannable buildHighlightedText(String title) {
        // A null or empty title gives an empty span, so the TextView is cleared.
        if (TextUtils.isEmpty(title)) {
            return new SpannableString("");
        }
        // A title with no valid bracket pair yields {0,0}, so start is 0 and the check below skips
        // the span.
        int[] range = findBracketRange(title);
        int start = range[0];
        // +1 because the span end is exclusive; for "ab【cd】e" the range is {2,5}, end becomes 6,
        // and both brackets are coloured along with the text between them.
        int end = range[1] + 1;
        Spannable spannable = new SpannableString(title);
        if (start > 0 && end > 0 && start < end) {
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#1FC1A8"))
                    , start
                    , end
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 查找括号【】的位置
     */
    private int[] findBracketRange(String title) {
        // Uses the first occurrence of each bracket; a left bracket at index 0, or a right bracket
        // before the left one, leaves the range at {0,0}.
        int[] range = new int[2];
        if (title != null) {
            int leftbracke = title.indexOf('【');
            int rightBracket = title.indexOf('】');
            if (leftbracke > 0
                    && rightBracket > 0
                    && leftbracke < rightBracket) {
                range[0] = leftbracke;
                range[1] = rightBracket;
            }
        }
        return range;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down that reaches the activity rather than a child view closes it at once; the
        // event is still passed to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Skips the release when the click handler already recycled the drawable or the GIF never
        // loaded.
        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
        super.onDestroy();
    }
}
