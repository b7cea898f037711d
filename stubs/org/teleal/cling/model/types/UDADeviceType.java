/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.types;

/**
 * A device type of the UPnP device architecture: a name and a version.
 */
public class UDADeviceType {
	private final String type;
	private final int version;

	public UDADeviceType(String type, int version) {
		this.type = type;
		this.version = version;
	}
}
