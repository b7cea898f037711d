/*
 * Stand-in for the Cling 1.0 UPnP stack, which no registry serves: only the members this app calls,
 * on a LAN made of the AndroidUpnpServiceImpl instances alive in this process.
 */
package org.teleal.cling.model.meta;

import java.net.URI;

/**
 * A device's icon: its type, size, colour depth, address and image data as hex.
 */
public class Icon {
	private final String mimeType;
	private final int width;
	private final int height;
	private final int depth;
	private final URI uri;
	private final String data;

	public Icon(String mimeType, int width, int height, int depth, URI uri, String data) {
		this.mimeType = mimeType;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.uri = uri;
		this.data = data;
	}
}
