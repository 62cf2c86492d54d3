package com.syvonia.fenravel.entity.event;

/**
 * 刷新首页
 */
public class HomeRefreshEvent {
}
