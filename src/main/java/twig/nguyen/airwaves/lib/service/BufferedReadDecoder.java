package twig.nguyen.airwaves.lib.service;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Splits the incoming stream into frames of exactly bufferSizeInBytes; leftover bytes wait for
 * more data.
 */
public class BufferedReadDecoder extends FrameDecoder {
	private int bufferSizeInBytes;

	public BufferedReadDecoder(int bufferSizeInBytes) {
		this.bufferSizeInBytes = bufferSizeInBytes;
	}
	
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
	        ChannelBuffer buf) {
	    // Returning null tells the frame decoder to wait until more bytes arrive;
	    // bufferSizeInBytes must be positive or every call yields an empty frame.
	    if (buf.readableBytes() < bufferSizeInBytes) {
	        // There's not enough bytes in the buffer so skip it.
	        return null;
	    } else {
	        // Enough bytes in the buffer so read it.
	        return buf.readBytes(bufferSizeInBytes);
	    }
	}
}
