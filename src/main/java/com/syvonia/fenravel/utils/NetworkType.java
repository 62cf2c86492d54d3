package com.syvonia.fenravel.utils;

/**
 * 当前网络类型
 */
public enum NetworkType {
    TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
}
