package twig.nguyen.airwaves;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import twig.nguyen.airwaves.lib.AirWavesException;
import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.service.AirWavesService;
import twig.nguyen.common.Global;

/**
 * Starts the app as Android would, on a WiFi network at 127.0.0.1, with a microphone that plays
 * what a test puts in {@link #microphone}; stops every broadcast, connection and service after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AirWavesTestCase {
	/**
	 * Each entry is one read, no longer than the size the recorder asks for.
	 */
	protected final BlockingQueue<byte[]> microphone = new LinkedBlockingQueue<byte[]>();
	protected final List<ServiceController<AirWavesService>> services = new ArrayList<ServiceController<AirWavesService>>();
	protected Application app;
	protected ActivityController<AirWavesLiteActivity> controller;
	protected AirWavesLiteActivity activity;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		// No update server unless a test starts one: the check fails at once on a closed port.
		Global.URL_DOMAIN = "http://127.0.0.1:1";
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				try {
					// With nothing queued this returns 0 after 5 ms; Recorder skips that, so its
					// loop keeps checking G.isSpeaking and can end.
					byte[] next = microphone.poll(5, TimeUnit.MILLISECONDS);
					if (next == null)
						return 0;
					// Copies next.length bytes, so an entry must not be longer than size.
					System.arraycopy(next, 0, data, offset, next.length);
					return next.length;
				} catch (InterruptedException e) {
					return 0;
				}
			}
		});
	}

	@After
	public void tearDownHost() throws InterruptedException {
		// Listening ends first, then speaking stops so the recorder's loop ends, then the server
		// closes.
		if (G.isListening)
			G.airwaves.client.disconnect();
		G.isSpeaking = false;
		// Port 0 means no server is running.
		if (G.SERVER_PORT != 0)
			G.server.stop();
		// Lets the toasts that the closed connections post run while their service is still there.
		Thread.sleep(100);
		idle();
		for (ServiceController<AirWavesService> service : services)
			service.destroy();
		G.isListening = false;
		// Cleared so the next test binds afresh.
		G.airwaves = null;
	}

	/** Another phone on the LAN: an AirWavesService of its own. */
	protected AirWavesService newService() {
		// Kept so tearDownHost destroys it.
		ServiceController<AirWavesService> service = Robolectric.buildService(AirWavesService.class).create();
		services.add(service);
		return service.get();
	}

	/** Launches the main screen, bound to a real AirWavesService. */
	protected AirWavesLiteActivity start() {
		AirWavesService service = newService();
		// The activity's bind intent is answered with this same service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AirWavesService.class),
				new ComponentName(app, AirWavesService.class), service.onBind(null));
		controller = Robolectric.buildActivity(AirWavesLiteActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until what other threads post there makes the condition hold. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 1000 rounds of 5 ms, about 5 s, then fails if the condition still does not hold.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(5);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Has another phone broadcast under the name. */
	protected AirWavesService broadcastElsewhere(String name) throws AirWavesException {
		AirWavesService broadcaster = newService();
		broadcaster.setMainActivityClass(AirWavesLiteActivity.class);
		// Its events reach the screen under test.
		broadcaster.setEventsHandler(G.airwaves.events);
		String ownName = G.SETTINGS.deviceName;
		// startServer takes the name from the settings at that moment; it is put back so this
		// device keeps its own.
		G.SETTINGS.deviceName = name;
		broadcaster.startServer();
		G.SETTINGS.deviceName = ownName;
		idle();
		return broadcaster;
	}

	/** Searches with the listen button and picks the first broadcast found. */
	protected void listenToFirstBroadcast() throws InterruptedException {
		click(R.id.btnListen);
		shadowOf(latestDialog()).clickOnItem(0);
		waitFor(() -> activity.layoutConnectedTo.getVisibility() == View.VISIBLE);
	}

	protected String notificationText() {
		Notification notification = shadowOf(G.airwaves).getLastForegroundNotification();
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Whether Utils.showToast was asked to show the message. */
	protected boolean toasted(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("showToast"))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	protected AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a button of the latest dialog. */
	protected void clickButton(int which) {
		latestDialog().getButton(which).performClick();
		idle();
	}

	protected void click(int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}
}
