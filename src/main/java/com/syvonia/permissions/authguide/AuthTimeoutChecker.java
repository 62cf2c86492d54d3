/*
 * Subscribes to dispatcher event 50 and passes its screen flag to onScreenStateChanged. It also
 * offers refreshLastChange, which stores the current time as an auth index's last change in
 * AuthGuidePrefs unless that index's stored status is 7. Nothing is received until register has
 * been called with a dispatcher.
 */
package com.syvonia.permissions.authguide;

import android.os.Bundle;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.dispatcher.EventDispatcher;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.util.DebugLog;

public class AuthTimeoutChecker {

    private static final long DAY_MS = 24*3600*1000L;
    
    private static final long MONTH_MS = DAY_MS * 30;
    
    private static final long HOUR_MS = 3600*1000L;
    
    private static final long TWO_HOURS_MS = 2*HOUR_MS;
    
    private static final String TAG = SdkConfig.TAG;
    
    public void register(EventDispatcher eventDispatcher){
        eventDispatcher.addListener(new TimeoutScreenListener());
    }
    
    public void onScreenStateChanged(boolean bScreenOn) {
    }

    /**
     * The status is read before anything is written, so the check sees whatever status was stored
     * last. RequestActivityPrefs.recordAuthShown calls this before it saves a new status.
     */
    public static void refreshLastChange(int iAuthIndex){
        long ct = System.currentTimeMillis();
        int nAuthStatus = AuthGuidePrefs.getAuthStatus(iAuthIndex);
        //已超时状态不需再记录变更时间
        if(nAuthStatus==7) {
            DebugLog.logDebug(TAG, "auth already time out and return");
            return;
        }
        AuthGuidePrefs.setAuthLastChange(iAuthIndex, ct);
        DebugLog.logDebug(TAG,"auth last change time set to now");
    }
    
    class TimeoutScreenListener implements EventDispatcher.Listener{

        @Override
        public void onEvent(int eventId, Bundle params) {
            // Only event 50 is handled. A missing bScreenOn key reads as false, and a null bundle
            // throws inside the try, where the exception is only logged.
            if(eventId != 50){
                return ;
            }
            
            try{
                onScreenStateChanged(params.getBoolean("bScreenOn"));
            }catch(Exception e){
                DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            }
        }
        
    }
}
