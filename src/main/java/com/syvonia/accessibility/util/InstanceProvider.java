package com.syvonia.accessibility.util;

import com.syvonia.accessibility.base.EventListener;

public class InstanceProvider {

    private static EventListener instance = null;

    /**
     * One instance is shared by every caller. The class passed on the first successful call is the
     * one created, and later class arguments have no effect. Returns null if instantiation throws.
     */
    public static EventListener getInstance(Class<? extends EventListener> clazz) {
        try{
            if (instance == null) {
                synchronized (clazz) {
                    if (instance == null) {
                        instance = clazz.newInstance();
                    }
                }
            }
            return instance;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
