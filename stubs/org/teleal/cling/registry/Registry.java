/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;

/**
 * One device's view of the LAN: the devices it announces (local) and those a search found on
 * other registries (remote). Listeners hear of each device that comes or goes.
 */
public class Registry {
	private static final List<Registry> LAN = new CopyOnWriteArrayList<Registry>();

	private final List<LocalDevice> localDevices = new CopyOnWriteArrayList<LocalDevice>();
	private final List<RemoteDevice> remoteDevices = new CopyOnWriteArrayList<RemoteDevice>();
	private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();

	public Registry() {
		LAN.add(this);
	}

	public Collection<Device> getDevices() {
		List<Device> devices = new ArrayList<Device>(localDevices);
		devices.addAll(remoteDevices);
		return devices;
	}

	public void addListener(DefaultRegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DefaultRegistryListener listener) {
		listeners.remove(listener);
	}

	public void addDevice(LocalDevice device) {
		localDevices.add(device);
		// Listeners run on the caller's thread here; Cling notifies them asynchronously.
		for (DefaultRegistryListener listener : listeners)
			listener.localDeviceAdded(this, device);
	}

	public LocalDevice getLocalDevice(UDN udn, boolean rootOnly) {
		// rootOnly is ignored; in Cling, true limits the lookup to root devices.
		for (LocalDevice device : localDevices)
			if (device.getIdentity().getUdn().equals(udn))
				return device;
		return null;
	}

	/**
	 * Removes the device here and from every registry on the LAN that found it.
	 */
	public void removeDevice(LocalDevice device) {
		if (!localDevices.remove(device))
			return;
		for (DefaultRegistryListener listener : listeners)
			listener.localDeviceRemoved(this, device);
		for (Registry other : LAN)
			other.removeRemoteDevice(device);
	}

	public void removeAllRemoteDevices() {
		for (RemoteDevice device : remoteDevices)
			removeRemoteDevice(device);
	}

	/**
	 * Adds, as remote devices, the other registries' local devices that offer the service type.
	 */
	public void search(UDAServiceType serviceType) {
		for (Registry other : LAN) {
			if (other == this)
				continue;
			for (LocalDevice device : other.localDevices)
				if (device.findService(serviceType) != null)
					addRemoteDevice(new RemoteDevice(device));
		}
	}

	/**
	 * Leaves the LAN, taking this device's announcements with it.
	 */
	public void shutdown() {
		for (LocalDevice device : localDevices)
			removeDevice(device);
		LAN.remove(this);
	}

	private void addRemoteDevice(RemoteDevice device) {
		if (remoteDevices.contains(device))
			return;
		remoteDevices.add(device);
		for (DefaultRegistryListener listener : listeners)
			listener.remoteDeviceAdded(this, device);
	}

	private void removeRemoteDevice(Device device) {
		int index = remoteDevices.indexOf(device);
		if (index < 0)
			return;
		RemoteDevice removed = remoteDevices.remove(index);
		for (DefaultRegistryListener listener : listeners)
			listener.remoteDeviceRemoved(this, removed);
	}
}
