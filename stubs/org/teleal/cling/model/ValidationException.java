/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model;

/**
 * A device or service description that breaks the rules.
 */
public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
