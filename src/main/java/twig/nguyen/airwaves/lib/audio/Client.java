/*
 * Listens to one broadcast over TCP and plays what it receives. run builds a Netty client whose
 * pipeline first cuts the byte stream into frames of Recorder.getBufferSize() bytes and then hands
 * each frame to ClientHandler, which writes it to a Playback. The handler sets G.isListening when
 * connected, clears it when the channel closes, and reports both to the service through
 * G.airwaves. disconnect uses the channel and factory that run creates, so it must follow run.
 */
package twig.nguyen.airwaves.lib.audio;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.service.BufferedReadDecoder;

/**
 * Listens to a broadcast: connects to its server and plays every frame it sends.
 */
public class Client {
	private final String address;
	private final int port;
	private ChannelFactory factory;
	private Channel channel;

	public Client(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public void run() {
		factory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
		ClientBootstrap bootstrap = new ClientBootstrap(factory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				// Each pipeline gets its own decoder and handler, because the handler holds the
				// playback for its connection.
				return Channels.pipeline(new BufferedReadDecoder(Recorder.getBufferSize()), new ClientHandler());
			}
		});
		channel = bootstrap.connect(new InetSocketAddress(address, port)).awaitUninterruptibly().getChannel();
	}

	public void disconnect() {
		channel.close().awaitUninterruptibly();
		// Shuts down the two cached thread pools that run gave the factory.
		factory.releaseExternalResources();
	}

	private static class ClientHandler extends SimpleChannelHandler {
		private Playback playback;

		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
			// Playback exists only once connected, which is why channelClosed checks it for null
			// after a failed connect.
			playback = new Playback();
			G.isListening = true;
			G.airwaves.events.onClientConnected();
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer frame = (ChannelBuffer) e.getMessage();
			// Copies the frame into an array because Playback.write takes a byte array.
			byte[] data = new byte[frame.readableBytes()];
			frame.readBytes(data);
			playback.write(data, 0, data.length);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getCause().printStackTrace();
			// Closing the channel leads to channelClosed, which stops playback and tells the
			// service.
			e.getChannel().close();
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			if (playback != null)
				playback.stop();
			G.isListening = false;
			G.airwaves.disconnectClient();
		}
	}
}
