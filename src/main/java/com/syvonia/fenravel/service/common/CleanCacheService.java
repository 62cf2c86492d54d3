package com.syvonia.fenravel.service.common;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.constant.AppConfig;

import java.io.File;

/**
 * 清除缓存：清空应用缓存目录（KuCall/cache 与应用自己的 cache 目录），目录本身保留
 */
public class CleanCacheService extends IntentService {

    public static void start(Context context) {
        context.startService(new Intent(context, CleanCacheService.class));
    }

    public CleanCacheService() {
        super("CleanCacheService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        clearDirectory(new File(AppConfig.CACHE_DIR));
        clearDirectory(getCacheDir());
    }

    /**
     * 删除目录下的所有文件和子目录
     */
    private static void clearDirectory(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }
}
