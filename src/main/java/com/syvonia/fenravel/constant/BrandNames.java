/*
 * String constants for phone brands, plus checks that match a brand string. The checks compare
 * exact lowercase literals in a switch rather than using the fields, so "OPPO" or "Xiaomi" returns
 * false. A null or empty string also returns false. "oneplus" is matched by two checks but has no
 * constant.
 */
package com.syvonia.fenravel.constant;

import android.text.TextUtils;

public class BrandNames {

    /**
     * These are public and not final, so any code can change them; the checks below are not
     * affected, because they use literals.
     */
    public static String HUAWEI = "huawei";
    public static String HONOR = "honor";
    public static String OPPO = "oppo";
    public static String VIVO = "vivo";

    public static String XIAOMI = "xiaomi";
    public static String MEIZU = "meizu";
    public static String SAMSUNG = "samsung";


    /**
     * 是否是 oppo、小米、魅族或一加
     */
    public static boolean isOppoXiaomiMeizuOrOneplus(String brandName) {
        boolean result = false;
        // Needed because a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(brandName)) {
            switch (brandName) {
                case "oppo":
                case "xiaomi":
                case "meizu":
                case "oneplus":
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * 是否是 oppo、魅族或一加
     */
    public static boolean isOppoMeizuOrOneplus(String brandName) {
        boolean result = false;
        if (!TextUtils.isEmpty(brandName)) {
            switch (brandName) {
                case "oppo":
                case "meizu":
                case "oneplus":
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * True only for the exact string "oppo".
     */
    public static boolean isOppo(String brandName) {
        boolean result = false;
        if (!TextUtils.isEmpty(brandName)) {
            switch (brandName) {
                case "oppo":
                    result = true;
                    break;
            }
        }
        return result;
    }
}
