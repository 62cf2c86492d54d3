package com.syvonia.call.brand;

import android.text.TextUtils;

public class BrandUtils {
    public static final String HUAWEI = "huawei";
    public static final String HONOR = "honor";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String XIAOMI = "xiaomi";
    public static final String MEIZU = "meizu";
    public static final String SAMSUNG = "samsung";

    /**
     * Exact, case-sensitive match on "oppo". Null or empty input gives false, and so does "OPPO".
     */
    public static boolean isOppo(String brand) {
        boolean oppo = false;
        if (!TextUtils.isEmpty(brand)) {
            switch (brand) {
                case OPPO:
                    oppo = true;
                    break;
                default:
                    break;
            }
        }

        return oppo;
    }

}
