/*
 * Sends auth-guide statistics through ReflectPermissionBridge under the "authguide" name. The
 * static report methods build numbered parameters (time, ROM name, ROM version, plus extras) and
 * send nothing when either ROM string is empty. reportDaily is driven by screen-on events (id 50)
 * and runs at most once a day. When the permission checker grants access, it reports the status of
 * auth indexes 1 to 83 and flushes the stored guide counters, zeroing each one. In every case it
 * ends with an op 1001 report.
 */
package com.syvonia.permissions.authguide;

import android.os.Bundle;
import android.text.TextUtils;

import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.dispatcher.EventDispatcher;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.reflect.PermissionParam;
import com.syvonia.permissions.reflect.ReflectPermissionBridge;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.util.DebugLog;
import com.syvonia.permissions.verify.AuthManager;

import java.util.ArrayList;
import java.util.List;

public class DailyAuthReporter {
    private static final long DAY_MS = 24*3600*1000L;
    private static final long HOUR_MS = 3600*1000L;
    
    private static final String TAG = SdkConfig.TAG;
    
    public void register(EventDispatcher eventDispatcher){
        eventDispatcher.addListener(new DailyScreenListener());
    }
    
    /**
     * Parameter 1 is the send time, and 2 and 3 are the stored ROM name and version.
     * TextUtils.isEmpty is true for null as well as for the unset default, and either case skips
     * the report.
     */
    public static void reportGuide(int iEventType){
        String rom_name = AuthGuidePrefs.getRomName();
        String rom_version = AuthGuidePrefs.getRomVersion();
        
        if(!TextUtils.isEmpty(rom_name) && !TextUtils.isEmpty(rom_version)){
            List<PermissionParam> params = new ArrayList<PermissionParam>();
            params.add(new PermissionParam(1, System.currentTimeMillis()));
            params.add(new PermissionParam(2, rom_name));
            params.add(new PermissionParam(3, rom_version));
            ReflectPermissionBridge.checkPermissionWithParams("authguide", iEventType, params);
        }
    }
    
    /**
     * Same as reportGuide, with parameter 4 the status and 5 the auth bit. reportDaily passes the
     * mapped status and the auth index here with event 1002.
     */
    public static void reportGuideDetail(int iEventType, int nAuthStatus, int nAuthBit){
        String rom_name = AuthGuidePrefs.getRomName();
        String rom_version = AuthGuidePrefs.getRomVersion();
        if(!TextUtils.isEmpty(rom_name) && !TextUtils.isEmpty(rom_version)){
            List<PermissionParam> params = new ArrayList<PermissionParam>();
            params.add(new PermissionParam(1, System.currentTimeMillis()));
            params.add(new PermissionParam(2, rom_name));
            params.add(new PermissionParam(3, rom_version));
            params.add(new PermissionParam(4, nAuthStatus));
            params.add(new PermissionParam(5, nAuthBit));
            ReflectPermissionBridge.checkPermissionWithParams("authguide", iEventType, params);
        }
    }
    
    /**
     * Adds the count as parameter 4. WeeklyStatusReporter calls this with event 1003.
     */
    public static void reportGuideCount(int iEventType, int iGuideCount){
        String rom_name = AuthGuidePrefs.getRomName();
        String rom_version = AuthGuidePrefs.getRomVersion();
        if(!TextUtils.isEmpty(rom_name) && !TextUtils.isEmpty(rom_version)){
            List<PermissionParam> params = new ArrayList<PermissionParam>();
            params.add(new PermissionParam(1, System.currentTimeMillis()));
            params.add(new PermissionParam(2, rom_name));
            params.add(new PermissionParam(3, rom_version));
            params.add(new PermissionParam(4, iGuideCount));
            ReflectPermissionBridge.checkPermissionWithParams("authguide", iEventType, params);
        }
    }
    
    
    public void reportDaily(boolean bScreenOn){
        if(!bScreenOn) {
            return;
        }
        long ct = System.currentTimeMillis();
        long last_check_time = AuthGuidePrefs.getCommonStatusLastReport();
        // The difference is absolute, so a clock set back by more than a day also triggers a
        // report. With the default stored time of 0, the first screen-on always reports.
        long delta = Math.abs(ct - last_check_time);
        if(delta <= DAY_MS){
            return;
        }
        // The time is saved before any reporting. An exception further down, which the listener
        // catches, still postpones the next attempt by a day.
        AuthGuidePrefs.setCommonStatusLastReport(ct);
        PermissionChecker checker;
        checker = AuthManager.getPermissionChecker();
        
        // A null checker counts as not granted. That skips the per-index and counter reports but
        // not the final 1001 report.
        boolean bAuthGuideEnable = (checker!=null) ? checker.isPermissionGranted() : false;
        if(bAuthGuideEnable){
            for(int i=1;i<=83;i++){
                int nAuthStatus = AuthGuidePrefs.getAuthStatus(i);
                int op_code;
                // Statuses 0 to 8 pass through unchanged, and any other stored value is reported
                // as 0.
                if(nAuthStatus==0){
                    op_code = 0;
                } else if(nAuthStatus==1){
                    op_code = 1;
                } else if(nAuthStatus==2){
                    op_code = 2;
                } else if(nAuthStatus==3){
                    op_code = 3;
                } else if(nAuthStatus==4){
                    op_code = 4;
                } else if(nAuthStatus==5){
                    op_code = 5;
                } else if(nAuthStatus==6){
                    op_code = 6;
                } else if(nAuthStatus==7){
                    op_code = 7;
                } else if(nAuthStatus==8){
                    op_code = 8;
                } else {
                    op_code = 0;
                }
                
                // Each index produces three checkOp calls. For index 3 with status 5 they are (5,
                // 3), (13, 5) and then (13, 10).
                ReflectPermissionBridge.checkOp("authguide", op_code, i);
                ReflectPermissionBridge.checkOp("authguide", 10+i, op_code);
                
                int auth_flag_op_code;
                // Statuses 0, 1, 4 and 6 give flag 9. All others, including out-of-range values,
                // give 10.
                if(nAuthStatus==0||nAuthStatus==1
                        ||nAuthStatus==4||nAuthStatus==6) {
                    auth_flag_op_code = 9;
                } else {
                    auth_flag_op_code = 10;
                }
                ReflectPermissionBridge.checkOp("authguide", 10+i, auth_flag_op_code);
                
                reportGuideDetail(1002, op_code, i);
            }

            // Counters are sent only when non-zero and are reset to 0 right after, so each guide
            // is counted in one daily report. Index i's count goes out under code 10+i.
            int total_guide_count = AuthGuidePrefs.getTotalGuideCount();
            if(total_guide_count!=0){
                ReflectPermissionBridge.checkPermission("authguide", 1, total_guide_count);
                AuthGuidePrefs.setTotalGuideCount(0);
            }
            for(int i=1;i<=83;i++){
                int guide_count = AuthGuidePrefs.getAuthGuideCount(i);
                if(guide_count!=0){
                    ReflectPermissionBridge.checkPermission("authguide", 10+i, guide_count);
                    AuthGuidePrefs.setAuthGuideCount(i, 0);
                }
            }
        }
        
        // Sends the enable value from AuthManager when access was granted, otherwise 0.
        ReflectPermissionBridge.checkOp("authguide", 1001, bAuthGuideEnable? AuthManager.getAuthGuideEnableValue(): 0);
        DebugLog.logDebug(TAG, "daily auth status report done");
    }
    
    
    class DailyScreenListener implements EventDispatcher.Listener{

        @Override
        public void onEvent(int eventId, Bundle params) {
            // Only event 50 is handled. Exceptions, including one from a null bundle, are logged
            // here and do not reach the dispatcher.
            if(eventId != 50){
                return ;
            }
            
            try{
                reportDaily(params.getBoolean("bScreenOn"));
            }catch(Exception e){
                DebugLog.logErrorWithException(TAG, e.getMessage(), e);
            }
        }
        
    }
}
