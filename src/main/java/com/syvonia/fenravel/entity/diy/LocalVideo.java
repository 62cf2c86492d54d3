package com.syvonia.fenravel.entity.diy;

/**
 * 本地视频
 */
public class LocalVideo extends BaseVideo{
}
