/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.UDADeviceType;

/**
 * A device this side announces.
 */
public class LocalDevice extends Device<DeviceIdentity, LocalDevice, LocalService> {
	public LocalDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, Icon icon, LocalService service)
			throws ValidationException {
		super(identity, type, details, icon, service);
		String name = details.getFriendlyName();
		if (name == null || name.trim().isEmpty())
			throw new ValidationException("A device needs a friendly name.");
	}
}
