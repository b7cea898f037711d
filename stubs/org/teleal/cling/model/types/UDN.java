/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.types;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A device's unique name.
 */
public class UDN {
	private final String identifier;

	public UDN(UUID uuid) {
		this.identifier = uuid.toString();
	}

	/**
	 * The same salt gives the same name on one system; this LAN is one system, the process.
	 */
	public static UDN uniqueSystemIdentifier(String salt) {
		// Hashes the salt alone; Cling also mixes in host and network details.
		return new UDN(UUID.nameUUIDFromBytes(salt.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UDN && identifier.equals(((UDN) o).identifier);
	}

	@Override
	public int hashCode() {
		return identifier.hashCode();
	}

	@Override
	public String toString() {
		return "uuid:" + identifier;
	}
}
