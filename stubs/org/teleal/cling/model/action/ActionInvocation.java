/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.action;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

/**
 * One call of an action: its inputs by argument name and, once run, its output.
 */
public class ActionInvocation {
	private final Action action;
	private final Map<String, Object> inputs = new HashMap<String, Object>();
	private Object output;

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public void setInput(String name, Object value) {
		// Any name is kept unchecked; Cling rejects a name the action lacks.
		inputs.put(name, value);
	}

	public Object getInput(String name) {
		return inputs.get(name);
	}

	public void setOutput(Object value) {
		output = value;
	}

	/**
	 * @return the output argument of that name, or null if the action has none such
	 */
	public ActionArgumentValue getOutput(String name) {
		return name.equals(action.getOutputArgumentName()) ? new ActionArgumentValue(output) : null;
	}
}
