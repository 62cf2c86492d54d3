package com.syvonia.fenravel.entity.music;

/**
 * 音乐（/api/client/music/queryMusic）
 */
public class MusicInfo {
}
