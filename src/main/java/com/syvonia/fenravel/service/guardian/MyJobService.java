package com.syvonia.fenravel.service.guardian;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 任务调度保活：周期任务中重新拉起核心服务
 */
public class MyJobService extends JobService {

    private static final int JOB_ID = 0x1203;
    // 核心服务
    static final String ACCEPT_SERVICE = "com.syvonia.fenravel.service.accept.AcceptService";

    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, MyJobService.class))
                .setPeriodic(15 * 60 * 1000L)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            startService(new Intent("android.intent.action.RUN").setClassName(this, ACCEPT_SERVICE));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
