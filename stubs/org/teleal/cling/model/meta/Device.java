/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * A UPnP device: equal to another when their UDNs are.
 */
public abstract class Device<DI extends DeviceIdentity, D extends Device, S extends Service> {
	private final DeviceIdentity identity;
	private final UDADeviceType type;
	private final DeviceDetails details;
	private final Icon icon;
	private final Service[] services;

	protected Device(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, Icon icon, Service... services) {
		this.identity = identity;
		this.type = type;
		this.details = details;
		this.icon = icon;
		this.services = services;
	}

	/**
	 * Copies another device, as the devices that find it on the LAN see it.
	 */
	protected Device(Device<?, ?, ?> other) {
		this(other.identity, other.type, other.details, other.icon, other.services);
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	/**
	 * @return whether every service's actions are known, so they can be called
	 */
	public boolean isFullyHydrated() {
		for (Service service : services)
			if (!service.hasActions())
				return false;
		return true;
	}

	public Service findService(UDAServiceType serviceType) {
		for (Service service : services)
			if (service.getServiceType().equals(serviceType))
				return service;
		return null;
	}

	public String getDisplayString() {
		// Gives the friendly name; Cling builds this from the maker and the model's name and
		// number.
		return details.getFriendlyName();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Device && identity.getUdn().equals(((Device<?, ?, ?>) o).identity.getUdn());
	}

	@Override
	public int hashCode() {
		return identity.getUdn().hashCode();
	}
}
