package com.syvonia.fenravel.entity.home.model;

/**
 * 音乐榜的一项（/api/client/market-home/musicTopList）
 */
public class MusicRankModel {
}
