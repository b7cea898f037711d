/*
 * Keeps G.listeners in step with the audio server's open Netty channels and refreshes the service
 * notification on every change. channelConnected appends a ClientDetails for each new channel.
 * channelClosed removes the first entry with a matching channel id, shows a toast and refreshes
 * the count. exceptionCaught closes the channel, which makes Netty fire channelClosed and run that
 * cleanup.
 */
package twig.nguyen.airwaves.lib.service;

import android.util.Log;

import java.util.Iterator;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

import twig.nguyen.airwaves.lib.G;
import twig.nguyen.airwaves.lib.audio.ClientDetails;
import twig.nguyen.common.Utils;

public class ServerHandler extends SimpleChannelHandler {
	
	@Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Log.e("ServerHandler", "exceptionCaught");
        e.getCause().printStackTrace();
        e.getChannel().close();
    }
	
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception
    {
        Channel c = e.getChannel();
        Log.i("ServerThread", "Channel connected: "
                + c.getId());
        
        // The list size drives the listener count shown in the notification.
        G.listeners.add(new ClientDetails(c));
        
        G.airwaves.updateNotificationsWithListenersCount();
    }
	
	@Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        Channel c = e.getChannel();
        Log.e("ServerThread", "Channel Closed: "
                + c.getId());
        
        Iterator<ClientDetails> iListener = G.listeners.iterator();
		while (iListener.hasNext()) {
			ClientDetails cd = iListener.next();
			if (cd.channel.getId() == c.getId()) {
				// Breaking right after the removal keeps the iterator from stepping over the list
				// it just modified.
				G.listeners.remove(cd);
				break;
			}
		}
		c.close();
		
		Utils.showToast("A listener has disconnected.");
		G.airwaves.updateNotificationsWithListenersCount();
    }
}
