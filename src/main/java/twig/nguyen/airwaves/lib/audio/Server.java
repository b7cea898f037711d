/*
 * Runs the broadcast's Netty server, giving each connection a new ServerHandler, and publishes
 * where to reach it through G: the Wi-Fi IP as a dotted string and the bound port. G.isSpeaking
 * and onServerReady come last, once the port is known. stop closes every listener and the server
 * socket, frees the thread pools and sets G.SERVER_PORT to 0, the value other code reads as no
 * server running.
 */
package twig.nguyen.airwaves.lib.audio;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.service.ServerHandler;

/**
 * The broadcast's TCP server: each connection is a listener, handled by ServerHandler.
 */
public class Server {
	private ChannelFactory factory;
	private Channel channel;

	public void run() {
		factory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
		ServerBootstrap bootstrap = new ServerBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new ServerHandler());
			}
		});
		// Port 0 lets the system choose a free port; the real one is read back from the bound
		// channel.
		channel = bootstrap.bind(new InetSocketAddress(0));

		WifiManager wifiManager = (WifiManager) G.airwaves.getSystemService(Context.WIFI_SERVICE);
		G.SERVER_ADDRESS = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
		G.SERVER_PORT = ((InetSocketAddress) channel.getLocalAddress()).getPort();
		G.isSpeaking = true;
		G.airwaves.events.onServerReady();
	}

	public void stop() {
		for (ClientDetails listener : G.listeners)
			listener.channel.close().awaitUninterruptibly();
		// Emptied only after every listener is closed, so the next broadcast starts with no
		// listeners.
		G.listeners.clear();
		channel.close().awaitUninterruptibly();
		factory.releaseExternalResources();
		G.SERVER_ADDRESS = null;
		G.SERVER_PORT = 0;
	}
}
