/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * A service this device offers, whose actions run on the instance its manager holds.
 */
public class LocalService<T> extends Service {
	private DefaultServiceManager<T> manager;

	public LocalService(UDAServiceType serviceType, List<Action> actions) {
		super(serviceType, actions);
		for (Action action : actions)
			action.service = this;
	}

	public DefaultServiceManager<T> getManager() {
		return manager;
	}

	public void setManager(DefaultServiceManager<T> manager) {
		this.manager = manager;
	}
}
