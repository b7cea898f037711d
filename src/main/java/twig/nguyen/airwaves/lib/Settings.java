/*
 * Loads the user's broadcast name and headset-playback flag from the private "settings"
 * preferences, using the device model and off when nothing is saved, and reads the installed
 * version name from the package manager. saveSettings writes only the two user fields back, since
 * version is read again on every construction.
 */
package twig.nguyen.airwaves.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import twig.nguyen.common.SettingsBase;

/**
 * The user's settings, kept in the app's shared preferences, and the installed version.
 */
public class Settings extends SettingsBase {
	/**
	 * The constructor and saveSettings must open the same preferences file, or saved values would
	 * not be read back.
	 */
	private static final String PREFERENCES = "settings";
	private static final String KEY_DEVICE_NAME = "deviceName";
	private static final String KEY_HEADSET_PLAYBACK = "isHeadsetPlayback";

	public String deviceName;
	public String version;
	public boolean isHeadsetPlayback;

	public Settings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		deviceName = prefs.getString(KEY_DEVICE_NAME, Build.MODEL);
		isHeadsetPlayback = prefs.getBoolean(KEY_HEADSET_PLAYBACK, false);
		try {
			// The app looks up its own package, so a missing name is not expected; it is rethrown
			// unchecked and construction fails.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * apply() queues the write, so the call returns before the values reach storage.
	 */
	public void saveSettings(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(KEY_DEVICE_NAME, deviceName)
				.putBoolean(KEY_HEADSET_PLAYBACK, isHeadsetPlayback)
				.apply();
	}
}
