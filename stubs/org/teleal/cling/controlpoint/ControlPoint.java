/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.message.header.UDAServiceTypeHeader;
import org.teleal.cling.registry.Registry;

/**
 * Searches the LAN into its registry and runs actions on the devices found.
 */
public class ControlPoint {
	private final Registry registry;

	public ControlPoint(Registry registry) {
		this.registry = registry;
	}

	public void search(UDAServiceTypeHeader header) {
		// Fills the registry at once, unlike Cling's asynchronous SSDP search.
		registry.search(header.getValue());
	}

	/**
	 * Runs the callback's action off the calling thread, as a network call would.
	 */
	public void execute(ActionCallback callback) {
		new Thread(callback, "upnp-action").start();
	}
}
