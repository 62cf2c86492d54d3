/*
 * Ad app and position identifiers, kept as interface constants. Several names share a value:
 * AD_ID_10, 11 and 13 are equal, as are 12, 14 and 17, and 15 and 16.
 */
package com.syvonia.fenravel.constant;

public interface AdIds {

    String AD_ID_1 = "YOUR_AD_APP_ID";
    String AD_ID_2 = "YOUR_AD_POS_ID_1";
    String AD_ID_3 = "YOUR_AD_POS_ID_2";
    String AD_ID_4 = "YOUR_AD_POS_ID_3";
    String AD_ID_5 = "YOUR_AD_POS_ID_4";
    String AD_ID_6 = "YOUR_AD_POS_ID_5";
    String AD_ID_7 = "YOUR_AD_POS_ID_6";
    String AD_ID_8 = "YOUR_AD_POS_ID_7";
    String AD_ID_9 = "YOUR_AD_POS_ID_8";

    String AD_ID_10 = "YOUR_AD_POS_ID_9";
    String AD_ID_11 = "YOUR_AD_POS_ID_9";

    String AD_ID_12 = "YOUR_AD_POS_ID_10";
    String AD_ID_13 = "YOUR_AD_POS_ID_9";
    String AD_ID_14 = "YOUR_AD_POS_ID_10";
    String AD_ID_15 = "YOUR_AD_POS_ID_11";

    String AD_ID_16 = "YOUR_AD_POS_ID_11";
    String AD_ID_17 = "YOUR_AD_POS_ID_10";
}
