/*
 * Holds process-wide static state shared across the app: service identifiers, the recording
 * format, server and connection endpoints, broadcast flags, the listener list and shared
 * instances. Only the two flags and the listener list are made safe for cross-thread access. The
 * rest are plain statics assigned by other classes. init is called from the application's onCreate
 * and fills Global's package name and update domain.
 */
package twig.nguyen.airwaves.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.types.UDN;

import android.media.AudioFormat;

import twig.nguyen.airwaves.lib.audio.ClientDetails;
import twig.nguyen.airwaves.lib.audio.Playback;
import twig.nguyen.airwaves.lib.audio.Server;
import twig.nguyen.airwaves.lib.service.AirWavesService;
import twig.nguyen.common.Global;

public class G {
	
	public static final String AIRWAVES_SERVICE_TYPE = "AirWavesBroadcast";
	public static final String AIRWAVES_DEVICE_TYPE = "AirWavesDevice";
	public static final UDN AIRWAVES_UDN = UDN
			.uniqueSystemIdentifier("Air Waves");
	
	/**
	 * Default capture format: 8000 Hz, mono, 16-bit PCM gives 16000 bytes per second.
	 */
	public static int RECORDER_SAMPLERATE = 8000;
	public static int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	public static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * These defaults stand until a server is started or a connection is made.
	 */
	public static int SERVER_PORT = 0;
	public static String SERVER_ADDRESS = null;
	public static int CONNECTED_TO_PORT = 0;
	public static String CONNECTED_TO_ADDRESS = null;
	public static String CONNECTED_TO_SERVERNAME = "";
	
	/**
	 * Volatile so that threads such as LiteLimitThread see changes made on the UI thread without
	 * locking.
	 */
	public static volatile boolean isListening = false;
	public static volatile boolean isSpeaking = false;
	/**
	 * Copy-on-write, so Netty's threads can add and remove listeners while the Recorder walks the
	 * list.
	 */
	public static volatile List<ClientDetails> listeners = new CopyOnWriteArrayList<ClientDetails>();
	
	/**
	 * CheckUpdateJson reads the installed version from here.
	 */
	public static Settings SETTINGS;
	
	public static AirWavesService airwaves;
	
	public static MainActivity mainActivity = null;
	
	public static Playback playback;
	public static Server server;
	
	public static boolean hasMicrophone = false;
	public static boolean hasHeadset = false;

	/**
	 * Called by AirWavesLiteApplication at startup; it sets the package name and the domain that
	 * the relative update path is used with.
	 */
	public static void init(String packageName) {
		Global.APP_PACKAGE_NAME = packageName;
		Global.URL_DOMAIN = "http://www.appsite.example";
	}
}
