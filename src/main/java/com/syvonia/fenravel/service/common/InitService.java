package com.syvonia.fenravel.service.common;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactDao;
import com.syvonia.fenravel.service.download.resume.ResumeDownloadTask;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.fenravel.utils.NetworkType;
import com.syvonia.fenravel.utils.NetworkUtil;

import java.io.File;

/***
 *
 初始化后台服务
 */
public class InitService extends IntentService {

    /**
     * IntentService handles each start in order on a worker thread and stops itself once idle.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, InitService.class));
    }

    public InitService() {
        super("InitService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both storage permissions are needed for the directories and the download. Without them,
        // only the ring clearing below runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            this.prepareDirectories();
            this.downloadResources();
        }
        Logger2.error("==TAG==", "InitService onHandleIntent");
        // Runs on every start, whether or not the permissions were granted.
        ContactDao.getInstance().clearRing();
    }

    // ***************************
    //         PRIVATE
    // ***************************

    /**
     * 准备好各个目录(必须有SD卡权限)
     */
    private void prepareDirectories() {
        FileUtils.ensureDirectory(AppConfig.HEAD_DIR);
        FileUtils.ensureDirectory(AppConfig.AUDIO_DIR);
        FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.VIDEO_DIR);
        FileUtils.ensureDirectory(AppConfig.PICTURE_DIR);
        FileUtils.ensureDirectory(AppConfig.DIY_COVER_DIR);
        FileUtils.ensureDirectory(AppConfig.DB_DIR);
        FileUtils.ensureDirectory(AppConfig.CUTTER_DIR);
        FileUtils.ensureDirectory(AppConfig.CACHE_DIR);
        // .nomedia hides these folders from the media scanner. AUDIO_DIR, VIDEO_DIR and CUTTER_DIR
        // get none, so their files stay visible.
        FileUtils.createNoMediaFile(AppConfig.HEAD_DIR);
        FileUtils.createNoMediaFile(AppConfig.CALL_VIDEO_DIR);
        FileUtils.createNoMediaFile(AppConfig.PICTURE_DIR);
        FileUtils.createNoMediaFile(AppConfig.DIY_COVER_DIR);
        FileUtils.createNoMediaFile(AppConfig.DB_DIR);
        FileUtils.createNoMediaFile(AppConfig.CACHE_DIR);
    }

    private void downloadResources() {
        // No network means nothing is fetched. Because the check is on SQLITE_PATH, the download
        // is tried again on a later start until that file exists.
        if (NetworkUtil.getNetworkType() == NetworkType.TYPE_NONE) {
            return;
        }
        File file1 = new File(AppConfig.SQLITE_PATH);
        if (!file1.exists()) {
            ResumeDownloadTask downloadTask = new ResumeDownloadTask();
            downloadTask.execute(new String[]{AppConfig.MOBILE_ZIP_URL});
        }
    }
}
