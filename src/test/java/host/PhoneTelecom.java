package host;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowTelecomManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's telecom as the host gives it: while a call rings, its media session (package
 * com.android.server.telecom) answers on a headset-hook press, and TelecomManager.endCall hangs the call up.
 * Either way the telephony service tells the app's listeners the new call state, as a phone does.
 */
public class PhoneTelecom {

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ShadowMediaSessionManager sessions() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class));
    }

    /** The phone rings from number; the telecom's call session is listed among the active media sessions. */
    public static void ring(String number) {
        Context app = RuntimeEnvironment.getApplication();
        MediaSession session = new MediaSession(app, "telecom");
        MediaController controller = new MediaController(app, session.getSessionToken());
        shadowOf(controller).setPackageName("com.android.server.telecom");
        sessions().clearControllers();
        sessions().addController(controller);
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    /** The call ends (the caller hung up, or the phone did). */
    static void hangUp() {
        sessions().clearControllers();
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    /** The telecom's call session: a headset-hook press answers the ringing call. */
    @Implements(MediaController.class)
    public static class Session extends ShadowMediaController {

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    && telephony().getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                System.out.println("--- phone: call answered");
                shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
            }
            return true;
        }
    }

    @Implements(TelecomManager.class)
    public static class Manager extends ShadowTelecomManager {

        @Implementation
        @Override
        public boolean endCall() {
            if (telephony().getCallState() == TelephonyManager.CALL_STATE_IDLE) return false;
            System.out.println("--- phone: call ended by the app");
            hangUp();
            return true;
        }
    }
}
