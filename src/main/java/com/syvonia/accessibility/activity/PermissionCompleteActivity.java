/*
 * Closing screen of the permission guide. On creation it finishes other tracked activities. If the
 * accessibility flag is set, it clears the flag and logs auto-grant steps two and three, and when
 * the presenter shows a float window it schedules DelayedCompleteTask to take the window down
 * later. The warning list is rebuilt from the presenter on every resume, and row taps are passed
 * back to the presenter by code. Close, open and back all go through requestPermissionsOrExit,
 * which may first request runtime permissions and always ends in openMainAndFinish.
 */
package com.syvonia.accessibility.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.syvonia.accessibility.EventBusEntity;
import com.syvonia.accessibility.R;
import com.syvonia.accessibility.adapter.ManualWarnAdapter;
import com.syvonia.accessibility.base.BaseActivity;
import com.syvonia.accessibility.manager.ActivityStackManager;
import com.syvonia.accessibility.page.GuideState;
import com.syvonia.accessibility.page.PageSet;
import com.syvonia.accessibility.presenter.PermissionGuidePresenter;
import com.syvonia.accessibility.stats.PermissionStatistics;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.MainHandler;
import com.syvonia.accessibility.util.PermissionHelper;
import com.syvonia.accessibility.util.SystemUtils;
import com.syvonia.accessibility.view.GradientTextView;
import com.syvonia.log.event.EventLogger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PermissionCompleteActivity extends BaseActivity implements ManualWarnAdapter.OnManualItemClickListener {

	/**
	 * onRequestPermissionsResult never checks this code, so any permission result takes the same
	 * exit path.
	 */
	private static final int REQUEST_CODE = 0x001;
	private ManualWarnAdapter warnAdapter;
	private PermissionGuidePresenter permissionHelper;
	/**
	 * Set only when the float window was shown in onCreate; onRestart and onDestroy cancel it when
	 * it is non-null.
	 */
	private DelayedCompleteTask completeTask;
	/**
	 * The two arrays differ only in their fifth entry: READ_PHONE_STATE here, READ_CALL_LOG in
	 * permissionsWithCallLog, which is chosen from API 28 (P) upward.
	 */
	private String[] permissionsWithPhoneState = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS};
	private String[] permissionsWithCallLog = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.MODIFY_AUDIO_SETTINGS};
	private String manufacturer;
	/**
	 * Static, so it is shared by every instance; the open button logs "guide_permission_out" only
	 * while it is true, then resets it so the event is sent once.
	 */
	public static boolean guideOutPending;

	public static void start(Context context) {
		Intent intent = new Intent(context, PermissionCompleteActivity.class);
		// Starting an activity from a non-activity context needs NEW_TASK, so callers such as
		// services can use this.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyImmersiveStatus();
		// Clears the tracked activity stack before the completion flow starts.
		ActivityStackManager.getInstance().finishAll();
		AccessibilityPrefs.markServiceFirstStart(this);
		manufacturer = SystemUtils.getBrand();
		permissionHelper = new PermissionGuidePresenter(this);
		if (AccessibilityPrefs.isAccessibilityEnabled(this)) {
			// The flag is consumed at once, so recreating this activity later does not log the
			// auto-grant steps again or reschedule the float-window task.
			AccessibilityPrefs.markAccessibilityDisabled(this);
			PermissionStatistics.getInstance().logAutoGrantStepTwo();
			PermissionStatistics.getInstance().logAutoGrantStepThree();
			// completeTask exists only when showFloatWindow returns true, so the delayed detach
			// runs only if a window was actually shown.
			if (permissionHelper.showFloatWindow()) {
				completeTask = new DelayedCompleteTask();
				// Samsung devices get a longer delay before the float window is removed
				MainHandler.getMainHandler().postDelayed(completeTask, "samsung".equals(manufacturer) ? 12000 : 8000);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_complete;
	}

	@Override
	public int getStatusBarViewId() {
		return R.id.status_padding;
	}

	private void applyImmersiveStatus() {
		((GradientTextView) findViewById(R.id.end_prompt_tv)).setGradientColors(Color.parseColor("#00DFBD"), Color.parseColor("#06A7DA"));
		// Close and back share one exit, so leaving the screen never skips the xiaomi permission
		// check.
		findViewById(R.id.end_close).setOnClickListener(view -> requestPermissionsOrExit());
		findViewById(R.id.end_open).setOnClickListener(view -> {
			requestPermissionsOrExit();
			if (guideOutPending) {
				EventLogger.logEvent(this, "guide_permission_out");
				guideOutPending = false;
			}
		});
		findViewById(R.id.end_help).setOnClickListener(view -> {
			HelpActivity.start(this);
			EventLogger.logEvent(getApplicationContext(), "my_QA", "guide_help");
		});
		warnAdapter = new ManualWarnAdapter();
		warnAdapter.setOnManualItemClickListener(this);
		((ListView)findViewById(R.id.warn_list)).setAdapter(warnAdapter);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Grant results are not inspected: whether the user allowed or denied, the InitService is
		// started and the screen exits.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Intent intent = new Intent();
		// A class name starting with "." is expanded against the package, giving
		// com.syvonia.fenravel.service.common.InitService.
		intent.setComponent(ComponentName.unflattenFromString("com.syvonia.fenravel/.service.common.InitService"));
		startService(intent);
		openMainAndFinish();
	}

	@Override
	public void onManualItemClick(int code) {
		if (permissionHelper != null) {
			permissionHelper.handleItemClick(code);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (warnAdapter != null && permissionHelper != null) {
			// Rebuilt on every resume so the rows reflect state changed while the user was away
			// from this screen.
			warnAdapter.setItems(permissionHelper.buildGuideItems());
		}
	}

	@Override
	protected void onRestart() {
		// Coming back from another screen removes the float window and cancels the pending delayed
		// task so it cannot fire later.
		super.onRestart();
		if (permissionHelper != null) {
			permissionHelper.removeFloatWindow();
		}
		if (completeTask != null) {
			MainHandler.getMainHandler().removeCallbacks(completeTask);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the window and removing the callback here stop the delayed task from running
		// against a destroyed activity.
		PageSet.getInstance().clear();
		if (permissionHelper != null) {
			permissionHelper.detachFloatWindow();
		}
		if (completeTask != null) {
			MainHandler.getMainHandler().removeCallbacks(completeTask);
		}
	}

	@Override
	public void onBackPressed() {
		requestPermissionsOrExit();
	}

	/**
	 * Runs on the main handler 8 or 12 seconds after onCreate. It detaches the float window and
	 * posts an EventBusEntity with code 2 and this class name on the default EventBus. On "oppo"
	 * devices at API 24 (N) or later it also dismisses the window.
	 */
	private class DelayedCompleteTask implements Runnable {

		@Override
		public void run() {
			if (permissionHelper != null) {
				permissionHelper.detachFloatWindow();
			}
			EventBusEntity entity = new EventBusEntity();
			entity.setCode(2);
			entity.setValue(PermissionCompleteActivity.class.getName());
			EventBus.getDefault().post(entity);
			if ("oppo".equals(manufacturer) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && permissionHelper != null) {
				permissionHelper.dismissFloatWindow();
			}
		}
	}

	/**
	 * Only "xiaomi" devices are checked. API 28 and later use the call-log set, older versions the
	 * phone-state set. If any permission in that set is denied, the whole set is requested and the
	 * exit waits for onRequestPermissionsResult; otherwise the screen exits at once.
	 */
	private void requestPermissionsOrExit() {
		if ("xiaomi".equals(manufacturer)) {
			List<String> list = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				list = PermissionHelper.getDeniedPermissions(this, permissionsWithCallLog);
			} else {
				list = PermissionHelper.getDeniedPermissions(this, permissionsWithPhoneState);
			}
			// Example: on API 29 with only READ_CALL_LOG denied, the list has one entry, so all
			// six call-log permissions are requested.
			if (list.size() > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					PermissionHelper.requestPermissions(this, permissionsWithCallLog, REQUEST_CODE);
				} else {
					PermissionHelper.requestPermissions(this, permissionsWithPhoneState, REQUEST_CODE);
				}
			} else {
				openMainAndFinish();
			}
		} else {
			openMainAndFinish();
		}
	}

	// Returns to the host app page that matches the current guide state
	private void openMainAndFinish() {
		ComponentName componentName = null;
		Intent newIntent=new Intent();
		// Values 2 to 7 each map to one host screen opened with CLEAR_TOP and SINGLE_TOP, so an
		// existing instance on the back stack is reused rather than stacked again. Any other value
		// opens MainActivity without those flags.
		if (GuideState.sourceType == 2) {
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.seek.SeekDetailActivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(GuideState.sourceType==3){
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.seek.SingleCallDetailActivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(GuideState.sourceType==4){
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.videopreview.VideoPreviewAvtivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(GuideState.sourceType==5){
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.newbies.NewbiesVideoPreviewActivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(GuideState.sourceType==6){
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.mine.PhoneCallSettingPreviewActivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else if(GuideState.sourceType==7){
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.seek.MultiSeekDetailActivity");
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else{
			componentName = ComponentName.unflattenFromString("com.syvonia.fenravel/.activity.main.MainActivity");
		}
		newIntent.setComponent(componentName);
		startActivity(newIntent);
		// finishAndRemoveTask (API 21+) also drops this task from recents; older versions can only
		// finish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
		} else {
			finish();
		}
	}
}
