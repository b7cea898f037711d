package twig.nguyen.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import okhttp3.OkHttpClient;

/**
 * Helpers shared by the apps: server URLs, the one HTTP client and plain alert dialogs.
 */
public class UtilsBase {
    private static OkHttpClient httpClient;

    /**
     * Turns a path on the apps' server into a full URL.
     *
     * @param path path starting with "/"
     * @return Global.URL_DOMAIN followed by the path
     */
    public static String domainise(String path) {
        return Global.URL_DOMAIN + path;
    }

    /**
     * @return the client every request shares, so they share its connections and threads
     */
    public static synchronized OkHttpClient getHttpClient() {
        // Synchronized, so callers on different threads never make two clients.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * @return a builder for a dialog that shows the message
     */
    public static AlertDialog.Builder makeAlertDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message);
    }
}
