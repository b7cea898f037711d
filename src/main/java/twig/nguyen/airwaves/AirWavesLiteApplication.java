/*
 * Hands the app's package name to G.init once, when the application process is created.
 */
package twig.nguyen.airwaves;

import android.app.Application;

import twig.nguyen.airwaves.lib.G;

public class AirWavesLiteApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		G.init(getPackageName());
	}
}
