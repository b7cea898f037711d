/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

/**
 * Holds the one instance of a local service's class that its actions run on, made when first
 * needed.
 */
public class DefaultServiceManager<T> {
	private final Class<T> serviceClass;
	private T implementation;

	/**
	 * The service is ignored here; Cling's manager keeps it.
	 */
	public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public synchronized T getImplementation() {
		if (implementation == null) {
			try {
				implementation = serviceClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Can't create " + serviceClass.getName(), e);
			}
		}
		return implementation;
	}
}
