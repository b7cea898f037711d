/*
 * Runs the background service that either publishes this device as a broadcaster or searches for
 * one and connects to it, using the cling UPnP stack underneath. onCreate registers a headset-plug
 * receiver and an AirWavesRegistry listener. startServer publishes a LocalDevice carrying
 * DeejayService, takes CPU, Wi-Fi and multicast locks, then starts the audio server, a recorder
 * thread and playback; stopServer takes these down and removes the device. On the client side,
 * startClientSearch sends a search by service type, getGetServerAddress asks a found device for
 * its address, and connectToServer sends UserConnect before opening a Client. setEventsHandler
 * must run after onCreate and before any of these paths, because they report through events.
 */
package twig.nguyen.airwaves.lib.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDAServiceTypeHeader;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDAServiceType;

import twig.nguyen.airwaves.R;
import twig.nguyen.airwaves.lib.AirWavesException;
import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.audio.Client;
import twig.nguyen.airwaves.lib.audio.Playback;
import twig.nguyen.airwaves.lib.audio.Recorder;
import twig.nguyen.airwaves.lib.audio.Server;
import twig.nguyen.airwaves.lib.broadcastreceivers.HeadsetPlugReceiver;
import twig.nguyen.airwaves.lib.listview.adapter.DeviceDisplay;
import twig.nguyen.airwaves.lib.upnp.AirWavesRegistry;
import twig.nguyen.airwaves.lib.upnp.DeejayService;

/**
 * Service to search for Devices and Start Broadcast/Servers
 *
 */
public class AirWavesService extends AndroidUpnpServiceImpl {
	/**
	 * Shown instead of a count when speaking with zero entries in G.listeners.
	 */
	private static final String NOTIFICATION_TEXT_WAITING_FOR_LISTENERS = "Waiting for listeners...";
	/**
	 * Created and attached to the registry in onCreate, detached in onDestroy; setEventsHandler
	 * passes the events sink on to it.
	 */
	public AirWavesRegistry registryListener;
	/**
	 * The one binder handed to every bind; its getRegistry and getControlPoint carry all device
	 * registration, searches and action calls in this class.
	 */
	private final LocalBinder mBinder = new LocalBinder();
	/**
	 * Null until setEventsHandler is called, yet startServer, stopServer, startClientSearch and
	 * the action callbacks all call methods on it.
	 */
	public AirWavesEventsListener events;
	public Server              server;
	public Client              client;
	public HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * The three locks are created in wakelockAcquire when the server starts and released in
	 * wakelockRelease only once neither listening nor speaking.
	 */
	protected PowerManager.WakeLock wakeLock;
	protected WifiManager.WifiLock wifiLock;
	protected WifiManager.MulticastLock multicastLock;
	public Handler handler;
	/**
	 * Target of the notification's tap intent, so setMainActivityClass has to be called before
	 * anything builds a notification.
	 */
	private Class mainActivityClass;
	public Toast mToast;
	
	/**
	 * Reusing one id for every startForeground call replaces the existing ongoing notification
	 * rather than adding another.
	 */
	private static final int NOTIFICATION_ID = 2;
    
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("Service", "onCreate");
		handler    = new Handler();
		mToast 	   = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		try
		{
			// A disabled Wi-Fi radio does not stop creation; startServer and startClientSearch
			// repeat the same check and let the exception reach their callers.
			initialiseClingService();
		}
		catch (AirWavesException e) { }
		
        // Register headset plug receiver
        headsetPlugReceiver = new HeadsetPlugReceiver();
		// Receives headset plug and unplug broadcasts; the receiver is unregistered in onDestroy.
		IntentFilter inf = new IntentFilter();
		inf.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, inf);
		
    	// Register registry listener
		registryListener  = new AirWavesRegistry();
        // Replays devices already in the registry so the listener holds the same set it would have
        // seen through live callbacks; any device that is not a LocalDevice is treated as a
        // RemoteDevice.
        for (Device<?, ?, ?> device : mBinder.getRegistry().getDevices()) {
        	if(device instanceof LocalDevice)
        		registryListener.localDeviceAdded(mBinder.getRegistry(), (LocalDevice) device);
        	else
        		registryListener.remoteDeviceAdded(mBinder.getRegistry(), (RemoteDevice)device);
        }
        // Attached only after the replay, so callbacks arrive on top of the existing devices.
        mBinder.getRegistry().addListener(registryListener);
	}
	
	//############################################################
	// Lifecycle method
	//############################################################
	@Override
    public void onDestroy() {
        Log.w("Service", "onDestroy");
        
        Log.w("Service", "onDestroy remove registryListener");
        // Detaching first stops registry callbacks before the rest of teardown and super.onDestroy
        // run.
        mBinder.getRegistry().removeListener(registryListener);

        // Clearing the field after unregistering keeps a second pass from unregistering the same
        // receiver twice.
        if(headsetPlugReceiver!=null)
        {
        	Log.w("Service", "onDestroy remove headset receiver");
        	unregisterReceiver(headsetPlugReceiver);
        	headsetPlugReceiver = null;
		}
        
        mToast = null;
        
        super.onDestroy();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("Service", "onStartCommand");
		// START_STICKY asks Android to recreate the service after it is killed; a restart may
		// deliver a null intent, which this method ignores.
		return START_STICKY;
	}
	
    /**
     * Shared gate for onCreate, startServer and startClientSearch; it passes only when WifiManager
     * reports the radio enabled.
     */
    protected void initialiseClingService() throws AirWavesException
    {
    	if(!isWiFiEnabled()){
			throw new AirWavesException("No WiFi connection available.");
		}else
			Log.i("Service", "initialiseClingService");
    }
    
    public boolean isWiFiEnabled()
    {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
    }
    
    /**
     * Depends on onCreate having created registryListener.
     */
    public void setEventsHandler(AirWavesEventsListener eventsListener)
    {
    	events = eventsListener;
    	registryListener.setEventsHandler(events);
    }
    
    public void setMainActivityClass(Class activityClass)
    {
    	mainActivityClass = activityClass;
    }
    
    
	/**
	 * Lets a bound component reach this service object through getService, while the inherited
	 * binder supplies the registry and control point used here.
	 */
	public class LocalBinder extends Binder {
        public AirWavesService getService() {
            return AirWavesService.this;
        }
    }
	
	//############################################################
	// Start/Stop Server
	//############################################################
	public boolean startServer() throws AirWavesException
	{
		//  1) Start DJ UPNP Device
		initialiseClingService();
		
		// The advertised friendly name is G.SETTINGS.deviceName, the same name used as the
		// notification title while speaking.
		DeviceDetails serverDetails = new DeviceDetails(G.SETTINGS.deviceName,
                new ManufacturerDetails("Example Maker"),
                new ModelDetails("Air Waves", "Microphone for broadcasting within a local network.", "v1.0")
        );

        // Builds the UPnP service description from DeejayService's annotations; the
        // DefaultServiceManager creates the instance that handles incoming actions.
        LocalService deejayService = new AnnotationLocalServiceBinder().
                read(DeejayService.class);

        deejayService.setManager(
                new DefaultServiceManager<DeejayService>(deejayService, DeejayService.class)
        );
		
		final LocalDevice deejayDevice;
		try {

            // The fixed G.AIRWAVES_UDN is what lets stopServer find this same device again; the
            // icon comes from the events sink.
            deejayDevice =
                    new LocalDevice(
                            new DeviceIdentity(G.AIRWAVES_UDN),
                            new UDADeviceType(G.AIRWAVES_DEVICE_TYPE, 1),
                            serverDetails,
                            events.createDeviceIcon(),
                            deejayService
                    );

        } catch (ValidationException ex) {
            // Wrapping ValidationException means callers only ever see AirWavesException from this
            // method.
            throw new AirWavesException(ex);
        }
		// Locks are taken before the device is announced and audio starts, so discovery and
		// streaming are not cut off by sleep or Wi-Fi power saving.
		wakelockAcquire();
        mBinder.getRegistry().addDevice(deejayDevice);

        G.server = new Server();
        G.server.run();
        
        // Start the recorder 
        new Thread(new Recorder(), "recorder").start();
        // Start the Playback
        G.playback = new Playback();
        
        // The text depends on G.isListening, G.isSpeaking and the listener count at this moment;
        // see updateNotificationsWithListenersCount.
        updateNotificationsWithListenersCount();
		return true;
	}
	 /**
	  * Each call creates new lock objects and overwrites the fields. The multicast lock is made
	  * non-reference-counted so one release frees it, and Wi-Fi otherwise filters the multicast
	  * packets UPnP discovery needs.
	  */
	 private void wakelockAcquire(){
		 Log.w("wakelock", "acquire");
		 PowerManager pm = (PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		 wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AIRWAVES_SERVER_CPU");
		 wakeLock.acquire();

		 WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		 wifiLock =wm.createWifiLock("AIRWAVES_SERVER_WIFI");
		 wifiLock.acquire();

		 multicastLock = wm.createMulticastLock("AIRWAVES_SERVER_MULTICAST");
		 multicastLock.setReferenceCounted(false);
		 multicastLock.acquire();

		 Log.e("wifilock", String.valueOf(wifiLock.isHeld()));
	 }

	/**
	 * Builds an ongoing notification whose tap brings mainActivityClass to the front as a launcher
	 * intent. NEW_TASK is required when starting an activity from a service. startForeground both
	 * keeps the service in the foreground and replaces the earlier notification.
	 */
	protected void updateNotification(String title, String content)
	{
		Intent notificationIntent = new Intent(this, mainActivityClass); 
	    notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent mainActivityIntent = PendingIntent.getActivity(this, 0,  notificationIntent, 0);
		Notification notification = new NotificationCompat.Builder(getApplicationContext())
		.setSmallIcon(R.drawable.ic_headset_mic)
		.setWhen(System.currentTimeMillis())
		.setContentTitle("AirWaves: " + title)
		.setContentText(content)
		.setContentIntent(mainActivityIntent)
		.setOngoing(true).build();
		startForeground(NOTIFICATION_ID, notification);
	}

	 /**
	  * If the server never started, the lock fields are null and there is nothing to release.
	  */
	 private void wakelockRelease(){
		 // Locks stay held while either flag is set, which is why stopServer clears G.isSpeaking
		 // before calling this; releasing also removes the foreground notification.
		 if(!G.isListening && !G.isSpeaking) {
			 Log.w("wakelock", "release");
			 if(multicastLock != null && multicastLock.isHeld()) {
				 Log.w("multicastLock", "release multicastLock");
				 multicastLock.release();
			 }
			 if (wifiLock != null && wifiLock.isHeld()) {
				 Log.w("wakelock", "release wifi");
				 wifiLock.release();
			 }
			 if (wakeLock != null && wakeLock.isHeld()) {
				 Log.w("wakelock", "release cpu");
				 wakeLock.release();
			 }
			 stopForeground(true);
		 }
	 }
	
	/**
	 * Order matters: the speaking flag is cleared before lock release, then playback and server
	 * stop, the device is withdrawn and events is told. Always returns true.
	 */
	public boolean stopServer()
	{
    	G.isSpeaking = false;

		wakelockRelease();

		// Stop Playback
    	if(G.playback != null)
    	{
    		G.playback.stop();
    		G.playback = null;
    	}
    	
    	// Stop Server thread
    	if(G.server != null)
    		G.server.stop();

        LocalDevice deejayDevice = mBinder.getRegistry().getLocalDevice(
				G.AIRWAVES_UDN, true
        );
        
        // Null when the server was never started, so there is nothing to withdraw.
        if (deejayDevice != null) {
            mBinder.getRegistry().removeDevice(deejayDevice);
        }
        
        events.onServerStop();
		return true;
	}
	
	/**
	 * Listening takes precedence over speaking. While speaking, 0 listeners shows the waiting
	 * text, 1 shows "1 listener" and 3 shows "3 listeners"; when neither flag is set, the
	 * notification is dropped.
	 */
	public void updateNotificationsWithListenersCount()
	{
		if(G.isListening)
			updateNotification(G.CONNECTED_TO_SERVERNAME, "Connected");
		else if(G.isSpeaking)
		{
    		int numListeners = G.listeners.size();
    		if(numListeners > 0)
    			updateNotification(G.SETTINGS.deviceName, String.valueOf(numListeners)+" listener"+(numListeners==1?"":"s"));
    		else
    			updateNotification(G.SETTINGS.deviceName, NOTIFICATION_TEXT_WAITING_FOR_LISTENERS);
		}
		else
			stopForeground(true);
	}
	
	//############################################################
	// Client search
	//############################################################
	public boolean startClientSearch() throws AirWavesException
	{
		//  1) Search for DJ Devices
		initialiseClingService();
		events.onSearchBegin();
        // Clearing remote devices first means only responses to this search fill the list; the
        // header restricts responses to the AirWaves service type.
        mBinder.getRegistry().removeAllRemoteDevices();
        mBinder.getControlPoint().search(new UDAServiceTypeHeader(new UDAServiceType(G.AIRWAVES_SERVICE_TYPE)));
		return true;
	}
	
	//############################################################
	// Connect to a broadcasting device
	//############################################################
	public void getGetServerAddress(final Device device)
	{
		// Assumes the device offers the AirWaves service type. On success, the reported
		// "host:port" address goes to connectToServer; on failure, cling's default message goes to
		// events.
		final Service service = device.findService(new UDAServiceType(G.AIRWAVES_SERVICE_TYPE));
		Action action = service.getAction("GetServerAddress");
		ActionInvocation getServerAddressInvocation = new ActionInvocation(action);

		ActionCallback getServerAddressCallback = new ActionCallback(getServerAddressInvocation) {
            @Override
            public void success(ActionInvocation invocation) {
            	Log.i("setTargetCallback" , "successA");
            	DeviceDisplay deviceDisplay = new DeviceDisplay(device);
            	// Saved as the notification title used while listening.
            	G.CONNECTED_TO_SERVERNAME = deviceDisplay.toString();
            	
            	String serverAddress = (String)invocation.getOutput("ServerAddress").getValue();
            	
                connectToServer(service, serverAddress);
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                System.err.println(defaultMsg);
                Log.i("setTargetCallback" , "failureA");
                events.onClientSearchError(defaultMsg);
            }
            
        };

        mBinder.getControlPoint().execute(getServerAddressCallback);
	}
	
	protected void connectToServer(Service service, final String serverAddress)
	{
		Log.i("connectToServer" , serverAddress);
		// Sends this device's name and version as UserConnect inputs; the server's reply decides
		// whether a Client is opened.
		Action action = service.getAction("UserConnect");
		
		ActionInvocation userConnectInvocation = new ActionInvocation(action);
        userConnectInvocation.setInput("Username", G.SETTINGS.deviceName);
        userConnectInvocation.setInput("Version", G.SETTINGS.version);
        ActionCallback userConnectCallback = new ActionCallback(userConnectInvocation) {
            @Override
            public void success(ActionInvocation invocation) {
            	Log.i("setTargetCallback" , "starting to tune in");
            	String response = (String)invocation.getOutput("Response").getValue();
            	// A reply starting with '0' counts as accepted; otherwise everything after the
            	// first two characters is reported as the error text.
            	boolean isSuccess = response.charAt(0) == '0';
            	Log.i("response" , response);
            	if(!isSuccess)
            	{
            		events.onClientSearchError(response.substring(2));
            	}else
            	{
            		// For an address "host:5000", data[0] becomes the host and data[1] parses to
            		// port 5000.
            		String[] data = serverAddress.split(":");
            		G.CONNECTED_TO_ADDRESS = data[0];
            		G.CONNECTED_TO_PORT = Integer.valueOf(data[1]);
            		
                	client = new Client(G.CONNECTED_TO_ADDRESS, G.CONNECTED_TO_PORT);
                	client.run();
            	}
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                System.err.println(defaultMsg);
                Log.i("setTargetCallback" , "failureB");
                events.onClientSearchError(defaultMsg);
            }
        };

        mBinder.getControlPoint().execute(userConnectCallback);
	}

	public void disconnectClient()
	{
		// Only notifies the events sink; neither the client nor any lock is touched here.
		events.onClientDisconnected();
	}
}
