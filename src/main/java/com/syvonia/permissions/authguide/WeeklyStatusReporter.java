/*
 * On screen-off events (id 50) outside test mode, reports the permission checker's guide count
 * with event 1003 through DailyAuthReporter. This happens at most once per week, tracked by the
 * auto-open timestamp in AuthGuidePrefs.
 */
package com.syvonia.permissions.authguide;

import android.os.Bundle;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.dispatcher.EventDispatcher;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.verify.AuthManager;

public class WeeklyStatusReporter {

	private static final String TAG = SdkConfig.TAG;
	
	private static final long WEEK_MS = 7*24*3600*1000L;
	
	public void register(EventDispatcher eventDispatcher){
		eventDispatcher.addListener(new WeeklyScreenListener());
	}
	
	public void checkAndReport(boolean bScreenOn){
		// Acts only on screen-off, the opposite of DailyAuthReporter, and never in test mode.
		if(SdkConfig.testMode || bScreenOn){
			return;
		}
		long ct = System.currentTimeMillis();
		long lastOpenTime = AuthGuidePrefs.getAutoOpenAuthLastTime();
		long delta = Math.abs(ct - lastOpenTime);
		// The absolute gap must exceed seven days. The timestamp is saved before the checker is
		// queried, so a failure waits another full week.
		if(delta > WEEK_MS){
			AuthGuidePrefs.setAutoOpenAuthLastTime(ct);
			try{
				PermissionChecker checker = AuthManager.getPermissionChecker();
				if(checker!=null && checker.getPermissionFlag()){
					DailyAuthReporter.reportGuideCount(1003, checker.getGuideCount());
				}
			} catch (Exception e) {
				if (SdkConfig.debugMode) {
					DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	class WeeklyScreenListener implements EventDispatcher.Listener{

		@Override
		public void onEvent(int eventId, Bundle params) {
			if(eventId != 50){
				return ;
			}
			
			try{
				checkAndReport(params.getBoolean("bScreenOn"));
			}catch(Exception e){
				DebugLog.logErrorWithException(TAG, e.getMessage(), e);
			}
		}
		
	}
}
