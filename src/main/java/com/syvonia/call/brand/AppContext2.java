package com.syvonia.call.brand;

import android.content.Context;

public class AppContext2 {
    /**
     * Null until setAppContext is called, so readers must run after that.
     */
    public static Context appContext;

    public static void setAppContext(Context context) {
        AppContext2.appContext = context;
    }

}
