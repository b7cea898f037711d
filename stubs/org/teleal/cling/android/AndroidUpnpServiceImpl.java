/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.android;

import android.app.Service;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/**
 * An Android service holding one device's UPnP stack: its registry, which joins the LAN, and its
 * control point. Subclasses hand out a Binder.
 */
public abstract class AndroidUpnpServiceImpl extends Service {
	private Registry registry;
	private ControlPoint controlPoint;

	@Override
	public void onCreate() {
		super.onCreate();
		// Joins this process's LAN; real Cling starts a network transport here.
		registry = new Registry();
		controlPoint = new ControlPoint(registry);
	}

	@Override
	public void onDestroy() {
		registry.shutdown();
		super.onDestroy();
	}

	public class Binder extends android.os.Binder {
		public Registry getRegistry() {
			return registry;
		}

		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
