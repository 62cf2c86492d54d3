package app.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvonia.fenravel.player.tip.PlayerContext;

/**
 * 播放器配置项 (SharedPreferences "player_preferences").
 */
public class PlayerPreferences {

    private static final PlayerPreferences INSTANCE = new PlayerPreferences();

    private PlayerPreferences() {
    }

    public static PlayerPreferences getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        Context context = PlayerContext.getAppContext();
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences("player_preferences", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}
