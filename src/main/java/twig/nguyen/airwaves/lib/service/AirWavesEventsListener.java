package twig.nguyen.airwaves.lib.service;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;

/**
 * What AirWavesService and its parts tell the screen: the broadcast's state, the search for
 * broadcasts and the connection to one.
 */
public interface AirWavesEventsListener {
	Icon createDeviceIcon();

	/**
	 * Comes once the server's address and port are set.
	 */
	void onServerReady();
	void onServerStart();
	void onServerStop();

	void onClientSearchError(String message);
	void onSearchBegin();
	void onSearchEnd();
	void onSearchAddDevice(Device<?,?,?> device);
	void onSearchRemoveDevice(Device<?,?,?> device);
	void onSearchDeviceFailed(RemoteDevice device, Exception ex);

	void onClientConnect();
	/**
	 * Netty calls this on its I/O thread, not the main thread.
	 */
	void onClientConnected();
	void onClientDisconnected();
}
