/*
 * Drives broadcasting end to end through the lite screen: the notice shown before speaking, the
 * running server, listeners joining and leaving, sound going from the fake microphone to a
 * listener's AudioTrack, stopping, headset playback, frame decoding, and a listener added while
 * the recorder is sending. Sound goes into the base class's microphone queue and comes back
 * through ShadowAudioTrack into played.
 */
package twig.nguyen.airwaves;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.audio.Client;
import twig.nguyen.airwaves.lib.audio.ClientDetails;
import twig.nguyen.airwaves.lib.audio.Recorder;
import twig.nguyen.airwaves.lib.service.AirWavesService;
import twig.nguyen.airwaves.lib.service.BufferedReadDecoder;

public class BroadcastTest extends AirWavesTestCase {
	/**
	 * Written by audio threads and read by the test thread, so both sides lock on it.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();

	/** Speak, then the lite notice's button. */
	private void speak(int which) {
		// The speak button shows the lite notice; the negative button starts the broadcast and the
		// positive one opens the store instead.
		click(R.id.btnSpeak);
		clickButton(which);
	}

	private int speakIcon() {
		return shadowOf(((ImageButton) activity.findViewById(R.id.btnSpeak)).getDrawable()).getCreatedFromResId();
	}

	/** Buffers of sound, each a different run of bytes. */
	private byte[][] sound(int buffers, int seed) {
		// Each buffer is exactly one recorder buffer, which is also one frame on the wire.
		byte[][] sound = new byte[buffers][Recorder.getBufferSize()];
		// With seed 1, buffer 0 starts 1, 2, 3 and buffer 1 starts 8, 9, 10, so buffers differ and
		// any reordering shows; the byte cast wraps large values.
		for (int i = 0; i < buffers; i++)
			for (int j = 0; j < sound[i].length; j++)
				sound[i][j] = (byte) (seed + i * 7 + j);
		return sound;
	}

	private void speakInto(byte[][] sound) {
		// The fake microphone returns one queued array per read, so each array becomes one
		// recorded buffer.
		microphone.addAll(Arrays.asList(sound));
	}

	private byte[] joined(byte[][] sound) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] buffer : sound)
			out.write(buffer, 0, buffer.length);
		return out.toByteArray();
	}

	private void hearPlayback() {
		// Captures every AudioTrack write in the process, both a listener's playback and headset
		// playback.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
	}

	private byte[] played() {
		synchronized (played) {
			return played.toByteArray();
		}
	}

	@Test
	public void purchaseOpensStoreAndStartsNoBroadcast() {
		start();
		click(R.id.btnSpeak);
		assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Air Waves Lite limits broadcast time to 2 minutes."));

		clickButton(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=twig.nguyen.airwaves", store.getDataString());
		// Choosing the store must leave no server behind.
		assertFalse(G.isSpeaking);
		assertEquals(0, G.SERVER_PORT);
	}

	@Test
	public void tryItOutStartsBroadcast() throws Exception {
		start();
		speak(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(G.isSpeaking);
		assertTrue(toasted("You are now on the air."));
		assertEquals(R.drawable.microphone_green, speakIcon());
		assertEquals("Waiting for listeners...", notificationText());
		assertEquals("127.0.0.1", G.SERVER_ADDRESS);
		// Opening a socket proves the server accepts connections at the published address and
		// port.
		new Socket(G.SERVER_ADDRESS, G.SERVER_PORT).close();
	}

	@Test
	public void listenerJoiningAndLeavingUpdatesNotification() throws Exception {
		start();
		speak(AlertDialog.BUTTON_NEGATIVE);
		Socket listener = new Socket(G.SERVER_ADDRESS, G.SERVER_PORT);
		// ServerHandler runs on Netty threads and its updates reach the main looper later, so the
		// test waits.
		waitFor(() -> "1 listener".equals(notificationText()));

		listener.close();
		waitFor(() -> "Waiting for listeners...".equals(notificationText()));
		assertTrue(toasted("A listener has disconnected."));
	}

	@Test
	public void microphoneReachesListenerInOrder() throws Exception {
		start();
		broadcastElsewhere("Kitchen");
		listenToFirstBroadcast();
		hearPlayback();
		byte[][] sound = sound(3, 1);

		speakInto(sound);
		// Waits for at least all the bytes, then requires an exact match, so missing, duplicated
		// or reordered frames all fail.
		waitFor(() -> played().length >= joined(sound).length);
		assertArrayEquals(joined(sound), played());
	}

	@Test
	public void stopWithListenerAsksToDisconnectIt() throws Exception {
		start();
		speak(AlertDialog.BUTTON_NEGATIVE);
		// Connects this device's own client to its own server, so both ends share G and both
		// conditions are awaited.
		G.airwaves.client = new Client(G.SERVER_ADDRESS, G.SERVER_PORT);
		G.airwaves.client.run();
		waitFor(() -> G.isListening && G.listeners.size() == 1);

		click(R.id.btnSpeak);
		// With a listener connected, stopping first asks to disconnect it.
		assertEquals("Disconnect", latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(G.isSpeaking);
		waitFor(() -> !G.isListening && activity.layoutConnectedTo.getVisibility() == View.GONE);
		assertTrue(toasted("Disconnected from broadcast."));
		assertEquals(R.drawable.microphone, speakIcon());
	}

	@Test
	public void stopWithoutListenersReleasesLocksAndDevice() throws Exception {
		start();
		// Stopping before any broadcast must not fail.
		G.airwaves.stopServer(); // before any broadcast: nothing to release
		speak(AlertDialog.BUTTON_NEGATIVE);
		// The binder is taken while broadcasting so its registry can be checked after the stop.
		AirWavesService.LocalBinder binder = (AirWavesService.LocalBinder) G.airwaves.onBind(null);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		click(R.id.btnSpeak);
		assertFalse(G.isSpeaking);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(G.airwaves).isForegroundStopped());
		assertNull(binder.getRegistry().getLocalDevice(G.AIRWAVES_UDN, true));
		assertEquals(R.drawable.microphone, speakIcon());
	}

	@Test
	public void headsetPlaybackFollowsFlag() throws Exception {
		start();
		speak(AlertDialog.BUTTON_NEGATIVE);
		// The headset plug broadcast sets G.hasHeadset through the receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		hearPlayback();

		// Recorder reads the flag for each buffer, so a change takes effect from the next buffer.
		G.SETTINGS.isHeadsetPlayback = true;
		byte[][] heard = sound(1, 1);
		speakInto(heard);
		waitFor(() -> played().length >= joined(heard).length);

		G.SETTINGS.isHeadsetPlayback = false;
		speakInto(sound(2, 50));
		// After the queue drains, a short sleep lets the last reads finish; only the first buffer
		// may have been played.
		waitFor(microphone::isEmpty);
		Thread.sleep(100);
		assertArrayEquals(joined(heard), played());
	}

	@Test
	public void decoderFramesSplitStreamIntoWholeBuffers() {
		// With a frame size of 4, the 10 bytes give frames 1 to 4 and 5 to 8; the trailing 9 and
		// 10 are less than a frame and are not emitted, even at finish.
		DecoderEmbedder<ChannelBuffer> decoder = new DecoderEmbedder<ChannelBuffer>(new BufferedReadDecoder(4));
		decoder.offer(ChannelBuffers.wrappedBuffer(new byte[] {1, 2, 3}));
		decoder.offer(ChannelBuffers.wrappedBuffer(new byte[] {4, 5}));
		decoder.offer(ChannelBuffers.wrappedBuffer(new byte[] {6, 7, 8, 9, 10}));
		decoder.finish();

		assertArrayEquals(new byte[] {1, 2, 3, 4}, decoder.poll().array());
		assertArrayEquals(new byte[] {5, 6, 7, 8}, decoder.poll().array());
		assertNull(decoder.poll());
	}

	@Test
	public void listenerJoiningWhileRecorderWritesDoesNotStopIt() throws Exception {
		start();
		speak(AlertDialog.BUTTON_NEGATIVE);
		AtomicInteger writes = new AtomicInteger();
		// A listener whose first buffer arrives just as another listener joins.
		Channel joining = (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(), new Class<?>[] {Channel.class},
				(proxy, method, args) -> {
					// On its first write the proxy adds a second entry to G.listeners while the
					// recorder is going through them.
					if (method.getName().equals("write") && writes.incrementAndGet() == 1)
						G.listeners.add(new ClientDetails((Channel) proxy));
					return null;
				});
		G.listeners.add(new ClientDetails(joining));
		try {
			speakInto(sound(2, 1));
			// Three writes means one for the first buffer and two for the second, once the list
			// holds two entries.
			waitFor(() -> writes.get() == 3);
		} finally {
			// Cleared so the teardown's Server.stop does not call close on the proxies, whose
			// every method returns null.
			G.listeners.clear();
		}
	}
}
