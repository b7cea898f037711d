package twig.nguyen.airwaves.lib.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import twig.nguyen.airwaves.lib.G;

/**
 * Keeps G.hasHeadset and G.hasMicrophone up to date with the headset plug.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as 0, meaning unplugged and no microphone.
		G.hasHeadset = intent.getIntExtra("state", 0) == 1;
		G.hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
	}
}
