/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.message.header;

import org.teleal.cling.model.types.UDAServiceType;

/**
 * A search target: the devices offering this service type.
 */
public class UDAServiceTypeHeader {
	private final UDAServiceType value;

	public UDAServiceTypeHeader(UDAServiceType value) {
		this.value = value;
	}

	public UDAServiceType getValue() {
		return value;
	}
}
