package com.syvonia.fenravel.entity.home.model;

/**
 * 来电榜的一项（/api/client/market-home/callTopList）
 */
public class CallRankModel {
}
