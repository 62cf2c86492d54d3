package lib.base.common.util.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 当前进程名与进程类别（主进程 / ":" 子进程）
 */
public class ProcessChecker {

    /**
     * 当前进程名；找不到时为 ""
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 进程名等于包名：主进程
     */
    public static boolean isServiceProcess(Context context, String processName) {
        return TextUtils.equals(context.getPackageName(), processName);
    }

    /**
     * 进程名为 "包名:xxx"：远程子进程
     */
    public static boolean isRemoteProcess(Context context, String processName) {
        return processName != null && processName.startsWith(context.getPackageName() + ":");
    }
}
