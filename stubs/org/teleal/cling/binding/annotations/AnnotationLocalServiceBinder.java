/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.binding.annotations;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * Builds a local service from a class's UPnP annotations.
 */
public class AnnotationLocalServiceBinder {

	public LocalService read(Class<?> serviceClass) {
		UpnpServiceType type = serviceClass.getAnnotation(UpnpService.class).serviceType();
		List<Action> actions = new ArrayList<Action>();
		for (Method method : serviceClass.getMethods()) {
			UpnpAction upnpAction = method.getAnnotation(UpnpAction.class);
			if (upnpAction == null)
				continue;
			Annotation[][] parameters = method.getParameterAnnotations();
			String[] inputs = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++)
				for (Annotation annotation : parameters[i])
					if (annotation instanceof UpnpInputArgument)
						inputs[i] = ((UpnpInputArgument) annotation).name();
			String name = Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
			// Only the first output argument is kept; real Cling binds every one listed.
			String output = upnpAction.out().length > 0 ? upnpAction.out()[0].name() : null;
			actions.add(new Action(name, method, inputs, output));
		}
		return new LocalService(new UDAServiceType(type.value(), type.version()), actions);
	}
}
