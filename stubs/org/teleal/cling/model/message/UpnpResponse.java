/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.message;

/**
 * A device's answer to a request; on this in-process LAN a failed action has none, and null
 * stands for it.
 */
public class UpnpResponse {
}
