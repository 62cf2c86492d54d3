/*
 * Passes exceptions reported by the accessibility crash handler on to Bugly's CrashReport as
 * caught, non-fatal exceptions.
 */
package com.syvonia.fenravel.entity.crash;

import com.tencent.bugly.crashreport.CrashReport;
import com.syvonia.accessibility.crash.CrashHandlerHolder;

public class AccessCrashReportImp implements CrashHandlerHolder.ExceptionListener {

    @Override
    public void postCatchedException(Throwable throwable) {
            CrashReport.postCatchedException(throwable);
    }
}
