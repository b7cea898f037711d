/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.controlpoint;

import java.lang.reflect.InvocationTargetException;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;

/**
 * Runs an invocation on the device's service and reports its output or its failure.
 */
public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	@Override
	public void run() {
		Action action = actionInvocation.getAction();
		try {
			actionInvocation.setOutput(action.invoke(actionInvocation));
		} catch (InvocationTargetException e) {
			// The response is always null here; Cling passes the device's reply when one came.
			failure(actionInvocation, null, "Action '" + action.getName() + "' failed: " + e.getCause());
			return;
		}
		success(actionInvocation);
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
