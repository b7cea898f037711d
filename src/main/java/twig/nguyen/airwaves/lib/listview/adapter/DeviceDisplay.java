package twig.nguyen.airwaves.lib.listview.adapter;

import org.teleal.cling.model.meta.Device;

/**
 * A device in the search list: equal to another when their devices are, and shown by its name.
 */
public class DeviceDisplay {
	private final Device<?,?,?> device;

	public DeviceDisplay(Device<?,?,?> device) {
		this.device = device;
	}

	public Device<?,?,?> getDevice() {
		return device;
	}

	@Override
	public boolean equals(Object o) {
		// Equality by device lets the adapter find the entry of a device reported again or gone.
		return o instanceof DeviceDisplay && device.equals(((DeviceDisplay) o).device);
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}

	@Override
	public String toString() {
		// ArrayAdapter shows toString as the row text.
		return device.getDetails().getFriendlyName();
	}
}
