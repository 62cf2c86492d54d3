package com.syvonia.fenravel.entity.media;

/**
 * 下载状态
 */
public enum DownStatus {
    DOWN, COMPLETE, FAILURE, WAIT, SET, NULL
}
