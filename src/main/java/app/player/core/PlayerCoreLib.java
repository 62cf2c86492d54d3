package app.player.core;

import android.content.Context;

import com.daldevik.player.impl.PlayerConfig;
import com.daldevik.player.impl.PlayerControl;
import com.daldevik.player.impl.PlayerImpl;

/**
 * 播放内核库入口: 创建 PlayerControl (PlayerImpl 驱动 ijk 内核).
 */
public class PlayerCoreLib {

    private static final PlayerCoreLib INSTANCE = new PlayerCoreLib();

    private PlayerCoreLib() {
    }

    public static PlayerCoreLib getInstance() {
        return INSTANCE;
    }

    /**
     * @param type 1 系统播放器, 2 其它
     */
    public PlayerControl createPlayer(Context context, int type) {
        return new PlayerImpl(context, new PlayerConfig(type));
    }

    /**
     * 内核随应用一起提供的只有 ijk.
     */
    public static boolean isLoaded(String lib) {
        return "ijk".equals(lib);
    }
}
