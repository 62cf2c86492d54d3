/*
 * Restricts use by package signature. verifyUid hashes the signing certificates of each package
 * that shares a uid, and accepts the uid as soon as a hash matches an allowed entry from
 * ConfigLoader, ignoring case; otherwise it throws SecurityException. The last accepted
 * package-and-uid pair is remembered, so a repeat call returns without hashing. Separate helpers
 * read the current process name and tell the main process from the package's ":"-suffixed
 * sub-processes.
 */
package com.syvonia.permissions.verify;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import com.syvonia.permissions.ConfigLoader;
import com.syvonia.permissions.config.SdkConfig;
import com.syvonia.permissions.util.SignatureHasher;

import java.util.List;

public class ProcessChecker {
    /**
     * Copied from SdkConfig.debugMode once at class initialization, so changing debugMode later
     * does not enable or disable the check.
     */
    private static final boolean isDebug = SdkConfig.debugMode;
    private static final String TAG = isDebug ? "ProcessChecker" : ProcessChecker.class.getSimpleName();
    private static PackageManager packageManager;

    private static String lastVerifiedPackage = "";

    public static void verifyUid(int callerUid) throws SecurityException {
        if (packageManager == null) {
            // Fetched on the first call from ConfigLoader's context, so ConfigLoader must already
            // have stored it.
            packageManager = ConfigLoader.getContext().getPackageManager();
        }
        // In debug mode the method returns before any lookup, accepting every uid.
        if (isDebug) return;
        String[] packages = packageManager.getPackagesForUid(callerUid);
        if (packages != null && packages.length > 0) {
            for (String packageName : packages) {
                // The cache key is the package name with the uid appended: package "pkg" and uid
                // 10123 give "pkg10123". Only the most recent success is kept.
                if (lastVerifiedPackage.equals(packageName + callerUid)) {
                    return;
                } else if (hasValidSignature(packageManager, packageName, ConfigLoader.getItems())) {
                    lastVerifiedPackage = packageName + callerUid;
                    return;
                }
            }
        }
        // Reached when the uid has no packages, or when none of them carries an allowed signature.
        throw new SecurityException(callerUid + " is forbidden access Qihoo360!");
    }


    private static boolean hasValidSignature(PackageManager packageManager, String clientPackageName, List<String> keys) {
        String sig = "";
        boolean result = false;

        try {
            // 64 is PackageManager.GET_SIGNATURES, the flag that fills PackageInfo.signatures.
            PackageInfo e = packageManager.getPackageInfo(clientPackageName, 64);
            Signature[] signatures = e.signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String hash = SignatureHasher.hash(signature.toByteArray());
                    // The break leaves only this inner loop; once result is true it stays true.
                    // sig holds the hash compared last, which the failure log reports. With an
                    // empty key list sig stays empty and result stays false.
                    for (String key : keys) {
                        sig = hash;
                        if (key.equalsIgnoreCase(hash)) {
                            result = true;
                            break;
                        }
                    }
                }
                if (!result) {
                    Log.e(TAG, "check permission failed at " + clientPackageName + " " + sig);
                }
            }
        } catch (Throwable e2) {
            // Any failure, such as an unknown package, counts as no match. The package name is
            // logged only in debug mode.
            if (SdkConfig.debugMode) {
                Log.e(TAG, "check permission failed at " + clientPackageName);
            }
            return false;
        }
        return result;
    }

    /**
     * 当前进程名；找不到时为 ""
     */
    public static String getProcessName(Context context) {
        // Unlike SystemUtils.getProcessName, this queries ActivityManager on every call with no
        // cache, and returns "" rather than null when no entry matches.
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
        // For example, with package "pkg", process "pkg" gives true and "pkg:remote" gives false.
        return TextUtils.equals(context.getPackageName(), processName);
    }

    /**
     * 进程名为 "包名:xxx"：远程子进程
     */
    public static boolean isRemoteProcess(Context context, String processName) {
        // The colon is part of the prefix, so "pkg:push" matches but "pkgx" and plain "pkg" do
        // not.
        return processName != null && processName.startsWith(context.getPackageName() + ":");
    }
}
