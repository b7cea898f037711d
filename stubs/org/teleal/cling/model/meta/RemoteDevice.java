/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

/**
 * A device another registry on the LAN announced, as a search here found it.
 */
public class RemoteDevice extends Device<DeviceIdentity, RemoteDevice, Service> {
	public RemoteDevice(LocalDevice found) {
		super(found);
	}
}
