/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service's id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpServiceId {
	String value();
}
