/*
 * Manual permission screen. It records the first-start flag and a manual-grant statistic, then
 * offers buttons that open the notification listener settings and, on API 23 or later, the overlay
 * permission settings for this package. onResume rereads whether the notification listener is
 * enabled and updates its button, so the label matches the setting when the user returns. Leaving
 * by the back button or the back key logs "guide_permission_exit" and sets RESULT_OK, so the
 * caller sees the same result either way.
 */
package com.syvonia.accessibility.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syvonia.accessibility.R;
import com.syvonia.accessibility.base.BaseActivity;
import com.syvonia.accessibility.stats.PermissionStatistics;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.accessibility.util.ActivityLauncher;
import com.syvonia.accessibility.util.PermissionHelper;
import com.syvonia.accessibility.view.GradientTextView;
import com.syvonia.log.event.EventLogger;

public class PermissionGeneralActivity extends BaseActivity implements View.OnClickListener {

	private TextView noticeOpenView, floatOpenView;

	public static void start(Context context) {
		context.startActivity(new Intent(context, PermissionGeneralActivity.class));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccessibilityPrefs.markServiceFirstStart(this);
		applyImmersiveStatus();
		PermissionStatistics.getInstance().logManualGrant();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_general;
	}

	@Override
	public int getStatusBarViewId() {
		return R.id.status_padding;
	}

	private void applyImmersiveStatus() {
		noticeOpenView = findViewById(R.id.general_notice_open);
		floatOpenView = findViewById(R.id.general_float_open);
		((GradientTextView)findViewById(R.id.id_hint_txt)).setGradientColors(Color.parseColor("#00DFBD"), Color.parseColor("#06A7DA"));
		noticeOpenView.setOnClickListener(this);
		floatOpenView.setOnClickListener(this);
		findViewById(R.id.repair_back).setOnClickListener(this);
		// The float row is shown only from API 23 (M), where overlay permission goes through
		// ACTION_MANAGE_OVERLAY_PERMISSION; onClick checks the same level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			findViewById(R.id.general_float_layout).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.id_contact_customer_service_txt).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.general_notice_open) {
			ActivityLauncher.launch(this, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		} else if (viewId == R.id.general_float_open) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					Intent floatIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName()));
					startActivity(floatIntent);
					// The label changes as soon as the settings screen is launched, not when the
					// permission is confirmed.
					floatOpenView.setText("重新设置");
				} catch (Exception e) {
					e.printStackTrace();
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				}
			}
		} else if (viewId == R.id.repair_back) {
			EventLogger.logEvent(this, "guide_permission_exit");
			setResult(RESULT_OK);
			finish();
		} else if (viewId == R.id.id_contact_customer_service_txt) {
			HelpActivity.start(this);
			EventLogger.logEvent(getApplicationContext(), "my_QA", "my_fix_help");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; the button is disabled once the listener is on, so it cannot be
		// tapped again.
		if (PermissionHelper.isNotificationListenerEnabled(this)) {
			noticeOpenView.setEnabled(false);
			noticeOpenView.setText("已开启");
		} else {
			noticeOpenView.setEnabled(true);
			noticeOpenView.setText("去开启");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown;
		// RESULT_OK is set on the back key's down event, before the back press finishes the
		// activity, so the caller receives it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			EventLogger.logEvent(this, "guide_permission_exit");
			setResult(RESULT_OK);
			keyDown = super.onKeyDown(keyCode, event);
		} else {
			keyDown = super.onKeyDown(keyCode, event);
		}
		return keyDown;
	}
}
