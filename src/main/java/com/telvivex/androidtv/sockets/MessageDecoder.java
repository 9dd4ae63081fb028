/*
 * Frame decoder set up with a 1 MiB limit and a 4-byte length field at offset 0, whose decode
 * override copies buffered bytes into little-endian buffers. decode passes on everything buffered
 * once 4 bytes are readable, without splitting it into frames. decode0331 and decodeback are
 * alternative versions that check the length prefix themselves.
 */
package com.telvivex.androidtv.sockets;

import android.util.Log;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.LittleEndianHeapChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

@ChannelHandler.Sharable
public class MessageDecoder extends LengthFieldBasedFrameDecoder {
	public MessageDecoder(){
		super(1048576,0,4);
	}
	
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		ChannelBuffer btData = null;
		
		if (buffer.readableBytes() >= 4) {
			if (buffer.readableBytes() >= 4) {
				// Copies from index 0 through the buffer's full capacity into one little-endian
				// buffer, ignoring the length prefix; fewer than 4 readable bytes return null so
				// the decoder waits for more.
				byte[] decoded = new byte[buffer.capacity()];
				buffer.readerIndex(0);
				buffer.readBytes(decoded);		
				btData = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN,
						decoded);
				
			}
			else
			{
				byte[] bytes = new byte[4];
				buffer.getBytes(0, bytes);
				
				LittleEndianHeapChannelBuffer l_buffer= new LittleEndianHeapChannelBuffer(bytes);
				int dataLength = l_buffer.getInt(l_buffer.readerIndex());
				if (buffer.readableBytes() < dataLength) {					
					Log.v("MessageDecoder:decode",
							"=================buffer.readableBytes() < dataLength");
					return null;
				}
				else if(  dataLength <= buffer.capacity() )
				{
					Log.v("MessageDecoder:decode",
							"=================buffer.readableBytes()====" + " "
									+ dataLength + "..." + buffer.capacity());
					byte[] decoded = new byte[dataLength];
					buffer.readerIndex(0);
					buffer.readBytes(decoded);					
					btData = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN,
							decoded);
				}
				else
				{
					Log.v("MessageDecoder:decode",
							"=================发生粘包事件,先执行部分");
					byte[] decoded = new byte[dataLength];
					buffer.readerIndex(0);
					buffer.readBytes(decoded);					
					btData = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN,
							decoded);
				}
			}
		}
		
		return btData;
	}
	
	protected Object decode0331(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		ChannelBuffer btData = null;
		
		if (buffer.readableBytes() < 4) {
			return null;
		} else {
			byte[] bytes = new byte[4];
			buffer.getBytes(0, bytes);
			
			// The 4 bytes are re-read as little-endian whatever the incoming buffer's order,
			// giving the total frame length including the prefix.
			LittleEndianHeapChannelBuffer l_buffer= new LittleEndianHeapChannelBuffer(bytes);
			int dataLength = l_buffer.getInt(l_buffer.readerIndex());
			if (buffer.readableBytes() < dataLength) {
				
				Log.v("MessageDecoder:decode",
						"=================buffer.readableBytes() < dataLength");
				return null;
			}
			else if(  dataLength == buffer.capacity() )
			{
				Log.v("MessageDecoder:decode",
						"=================buffer.readableBytes()====" + " "
								+ dataLength + "..." + buffer.capacity());
				byte[] decoded = new byte[dataLength];
				buffer.readerIndex(0);
				buffer.readBytes(decoded);					
				btData = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN,
						decoded);
			}
			else
			{
				Log.v("MessageDecoder:decode",
						"=================发生粘包事件,判断是否完整.....");
								
				
				// Surplus case: copies the whole buffer, reads a second length at offset
				// dataLength, and returns the copy only if both frames are present. For example,
				// lengths 20 and 16 need a capacity of at least 36.
				byte[] decoded = new byte[buffer.capacity()];
				buffer.readerIndex(0);
				buffer.readBytes(decoded);					
				btData = ChannelBuffers.copiedBuffer(ByteOrder.LITTLE_ENDIAN,
						decoded);
				btData.readerIndex(dataLength);
				int dataLength2 = btData.readInt();
				if(  buffer.capacity() < ( dataLength + dataLength2) )
				{
					Log.v("MessageDecoder:decode",
							"=================包不完整，等待下一次读事件");
					btData = null;
					// Rewinds the reader index so these bytes stay readable for the next attempt.
					buffer.readerIndex(0);
				}
				else
				{
					Log.v("MessageDecoder:decode",
							"=================包完整，执行"+ buffer.capacity() + ":::" + (dataLength + dataLength2));
				}
			}
		}
		
		return btData;
	}
	
	protected Object decodeback(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception{
		String msg = null;
		if (buffer.readableBytes() >= 4) { //an integer is 4 bytes
			// Here the prefix counts only the payload, read in the buffer's own byte order. With a
			// prefix of 5 and 9 readable bytes, 4 are skipped and 5 are turned into a string in
			// the platform's default charset.
			int dataLength = buffer.getInt(buffer.readerIndex());  
			if (dataLength >= 0 && buffer.readableBytes() - 4 >= dataLength) {
				buffer.skipBytes(4);
				byte[] decoded = new byte[dataLength];
				buffer.readBytes(decoded);
				//decode bytes to string
				msg = new String(decoded);
			}
		}
		return msg;
	}
}
