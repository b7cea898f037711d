/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.teleal.cling.model.action.ActionInvocation;

/**
 * An action of a local service: the method it runs, its input arguments in the method's order and
 * its output argument.
 */
public class Action {
	private final String name;
	private final Method method;
	private final String[] inputArgumentNames;
	private final String outputArgumentName;
	LocalService<?> service;

	public Action(String name, Method method, String[] inputArgumentNames, String outputArgumentName) {
		this.name = name;
		this.method = method;
		this.inputArgumentNames = inputArgumentNames;
		this.outputArgumentName = outputArgumentName;
	}

	public String getName() {
		return name;
	}

	public String getOutputArgumentName() {
		return outputArgumentName;
	}

	/**
	 * Runs the method on the service's instance with the invocation's inputs.
	 *
	 * @return the method's result
	 * @throws InvocationTargetException what the method threw
	 */
	public Object invoke(ActionInvocation invocation) throws InvocationTargetException {
		// Runs the method itself; in Cling an Action only describes it, and executors run it.
		Object[] args = new Object[inputArgumentNames.length];
		for (int i = 0; i < args.length; i++)
			args[i] = invocation.getInput(inputArgumentNames[i]);
		try {
			return method.invoke(service.getManager().getImplementation(), args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
