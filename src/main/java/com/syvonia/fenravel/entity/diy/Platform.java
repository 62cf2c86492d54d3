package com.syvonia.fenravel.entity.diy;

/**
 * 可抓取视频的平台
 */
public class Platform {
}
