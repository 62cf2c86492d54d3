package com.syvonia.fenravel.player.tip;

/**
 * 播放器事件
 */
public enum TipEvent {
    /**
     * tip layer显示
     */
    ui_onTipLayerShow(),
    /**
     * tip layer隐藏
     */
    ui_onTipLayerHide(),
    /**
     * 用户button键back事件
     */
    user_keyBack(),
    /**
     * 用户屏幕触摸事件
     */
    user_performSingleTapEvent(),
    /**
     * 用户点击重试播放
     */
    user_click_retry_play(),
    /**
     * 用户点击停止播放
     */
    user_click_stop_play(),
    /**
     * 外部发送一般事件
     */
    outer_generalChannel(),
    /**用户语音事件*/
    user_VoiceKeyEvent()
}
