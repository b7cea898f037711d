package twig.nguyen.common;

import android.util.Log;
import android.widget.Toast;

import twig.nguyen.airwaves.lib.G;

/**
 * Toast helpers that route through the shared G.airwaves toast and handler.
 */
public class Utils extends UtilsBase {

    /**
     * Displays a message in the shared toast for a short duration.
     *
     * @param message text to show
     */
    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Displays a message in the shared toast on the UI handler. Only logs the message when no
     * toast or handler is available.
     *
     * @param message text to show
     * @param duration toast duration (SHORT/LONG)
     */
    public static void showToast(final String message, final int duration) {
        // This may be called from non-UI threads, and it only logs when the UI objects are not
        // ready.
        if (G.airwaves == null || G.airwaves.mToast == null || G.airwaves.handler == null) {
            Log.e("showToast noToast", message);
            return;
        }

        Log.e("showToast", message);

        // Posting to the handler keeps the toast update on the handler's thread, and reusing one
        // toast replaces any message still showing.
        G.airwaves.handler.post(new Runnable() {
            public void run() {
                G.airwaves.mToast.setText(message);
                G.airwaves.mToast.setDuration(duration);
                G.airwaves.mToast.show();
            }
        });
    }

}
