package com.syvonia.fenravel.entity.music;

/**
 * 新手推荐音乐（/api/client/novice-recommend/re-audio）
 */
public class NewbiesMusicInfo {
}
