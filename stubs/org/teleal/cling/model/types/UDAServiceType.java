/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.types;

/**
 * A service type of the UPnP device architecture: a name and a version, 1 unless given.
 */
public class UDAServiceType {
	private final String type;
	private final int version;

	public UDAServiceType(String type) {
		this(type, 1);
	}

	public UDAServiceType(String type, int version) {
		this.type = type;
		this.version = version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UDAServiceType && type.equals(((UDAServiceType) o).type)
				&& version == ((UDAServiceType) o).version;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + version;
	}
}
