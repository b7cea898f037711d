package twig.nguyen.airwaves.lib.listview.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The list of broadcasts that a search found.
 */
public class SearchDeviceDisplayAdapter extends ArrayAdapter<DeviceDisplay> {
	/**
	 * resource is the row layout; the list starts empty.
	 */
	public SearchDeviceDisplayAdapter(Context context, int resource) {
		super(context, resource);
	}
}
