package com.syvonia.permissions.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvonia.log.LogManager;
import com.syvonia.permissions.authguide.AuthTimeoutChecker;
import com.syvonia.permissions.authguide.DailyAuthReporter;
import com.syvonia.permissions.authguide.WeeklyStatusReporter;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.dispatcher.EventDispatcher;
import com.syvonia.permissions.prefs.AuthGuidePrefs;
import com.syvonia.permissions.reflect.ClassRef;
import com.syvonia.permissions.reflect.MethodRef;
import com.syvonia.permissions.reflect.PermissionParam;
import com.syvonia.permissions.rom.HandlerFactory;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.util.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限引导SDK入口：初始化上下文、监听器、事件分发和统计上报。
 */
public class AuthManager {

    /**
     * Event id the reporters listen for; its Bundle carries "bScreenOn".
     */
    public static final int EVENT_SCREEN = 50;

    private static PermissionChecker permissionChecker;
    private static EventDispatcher eventDispatcher;

    public interface DialogListener {
        SharedPreferences getSharedPreferences(Context context, String name);
    }

    /**
     * kind 2: a settings screen was opened for the permission; kind 4: tip only, no screen.
     */
    public interface StateListener {
        void onStateChanged(int kind, int permissionId, String tipKey);
    }

    public interface SettingsListener {
    }

    public interface ResultListener {
    }

    /**
     * Sets up the SDK: context, listeners, the statistics bridge, the ROM handler with its
     * tables, and the screen on/off events for the reporters.
     */
    public static synchronized void init(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SdkConfig.setAppContext(appContext);
        SdkConfig.serviceName = appContext.getPackageName();
        SdkConfig.packageName = appContext.getPackageName();
        SdkConfig.dialogListener = new DialogListener() {
            @Override
            public SharedPreferences getSharedPreferences(Context ctx, String name) {
                return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        };
        SdkConfig.stateListener = new StateListener() {
            @Override
            public void onStateChanged(int kind, int permissionId, final String tipKey) {
                // 悬浮提示：提示文字为同名字符串资源，没有则不提示
                final int resId = appContext.getResources().getIdentifier(tipKey, "string", appContext.getPackageName());
                if (resId != 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, resId, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        try {
            MethodRef.checkPermission = AuthManager.class.getDeclaredMethod("reportCount", String.class, int.class, int.class);
            MethodRef.checkOp = AuthManager.class.getDeclaredMethod("reportStatus", String.class, int.class, int.class);
            MethodRef.checkPermissionWithParams = AuthManager.class.getDeclaredMethod("reportEvent", String.class, int.class, List.class);
            MethodRef.checkPermission.setAccessible(true);
            MethodRef.checkOp.setAccessible(true);
            MethodRef.checkPermissionWithParams.setAccessible(true);
        } catch (NoSuchMethodException e) {
            DebugLog.logErrorWithException(SdkConfig.TAG, e.getMessage(), e);
        }
        ClassRef.targetClass = PermissionParam.class;

        PermissionChecker checker = HandlerFactory.getInstance().getHandler();
        checker.setPermissionItems(null);
        AuthGuidePrefs.setRomName(checker.getGroupName());
        AuthGuidePrefs.setRomVersion(checker.getDescription());
        permissionChecker = checker;


        eventDispatcher = new EventDispatcher();
        new DailyAuthReporter().register(eventDispatcher);
        new WeeklyStatusReporter().register(eventDispatcher);
        new AuthTimeoutChecker().register(eventDispatcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Bundle params = new Bundle();
                params.putBoolean("bScreenOn", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
                eventDispatcher.dispatch(EVENT_SCREEN, params);
            }
        }, filter);
    }

    /**
     * The handler picked for this ROM, or null before init.
     */
    public static PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    /**
     * Value reported for an enabled guide.
     */
    public static int getAuthGuideEnableValue() {
        return 1;
    }

    // 以下为统计桥的反射目标，上报到日志SDK
    private static boolean reportCount(String sdk, int key, int count) {
        return report(sdk, key, "count", String.valueOf(count));
    }

    private static boolean reportStatus(String sdk, int key, int value) {
        return report(sdk, key, "value", String.valueOf(value));
    }

    private static boolean reportEvent(String sdk, int eventId, List<?> params) {
        Map<String, String> map = new HashMap<String, String>();
        for (Object item : params) {
            PermissionParam param = (PermissionParam) item;
            String value;
            switch (param.getValueType()) {
                case PermissionParam.TYPE_INT:
                    value = String.valueOf(param.getIntValue());
                    break;
                case PermissionParam.TYPE_FLOAT:
                    value = String.valueOf(param.getFloatValue());
                    break;
                case PermissionParam.TYPE_LONG:
                    value = String.valueOf(param.getLongValue());
                    break;
                default:
                    value = param.getStringValue();
            }
            map.put(String.valueOf(param.getCode()), value);
        }
        LogManager.onEvent(sdk + "_" + eventId, null, map);
        return true;
    }

    private static boolean report(String sdk, int key, String name, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(name, value);
        LogManager.onEvent(sdk + "_" + key, null, map);
        return true;
    }
}
