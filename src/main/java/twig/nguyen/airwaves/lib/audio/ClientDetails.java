package twig.nguyen.airwaves.lib.audio;

import org.jboss.netty.channel.Channel;

/**
 * A listener connected to this device's broadcast.
 */
public class ClientDetails {
	/**
	 * Server.stop closes it when the broadcast ends.
	 */
	public final Channel channel;

	public ClientDetails(Channel channel) {
		this.channel = channel;
	}
}
