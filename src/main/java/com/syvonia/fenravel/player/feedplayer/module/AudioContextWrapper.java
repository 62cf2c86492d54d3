/*
 * Wraps a Context so that the audio service is fetched from the application context, while every
 * other system service still resolves through the wrapped context.
 */
package com.syvonia.fenravel.player.feedplayer.module;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioContextWrapper extends ContextWrapper {

    AudioContextWrapper(Context context) {
        super(context);
    }

    public static ContextWrapper wrap(Context context) {
        return new AudioContextWrapper(context);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }

}
