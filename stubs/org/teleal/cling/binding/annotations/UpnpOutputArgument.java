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
 * Names an action's output argument.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpnpOutputArgument {
	String name();
}
