/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.types.UDAServiceType;

/**
 * A service of a device: its type and its actions.
 */
public abstract class Service {
	private final UDAServiceType serviceType;
	private final List<Action> actions;

	protected Service(UDAServiceType serviceType, List<Action> actions) {
		this.serviceType = serviceType;
		this.actions = actions;
	}

	public UDAServiceType getServiceType() {
		return serviceType;
	}

	public boolean hasActions() {
		return !actions.isEmpty();
	}

	public Action getAction(String name) {
		for (Action action : actions)
			if (action.getName().equals(name))
				return action;
		return null;
	}
}
