/*
 * Tests the lite main screen: the name and version shown at start and the service it binds, the
 * device name menu, the headset playback toggle and its saved value, the about dialog, the update
 * check against a MockWebServer, and EasyDialogFragment's message, title and button text.
 * Global.URL_DOMAIN points update checks at the mock server when a test starts one.
 */
package twig.nguyen.airwaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.Settings;
import twig.nguyen.common.Global;
import twig.nguyen.common.Utils;
import twig.nguyen.common.fragments.EasyDialogFragment;

public class MainScreenTest extends AirWavesTestCase {

	private String text(int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	private Menu menu() {
		// Invalidating and idling rebuilds the toolbar menu, so checked states are current before
		// they are read.
		activity.supportInvalidateOptionsMenu();
		idle();
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
	}

	private void selectMenu(int itemId) {
		// Runs the activity's menu handler as a tap on the item would.
		menu().performIdentifierAction(itemId, 0);
		idle();
	}

	@Test
	public void startShowsNameAndVersionAndBindsService() {
		start();
		assertEquals(G.SETTINGS.deviceName, text(R.id.txtDeviceName));
		// The version comes from Settings, which reads it from the installed package.
		assertEquals("Air Waves Lite v1.50", text(R.id.txtVersion));
		assertEquals(View.GONE, activity.findViewById(R.id.layoutConnectedTo).getVisibility());
		// The activity must have bound the very service the test created.
		assertSame(services.get(0).get(), G.airwaves);
	}

	@Test
	public void deviceNameMenuRefusesBlankAndKeepsNewName() {
		start();
		selectMenu(R.id.menu_device_name);
		AlertDialog dialog = latestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.txtDeviceName);

		// A name of only spaces is refused with a toast, and the dialog stays open rather than
		// closing.
		name.setText("   ");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Please enter in a name for your broadcast.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		name.setText("Kitchen");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals("Kitchen", text(R.id.txtDeviceName));

		// A new activity reads the name from preferences, which proves the name was saved and not
		// only shown.
		controller.pause().stop().destroy();
		activity = Robolectric.buildActivity(AirWavesLiteActivity.class).setup().get();
		assertEquals("Kitchen", text(R.id.txtDeviceName));
	}

	@Test
	public void headsetPlaybackMenuTogglesWithToasts() {
		start();
		assertFalse(menu().findItem(R.id.menu_playback_headset).isChecked());

		selectMenu(R.id.menu_playback_headset);
		assertEquals("Playback on headset during broadcast enabled.", ShadowToast.getTextOfLatestToast());
		assertTrue(menu().findItem(R.id.menu_playback_headset).isChecked());
		controller.pause().stop();
		// A fresh Settings reads the stored flag, so the value must be saved by the time the
		// activity stops.
		assertTrue(new Settings(app).isHeadsetPlayback);

		controller.start().resume();
		selectMenu(R.id.menu_playback_headset);
		assertEquals("Playback on headset during broadcast muted.", ShadowToast.getTextOfLatestToast());
		assertFalse(menu().findItem(R.id.menu_playback_headset).isChecked());
	}

	@Test
	public void aboutMenuShowsDialogAndDonateOpensPage() {
		start();
		selectMenu(R.id.menu_about);
		AlertDialog dialog = latestDialog();
		assertEquals("Air Waves v1.50", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.about_message), shadowOf(dialog).getMessage().toString());

		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent donate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, donate.getAction());
		assertEquals("http://www.donate.example/donations/", donate.getDataString());
	}

	private MockWebServer updateServer(String reply) throws Exception {
		MockWebServer server = new MockWebServer();
		// With no reply queued, the check's request waits until the test queues one.
		if (reply != null)
			server.enqueue(new MockResponse().setBody(reply));
		server.start();
		Global.URL_DOMAIN = server.url("").toString().replaceAll("/$", "");
		return server;
	}

	@Test
	public void newerVersionShowsUpdateDialogThatOpensStore() throws Exception {
		MockWebServer server = updateServer("{\"latest\": \"9.99\", \"package\": \"twig.nguyen.airwaves.pro\"}");
		start();
		// takeRequest blocks until the check arrives, then its path is checked.
		assertEquals("/apps/airwaves/version.json", server.takeRequest().getPath());
		waitFor(() -> latestDialog() != null);
		// The dialog's title uses the version from the reply, and the store link uses its package.
		assertEquals("Air Waves Lite v9.99", shadowOf(latestDialog()).getTitle().toString());

		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=twig.nguyen.airwaves.pro", store.getDataString());
		server.shutdown();
	}

	@Test
	public void updateReplyAfterRotationShowsOnNewScreen() throws Exception {
		MockWebServer server = updateServer(null);
		start();
		server.takeRequest();
		// The reply is held back until after recreation, so the dialog must attach to the new
		// activity, not the destroyed one.
		controller.recreate();
		server.enqueue(new MockResponse().setBody("{\"latest\": \"9.99\", \"package\": \"p\"}"));
		waitFor(() -> latestDialog() != null);
		assertSame(controller.get(), ((ContextWrapper) latestDialog().getContext()).getBaseContext());
		server.shutdown();
	}

	@Test
	public void olderVersionOrMalformedReplyShowsNoDialog() throws Exception {
		// A lower version and a reply that is not JSON must both show nothing.
		for (String reply : new String[] {"{\"latest\": \"1.00\", \"package\": \"p\"}", "<html>down</html>"}) {
			MockWebServer server = updateServer(reply);
			start();
			server.takeRequest();
			// Waits for the shared HTTP client to finish the call, then idles so any result posted
			// to the main thread has run before checking.
			waitFor(() -> Utils.getHttpClient().dispatcher().runningCallsCount() == 0);
			idle();
			// The reply is the assertion message, so a failure names the case.
			assertNull(reply, latestDialog());
			server.shutdown();
		}
	}

	@Test
	public void easyDialogShowsMessageTitleResourceAndButtonText() {
		start();
		// With no attributes, the dialog shows the message with the platform's OK button.
		EasyDialogFragment.createDialog("Saved.", null).show(activity.getSupportFragmentManager(), "message");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Saved.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals(activity.getString(android.R.string.ok), ((android.support.v7.app.AlertDialog) dialog)
				.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		EasyDialogFragment.Attributes attributes = new EasyDialogFragment.Attributes();
		attributes.title = "ignored";
		// The test expects the app_name resource, not the literal title, to appear in the message
		// view.
		attributes.titleRes = R.string.app_name;
		attributes.positiveButtonText = "Got it";
		EasyDialogFragment.createDialog(attributes, null).show(activity.getSupportFragmentManager(), "title");
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Air Waves Lite", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Got it", ((android.support.v7.app.AlertDialog) dialog)
				.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
