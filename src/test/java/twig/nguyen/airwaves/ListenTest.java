/*
 * Tests the listening side: the listen button's search finds a broadcast started by a second
 * service in the same process, picking it connects and updates the screen, the list follows
 * broadcasts that stop or are found twice, the button disconnects while listening, taps before
 * binding do nothing, and DeejayService checks versions and counts listeners.
 */
package twig.nguyen.airwaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.model.meta.Device;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.audio.ClientDetails;
import twig.nguyen.airwaves.lib.listview.adapter.DeviceDisplay;
import twig.nguyen.airwaves.lib.service.AirWavesService;
import twig.nguyen.airwaves.lib.upnp.DeejayService;

public class ListenTest extends AirWavesTestCase {

	private ListAdapter searchList() {
		return latestDialog().getListView().getAdapter();
	}

	private int listenIcon() {
		// getCreatedFromResId gives the drawable's resource id, which shows whether the on or off
		// icon is set.
		return shadowOf(((ImageButton) activity.findViewById(R.id.btnListen)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listenFindsBroadcastAndConnects() throws Exception {
		start();
		broadcastElsewhere("Kitchen");
		click(R.id.btnListen);
		assertEquals("Scanning air waves for broadcasts...", shadowOf(latestDialog()).getTitle().toString());
		// Both services share the process, so the broadcast is already listed once the click's
		// posted work has run.
		assertEquals(1, searchList().getCount());
		assertEquals("Kitchen", searchList().getItem(0).toString());

		shadowOf(latestDialog()).clickOnItem(0);
		waitFor(() -> activity.layoutConnectedTo.getVisibility() == View.VISIBLE);
		assertTrue(G.isListening);
		assertEquals("Kitchen", activity.tvConnectedTo.getText().toString());
		assertEquals(R.drawable.headphones_on, listenIcon());
		// The broadcaster here shares the process-wide G, so its count update may land after the
		// listener's own; once both ends have settled, the listener's refresh reads Connected.
		waitFor(() -> G.listeners.size() == 1);
		G.airwaves.updateNotificationsWithListenersCount();
		assertEquals("Connected", notificationText());
	}

	@Test
	public void listenTapBeforeServiceIsBoundIsIgnored() {
		// The service never binds, so the activity has no service when the button is tapped and no
		// dialog may appear.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AirWavesService.class));
		activity = Robolectric.buildActivity(AirWavesLiteActivity.class).setup().get();
		click(R.id.btnListen);
		assertNull(latestDialog());
	}

	@Test
	public void stoppedBroadcastLeavesSearchList() throws Exception {
		start();
		AirWavesService broadcaster = broadcastElsewhere("Kitchen");
		click(R.id.btnListen);
		assertEquals(1, searchList().getCount());

		// Stopping removes the broadcaster's device; the registry's removal event takes it off the
		// list.
		broadcaster.stopServer();
		idle();
		assertEquals(0, searchList().getCount());
	}

	@Test
	public void listenButtonWhileListeningDisconnects() throws Exception {
		start();
		broadcastElsewhere("Kitchen");
		listenToFirstBroadcast();

		click(R.id.btnListen);
		waitFor(() -> activity.layoutConnectedTo.getVisibility() == View.GONE);
		assertFalse(G.isListening);
		assertTrue(toasted("Disconnected from broadcast."));
		assertEquals(R.drawable.headphones, listenIcon());
	}

	@Test
	public void foundAgainReplacesEntry() throws Exception {
		start();
		broadcastElsewhere("Kitchen");
		click(R.id.btnListen);
		Device<?, ?, ?> found = ((DeviceDisplay) searchList().getItem(0)).getDevice();

		// Reporting the same device again must not add a second row, since DeviceDisplay entries
		// are equal when their devices are.
		G.airwaves.events.onSearchAddDevice(found);
		assertEquals(1, searchList().getCount());
	}

	@Test
	public void userConnectRefusesOldVersionsAndCountsListeners() {
		start();
		DeejayService deejay = new DeejayService();
		// A refusal replies "1;" followed by the message; acceptance replies "0".
		assertEquals("1;You are using Airwaves v1.49, which is not compatible with the broadcaster.\n\n"
				+ "Please update to v1.50", deejay.userConnect("Bob", "1.49"));

		assertEquals("0", deejay.userConnect("Bob", "1.50"));
		idle();
		// The count is one more than G.listeners holds at the call: 0 gives "1 user", and 1 gives
		// "2 users".
		assertEquals("'Bob' connected with v1.50\n(1 user listening to broadcast)", ShadowToast.getTextOfLatestToast());

		// A listener with no channel only raises the count; the finally clears it so teardown
		// never closes a null channel.
		G.listeners.add(new ClientDetails(null));
		try {
			assertEquals("0", deejay.userConnect("Ann", "2.0"));
			idle();
			assertEquals("'Ann' connected with v2.0\n(2 users listening to broadcast)", ShadowToast.getTextOfLatestToast());
		} finally {
			G.listeners.clear();
		}
	}
}
