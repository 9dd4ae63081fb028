/*
 * Reassembles length-prefixed frames from incoming buffers and hands each whole frame to
 * SocketsServer's ChannelBufferProcess. The first 4 bytes of a frame give its total length, header
 * included. btTemp keeps bytes left from earlier events, so a partial frame is joined with the
 * next message and any surplus is split off. A length below 4 or above 1 MiB drops the bytes and
 * closes the channel, and connect or read timeouts close the channel and ask SocketsServer to
 * switch server address.
 */
package com.telvivex.androidtv.sockets;

import android.util.Log;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ConnectTimeoutException;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.jboss.netty.handler.timeout.ReadTimeoutException;

@ChannelHandler.Sharable
public class MessageClientHandler extends SimpleChannelUpstreamHandler {
	
	/**
	 * Bytes not yet dispatched, or null when nothing is pending; its capacity is treated as the
	 * amount of pending data.
	 */
	private ChannelBuffer btTemp;
	
	private static final int MAX_FRAME_LENGTH = 1048576;
	
	@Override
    public void channelConnected(ChannelHandlerContext ctx,ChannelStateEvent e)
    {
    }
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e){
		
		if(btTemp == null)
			btTemp = (ChannelBuffer) e.getMessage();
		else
		{
			btTemp.readerIndex(0);
			btTemp.writerIndex(btTemp.capacity());
			Log.v("messageReceived", "=================buffer org"+btTemp.capacity());
			ChannelBuffer buffer = (ChannelBuffer) e.getMessage();	
			Log.v("messageReceived", "=================buffer add"+buffer.capacity());
			// Joins the pending bytes and the new message into one little-endian buffer sized to
			// both.
			ChannelBuffer btResults = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btTemp.capacity() + buffer.capacity());
			btResults.writeBytes(btTemp);
			btResults.writeBytes(buffer);
			btTemp = btResults; 
		}
		// Indices span the whole capacity because every length check below uses capacity, not
		// readable bytes.
		btTemp.readerIndex(0);
		btTemp.writerIndex(btTemp.capacity());
		// Fewer than 4 bytes can't hold the length, so they stay pending.
		if( btTemp.capacity() < 4 )
		{
			Log.v("messageReceived", "=================buffer continue");
			return;
		}
		Log.v("messageReceived", "buffer capacity:"+btTemp.capacity()+":::need length:"+btTemp.getInt(0));
		
		int need = btTemp.getInt(0);
		if( need < 4 || need > MAX_FRAME_LENGTH )
		{
			Log.v("messageReceived", "=================invalid length"+need);
			btTemp = null;
			ctx.getChannel().close();
			return;
		}
		if(  btTemp.getInt(0) == btTemp.capacity() )
		{
			int length = btTemp.getInt(0);
			ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
			btTemp.readerIndex(0);
			btTemp.readBytes(btData,0,length);
			SocketsServer.getInstance().ChannelBufferProcess(btData);
			Log.v("messageReceived", "=================buffer send"+btData.capacity());
			btTemp = null;
		}
		else if(   btTemp.getInt(0) > btTemp.capacity() )
		{
			Log.v("messageReceived", "=================buffer continue");
		}
		else
		{
			// Surplus case: for example, 30 pending bytes starting with 20 dispatch bytes 0 to 19
			// and keep the last 10 as btRest.
			int length1 = btTemp.getInt(0);
			ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length1);
			btTemp.readerIndex(0);
			btTemp.readBytes(btData,0,length1);
			SocketsServer.getInstance().ChannelBufferProcess(btData);
			Log.v("messageReceived", "=================buffer send"+btData.capacity());
			
			//第一次截取后剩下的
			ChannelBuffer btRest = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btTemp.capacity()-length1);
			btTemp.readerIndex(length1);
			btTemp.readBytes(btRest,0,btTemp.capacity()-length1);
			
			btTemp = btRest;
			
			if( btTemp.capacity() >= 4 )
				Log.v("messageReceived", "=================btTemp retain"+btTemp.capacity()+"::next need"+btTemp.getInt(0));
			// A whole frame left over is handled now, not at the next read.
			if( btTemp.capacity() >= 4 && btTemp.getInt(0) <= btTemp.capacity() )
			{
				// btTemp is cleared first so the recursive call takes btRest as a fresh first
				// buffer instead of appending it to itself.
				btTemp = null;
				messageReceived(ctx, new UpstreamMessageEvent(e.getChannel(), btRest, e.getRemoteAddress()));
			}
		}
		
	}
	/**
	 * Handles one incoming buffer without keeping state. It dispatches the buffer whole if its
	 * length matches, otherwise at most two frames from its start; an incomplete or invalid frame
	 * is dropped by returning.
	 */
	public void messageReceivedBack(ChannelHandlerContext ctx, MessageEvent e){
		ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
		if(  buffer.getInt(0) == buffer.capacity() )
		{
			SocketsServer.getInstance().ChannelBufferProcess(buffer );
		}
		else
		{
			int length1 = buffer.getInt(0);
			if( length1 < 4 || length1 > buffer.capacity() )
				return;
			ChannelBuffer btData1 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length1);
			buffer.readerIndex(0);
			buffer.readBytes(btData1,0,length1);
			SocketsServer.getInstance().ChannelBufferProcess(btData1);
			
			
			if( buffer.capacity() - length1 < 4 )
				return;
			int length2 = buffer.getInt(length1);
			if( length2 < 4 || length2 > buffer.capacity() - length1 )
				return;
			ChannelBuffer btData2 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length2);
			buffer.readerIndex(length1);
			buffer.readBytes(btData2,0,length2);
			SocketsServer.getInstance().ChannelBufferProcess(btData2);
		}
		
	}
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
	{
		Log.v("MessageClientHandler", "exceptionCaught", e.getCause());
        e.getChannel().close();
        
        Throwable ex = e.getCause();
        // Both timeout kinds lead to changeServerIP; other exceptions only close the channel.
        if( ex instanceof ConnectTimeoutException)
        {
        	SocketsServer.getInstance().changeServerIP();
        }
        else if(ex instanceof ReadTimeoutException)
        {
        	SocketsServer.getInstance().changeServerIP();
        }
	}
}
