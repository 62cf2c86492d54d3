/*
 * Guide screen that lists four repair steps and sends the user to the system accessibility
 * settings. start() sends a fixed set of brands here and all others to PermissionGeneralActivity,
 * each with its own request code and the sourceType extra. onCreate builds the task list before
 * the views, because the adapter is created over that list, and then creates the handler that
 * onClick uses. The repair button either starts MyAccessibilityService or opens the settings and
 * shows GuideActivity on top, at once or after 300 ms. Leaving by the back button or the back key
 * resets GuideState.sourceType to -1 and returns RESULT_OK.
 */
package com.syvonia.accessibility.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.adapter.ProgressAdapter;
import com.syvonia.accessibility.base.BaseActivity;
import com.syvonia.accessibility.page.GuideState;
import com.syvonia.accessibility.repair.RepairStatus;
import com.syvonia.accessibility.repair.RepairTask;
import com.syvonia.accessibility.service.MyAccessibilityService;
import com.syvonia.accessibility.stats.PermissionStatistics;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.AccessibilityUtils;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.log.event.EventLogger2;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These codes let the caller's onActivityResult tell which of the two guide screens returned.
     */
    public static final int REQUEST_CODE_CHECK = 1;
    public static final int REQUEST_CODE_GENERAL = 2;

    private String brand;
    private MessageHandler handler;

    public static void start(Activity activity, int sourceType) {

        // Brands are compared exactly as SystemUtils.getBrand returns them; e.g. "honor" comes
        // here, while an unlisted brand goes to the general screen.
        switch (SystemUtils.getBrand()) {
            case "huawei":
            case "honor":
            case "oppo":
            case "vivo":
            case "xiaomi":
            case "samsung":
            case "oneplus":
            case "google":
            case "android":
            case "nexus":
            case "meizu":
                Intent intent = new Intent(activity, PermissionCheckActivity.class);
                intent.putExtra("sourceType", sourceType);
                activity.startActivityForResult(intent, REQUEST_CODE_CHECK);
                break;
            default:
                Intent intent1 = new Intent(activity, PermissionGeneralActivity.class);
                intent1.putExtra("sourceType", sourceType);
                activity.startActivityForResult(intent1, REQUEST_CODE_GENERAL);
                break;
        }
    }

    /**
     * Filled once by initRepairItems and then handed to the adapter in initViews.
     */
    private List<RepairTask> repairTasks = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRepairItems();
        initViews();
        handler = new MessageHandler(this);
        EventLogger2.logEvent(this, "guide_permission_visit");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check;
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }

    private void initViews() {
        findViewById(R.id.repair_back).setOnClickListener(this);
        TextView repair = (TextView) findViewById(R.id.check_repair);
        ListView checkListView = (ListView) findViewById(R.id.check_list);
        repair.setOnClickListener(this);

        ProgressAdapter progressAdapter = new ProgressAdapter(this, repairTasks);
        checkListView.setAdapter(progressAdapter);
        // Disabling the list makes its rows display-only, so item taps do nothing.
        checkListView.setEnabled(false);
        // Stored in the static GuideState field; it is 0 when the caller passed no sourceType.
        GuideState.sourceType = getIntent().getIntExtra("sourceType", 0);

        TextView xiaomiHint = (TextView) findViewById(R.id.tv_xiaomi_hint);
        // Reads Build.BRAND directly, lower-cased, rather than going through SystemUtils.getBrand.
        if ("xiaomi".equals(Build.BRAND.toLowerCase())) {
            xiaomiHint.setVisibility(View.VISIBLE);
        } else {
            xiaomiHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.check_repair) {
            PermissionStatistics.getInstance().logAutoGrantResult(false);
            try {
                // When the service is already enabled in settings, it is only started; otherwise
                // the accessibility settings page opens as a new, cleared task.
                if (AccessibilityUtils.isAccessibilityEnabled(this)) {
                    startService(new Intent(this, MyAccessibilityService.class));
                } else {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    brand = SystemUtils.getBrand();
                    // vivo on SDK 24 or later and oppo get the guide at once; every other brand
                    // gets it through a runnable posted 300 ms later that sends message what=1 to
                    // MessageHandler.
                    if ("vivo".equals(brand) && Build.VERSION.SDK_INT >= 24) {
                        GuideActivity.start(this, -1);
                    } else if("oppo".equals(brand)){
                        GuideActivity.start(this, -1);
                    }else {
                        handler.postDelayed(() -> {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = brand;
                            handler.sendMessage(message);
                        }, 300);
                    }
                }
                // These marks and the pending flag are set on both branches; an exception anywhere
                // above skips them, resets the flag to false and shows an unsupported-model toast.
                AccessibilityPrefs.markAccessibilityDisabled(PermissionCheckActivity.this);
                AccessibilityPrefs.markButtonClicked(PermissionCheckActivity.this);
                PermissionCompleteActivity.guideOutPending = true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "抱歉,暂不支持该机型", Toast.LENGTH_SHORT).show();
                PermissionCompleteActivity.guideOutPending = false;
            }
            EventLogger2.logEvent(this, "guide_permission_in");
        } else if (viewId == R.id.repair_back) {
            EventLogger2.logEvent(this, "guide_permission_exit");
            // Same reset and result as the back-key path, followed by finish.
            GuideState.sourceType = -1;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the click mark each time the screen comes to the foreground, e.g. when the user
        // returns from the settings page.
        AccessibilityPrefs.clearButtonClicked(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event resets the state, sets the result and logs the exit;
        // every key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            GuideState.sourceType = -1;
            setResult(RESULT_OK);
            EventLogger2.logEvent(this, "guide_permission_exit");
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * As a static nested class it holds no implicit reference to the activity, only the context it
     * was given; on what 1 it starts GuideActivity with -1, the NO_PERMISSION id.
     */
    private static class MessageHandler extends Handler {

        private Context context;

        private MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    GuideActivity.start(context, -1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Four tasks, all in WARN status, are added in the order 1, 2, 4, 3, so the list given to the
     * adapter holds them in that order.
     */
    private void initRepairItems() {

        RepairTask mRepair1 = new RepairTask(1, R.drawable.repair_progress_float, "显示来电视频", RepairStatus.WARN);
        RepairTask mRepair2 = new RepairTask(2, R.drawable.repair_progress_run, "保持来电视频正常出现", RepairStatus.WARN);
        RepairTask mRepair4 = new RepairTask(4, R.drawable.repair_progress_set, "设置来电铃声", RepairStatus.WARN);

        RepairTask mRepair3 = new RepairTask(3, R.drawable.repair_progress_notice, "接收来电时的通知", RepairStatus.WARN);

        repairTasks.add(mRepair1);
        repairTasks.add(mRepair2);
        repairTasks.add(mRepair4);
        repairTasks.add(mRepair3);
    }
}
