package twig.nguyen.airwaves.lib.upnp;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import twig.nguyen.airwaves.lib.service.AirWavesEventsListener;

/**
 * Hands the broadcasts that a search finds, and those that go away, on to the events listener.
 */
public class AirWavesRegistry extends DefaultRegistryListener {
	private AirWavesEventsListener events;

	/**
	 * Must be set before the registry reports any device; the callbacks below use it with no null
	 * check.
	 */
	public void setEventsHandler(AirWavesEventsListener events) {
		this.events = events;
	}

	@Override
	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
		events.onSearchAddDevice(device);
	}

	@Override
	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
		events.onSearchRemoveDevice(device);
	}
}
