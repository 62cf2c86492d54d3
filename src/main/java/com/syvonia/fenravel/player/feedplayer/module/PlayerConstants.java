/*
 * Shared constants for player code: alignment strings, execute-play tags, a log tag, and numeric
 * option, mode, size and code values. It also declares marker annotations that have no members.
 */
package com.syvonia.fenravel.player.feedplayer.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerConstants {

    String ALIGN_CENTER = "center";
    String ALIGN_RIGHT_BOTTOM = "rightBottom";
    int OPTION_A = 7;
    int OPTION_B = 8;
    int OPTION_C = 0;
    int OPTION_D = 1;
    int OPTION_E = 2;
    int OPTION_F = 3;
    /**
     * Several values repeat earlier ones, for example OPTION_I equals OPTION_D and OPTION_O equals
     * OPTION_E, so a comparison only means something when the caller knows which group the value
     * came from.
     */
    int OPTION_I = 1;
    int OPTION_J = 2;
    int OPTION_K = 100;
    String EXECUTE_PLAY_NET = "executePlay_net";
    String EXECUTE_PLAY_PASTER_AD = "executePlay_pasterAd";
    int OPTION_O = 2;
    int OPTION_P = 0;
    int OPTION_Q = 1;
    int OPTION_R = 2;
    int OPTION_S = 0;
    int OPTION_T = 1;
    int OPTION_U = 2;
    int OPTION_V = 3;
    int OPTION_W = 10000;
    int OPTION_X = 1;
    int OPTION_Y = 2;
    int OPTION_Z = 3;
    String LOG_TAG = "PlayerLogic";
    int OPTION_AA = 4;
    int MODE_NONE = 0;
    int MODE_ONE = 1;
    int SIZE_E = 1280;
    int SIZE_F = 1281;
    int CODE_S = 5;
    int CODE_T = 6;

    /**
     * SOURCE retention means these annotations are dropped at compile time and cannot be seen
     * through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AlignFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface EventFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BufferFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ViewFlag {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LayoutFlag {
    }

    /**
     * CODE_U to CODE_Z run from 1 to 6, so CODE_Y and CODE_Z share the values 5 and 6 with CODE_S
     * and CODE_T.
     */
    int CODE_U = 1;
    int CODE_V = 2;
    int CODE_W = 3;
    int CODE_X = 4;
    int CODE_Y = 5;
    int CODE_Z = 6;

    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleFlag {
    }

}
