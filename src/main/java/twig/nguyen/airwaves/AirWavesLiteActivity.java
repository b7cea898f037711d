/*
 * The lite variant of the main activity, which shows a banner ad and wraps the broadcast toggle in
 * dialogs. Starting a broadcast first shows a notice with a purchase option. Choosing "Try it out"
 * starts the server and a LiteLimitThread that stops it after about two minutes. Stopping asks for
 * confirmation only when listeners are connected. The activity and the thread coordinate only
 * through G.isSpeaking and the threadLiteLimit field.
 */
package twig.nguyen.airwaves;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import twig.nguyen.airwaves.lib.AirWavesException;
import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.MainActivity;
import twig.nguyen.common.Utils;

public class AirWavesLiteActivity extends MainActivity {
		
	/**
	 * Set when a trial broadcast starts and cleared by the thread itself when it ends, so it is
	 * null whenever no countdown is running.
	 */
	private LiteLimitThread threadLiteLimit;

	@Override
	protected String getUpdateUrl() {
		return "/apps/airwaves/version.json";
	}

	@Override
	protected void initialiseControls() {
		super.initialiseControls();

		// Look up the AdView as a resource and load a request.
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void buttonToggleServer() {
		// G.isSpeaking picks the direction: false means start, behind the trial notice, and true
		// means stop.
		if (!G.isSpeaking) {
			// Starting to broadcast
			new AlertDialog.Builder(this)
					.setMessage(
							"Air Waves Lite limits broadcast time to 2 minutes. This allows you plenty of time to test the capabilities of this app.\n\nIf you find Air Waves useful, please consider purchasing it from the Play Store.")
					.setTitle(twig.nguyen.common.R.string.app_name)
					.setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									openPlayStore(getPackageName());
								}
							})
					.setNegativeButton("Try it out", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									try {
										// The countdown thread is created only after startServer
										// returns without throwing, so a failed start shows its
										// message as a toast and leaves no thread behind.
										startServer();
										assert threadLiteLimit == null;
										threadLiteLimit = new LiteLimitThread();
										threadLiteLimit.start();
									} catch (AirWavesException e) {
										Utils.showToast(e.getMessage(), Toast.LENGTH_LONG);
									}
								}
							}).show();
		} else {
			// Shared by the confirmation dialog and by the direct call made when no listeners are
			// connected; it ignores its arguments, which is why that call can pass null and 0.
			DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					// Clearing the flag first makes a running LiteLimitThread leave its loop
					// within one sleep and skip its own stopServer call.
					G.isSpeaking = false;
					stopServer();
				}
			};
			// Stopping to broadcast
			if (G.listeners.size() > 0)
				new AlertDialog.Builder(this)
						.setMessage("You are currently broadcasting over the air waves.\n\nAre you sure you wish to disconnect your listeners?")
						.setTitle(twig.nguyen.common.R.string.app_name)
						.setPositiveButton("Disconnect", positive)
						.setNegativeButton("Continue", null).show();
			else
				positive.onClick(null, 0);
		}
	}
	
	@Override
	protected Class getMainClassImplementation() {
		return this.getClass();
	}

	class LiteLimitThread extends Thread {

		/**
		 * Seconds left; 120 one-second sleeps give the two-minute limit stated in the dialog.
		 */
		private int counter = 120;

		@Override
		public void run() {
			while (G.isSpeaking && counter > 0) {
				counter--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			// True here only when the counter ran out while still broadcasting; a user stop has
			// already cleared the flag.
			if (G.isSpeaking)
				stopServer();
			// Clearing the field lets the next trial start create a fresh thread.
			threadLiteLimit = null;
		}
	}

}
