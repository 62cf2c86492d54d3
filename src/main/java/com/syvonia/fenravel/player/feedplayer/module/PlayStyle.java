package com.syvonia.fenravel.player.feedplayer.module;

/**
 * 플레이어 프리젠테이션 유형
 */
public enum PlayStyle {

    /**
     * PlayerModuleFacade.create always starts in Default. A later style is forwarded only when the
     * style or view differs.
     */
    Default,
    Square,
    CALL
}
