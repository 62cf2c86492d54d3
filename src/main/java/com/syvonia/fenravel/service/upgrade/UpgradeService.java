package com.syvonia.fenravel.service.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.utils.NetworkType;
import com.syvonia.fenravel.utils.NetworkUtil;
import com.tencent.bugly.beta.Beta;

/**
 * 升级检查：还没有升级信息时，联网后向 Bugly Beta 静默查询一次升级
 */
public class UpgradeService extends IntentService {

    public static void start(Context context) {
        context.startService(new Intent(context, UpgradeService.class));
    }

    public UpgradeService() {
        super("UpgradeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (Beta.getUpgradeInfo() == null && NetworkUtil.getNetworkType() != NetworkType.TYPE_NONE) {
            Beta.checkUpgrade(false, true);
        }
    }
}
