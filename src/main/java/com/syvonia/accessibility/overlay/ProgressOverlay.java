package com.syvonia.accessibility.overlay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.repair.RepairStatus;
import com.syvonia.accessibility.repair.RepairTask;
import com.syvonia.accessibility.adapter.ProgressAdapter;
import com.syvonia.accessibility.util.Logger2;
import com.syvonia.accessibility.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the progress overlays. Subclasses choose the window type in configureWindowType and
 * decide how contentView reaches the screen.
 */
public abstract class ProgressOverlay {

    public static final int OPTION_SHOW_VIDEO = 1;
    public static final int OPTION_KEEP_VIDEO = 2;
    public static final int OPTION_NOTICE = 3;
    public static final int OPTION_RINGTONE = 4;

    private static final String TAG = ProgressOverlay.class.getSimpleName();
    private List<RepairTask> options = new ArrayList<>();
    private ProgressAdapter optionAdapter;
    protected RotateAnimation spinAnimation;
    private RotateAnimation executeAnimation;
    protected View contentView;
    protected TextView progressText;
    protected ListView optionList;
    protected Handler handler;
    protected WindowManager.LayoutParams layoutParams;
    protected WindowManager windowManager;
    private ObjectAnimator checkingAnimator;
    private View checkingIcon;
    private Context context;

    ProgressOverlay(@NonNull Context context) {
        this.context = context;

        // The handler is bound to the main looper, so updateOption can be called from any thread
        // and still touch views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // The order matters. options must be filled before initWindow hands them to the adapter,
        // and initWindow must find checkingIcon before initExecuteAnimation sets its pivot.
        initOptions();
        initWindow();
        initSpinAnimation();
        initExecuteAnimation();
    }

    /**
     * The insertion order here sets the adapter position that updateOption matches with
     * getChildAt. OPTION_RINGTONE comes before OPTION_NOTICE, so a code is not a row index.
     */
    private void initOptions() {
        RepairTask option1 = new RepairTask(OPTION_SHOW_VIDEO, R.drawable.repair_progress_float, "显示来电视频", RepairStatus.WARN);
        RepairTask option2 = new RepairTask(OPTION_KEEP_VIDEO, R.drawable.repair_progress_run, "保持来电视频正常出现", RepairStatus.WARN);
        RepairTask option3 = new RepairTask(OPTION_RINGTONE, R.drawable.repair_progress_set, "设置来电铃声", RepairStatus.WARN);
        RepairTask option4 = new RepairTask(OPTION_NOTICE, R.drawable.repair_progress_notice, "接收来电时的通知", RepairStatus.WARN);
        options.add(option1);
        options.add(option2);
        options.add(option3);
        options.add(option4);
    }

    /**
     * This runs inside the base constructor, before any subclass field initializers. Overrides
     * must not depend on their own fields being set yet.
     */
    protected void initWindow() {
        SystemUtils.getBrand();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key input with the window below. FLAG_NOT_TOUCH_MODAL lets
        // touches outside this window pass through.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        this.layoutParams.format = PixelFormat.RGBA_8888;

        // layoutParams must already exist here, because subclasses write layoutParams.type into
        // it.
        this.configureWindowType();

        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.window_progress_layout, null);
        this.progressText = contentView.findViewById(R.id.progress_text);
        this.checkingIcon = contentView.findViewById(R.id.checking_icon);
        this.optionList = contentView.findViewById(R.id.progress_list);
        // The list is disabled so rows ignore taps. Row state changes only through updateOption.
        this.optionList.setEnabled(false);
        this.optionAdapter = new ProgressAdapter(this.context, options);
        this.optionList.setAdapter(optionAdapter);
    }

    private void initSpinAnimation() {
        // Pivots on the view's centre and turns once every 1500 ms, repeating forever.
        spinAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        LinearInterpolator lin = new LinearInterpolator();
        spinAnimation.setInterpolator(lin);
        spinAnimation.setDuration(1500);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setFillAfter(true);
        spinAnimation.setStartOffset(10);
    }

    /**
     * This does nothing once dismiss has cleared context. The format argument is the number with a
     * percent sign, e.g. 42 becomes "42%".
     */
    protected void setProgress(int progress) {
        if (context != null) {
            progressText.setText(String.format(context.getString(R.string.activity_check_progress_title), progress + "%"));
        }
    }

    /**
     * Runs on the main thread. getChildAt counts only the rows currently laid out, so a row that
     * is not laid out gives null and is skipped. Status is not stored in options.
     */
    public void updateOption(int code, RepairStatus status) {
        handler.post(() -> {
            for (int i = 0; i < options.size(); i++) {
                int logo;
                int optionCode = options.get(i).code;
                if (code == optionCode) {
                    if (optionList == null) {
                        continue;
                    }
                    View wrapper = optionList.getChildAt(i);
                    if (wrapper == null) {
                        continue;
                    }
                    ImageView statusLogo = (ImageView) wrapper.findViewById(R.id.progress_option_state);
                    ImageView iconLogo = (ImageView) wrapper.findViewById(R.id.progress_option_icon);
                    TextView title = wrapper.findViewById(R.id.progress_option_name);
                    if (statusLogo == null) {
                        continue;
                    }
                    // The old animation is cleared first, so a status other than EXECUTE leaves
                    // the row still. A status outside the three keeps the previous image.
                    statusLogo.clearAnimation();
                    if (status == RepairStatus.WARN) {
                        logo = R.drawable.repair_option_warn;
                        statusLogo.setImageResource(logo);
                    } else {
                        if (status == RepairStatus.SUCCEED) {
                            logo = R.drawable.repair_option_succed;
                            statusLogo.setImageResource(logo);
                        } else {
                            if (status == RepairStatus.EXECUTE) {
                                logo = R.drawable.repair_option_execute;
                                statusLogo.setImageResource(logo);
                                statusLogo.setAnimation(executeAnimation);
                            }
                        }
                    }
                    // Running and finished rows show their title and icon disabled. Any other
                    // status enables them again.
                    if (status == RepairStatus.EXECUTE || status == RepairStatus.SUCCEED) {
                        title.setEnabled(false);
                        iconLogo.setEnabled(false);
                    } else {
                        title.setEnabled(true);
                        iconLogo.setEnabled(true);
                    }
                }
            }
        });
    }

    private void initExecuteAnimation() {
        executeAnimation = new RotateAnimation(0F, 360F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F);
        LinearInterpolator lin = new LinearInterpolator();
        executeAnimation.setInterpolator(lin);
        executeAnimation.setDuration(800);
        executeAnimation.setRepeatCount(Animation.INFINITE);
        executeAnimation.setFillAfter(true);

        // Pivot is 10 dp from the top-left. The icon rocks from -10° to 10° and back every 1200
        // ms; -1 repeats forever.
        checkingIcon.setPivotX(toPx(context, 10F));
        checkingIcon.setPivotY(toPx(context, 10F));
        checkingAnimator = ObjectAnimator.ofFloat(checkingIcon, "rotation", -10F, 10F, -10F).setDuration(1200);
        checkingAnimator.setRepeatCount(-1);
    }

    /**
     * Rounds to the nearest pixel. With no context it assumes density 1.5, so 10 dp → 15.5 → 15.
     * At density 3.0, 10 dp → 30.5 → 30.
     */
    static int toPx(Context c, float dp) {
        if (c == null) {
            return (int) ((dp * 1.5f) + 0.5f);
        } else {
            float scale = c.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        }
    }

    /**
     * Resets the text to 0% and starts the rocking icon. Subclasses attach the view themselves.
     */
    public void show() {
        this.setProgress(0);

        checkingAnimator.start();
    }

    public void dismiss() {
        // The animator is cancelled only on a thread that has a Looper; any exception is only
        // logged.
        if (Looper.myLooper() != null) {
            try {
                checkingAnimator.cancel();
            } catch (Exception e) {
                Logger2.debug(TAG, e.getMessage());
            }
        }
        // Clearing context turns later setProgress calls into no-ops.
        context = null;
    }

    /**
     * Must set layoutParams.type. It is called from initWindow during construction.
     */
    protected abstract void configureWindowType();
}
