package com.syvonia.fenravel.entity.ad;

/**
 * 广告开关（/api/client/ad/queryAdEnableState）
 */
public class AdOpenState {
    private boolean acEnableScreen;

    public boolean isAcEnableScreen() {
        return acEnableScreen;
    }
}
