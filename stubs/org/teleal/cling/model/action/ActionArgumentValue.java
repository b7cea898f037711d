/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.action;

/**
 * The value an action's argument has in one invocation.
 */
public class ActionArgumentValue {
	private final Object value;

	public ActionArgumentValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
