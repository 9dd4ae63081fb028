/*
 * Holds a user's id, IP value and area text decoded from a 72-byte record of two ints and a
 * 64-byte text area. SetData refills all three from a buffer, and Init clears them.
 */
package com.telvivex.androidtv.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;

public class UserIPInfo
{
	public static final int MAX_AREAINFO_SIZE = 64;
	
	public int m_nUserId;
	public int m_nIpAddr;
	public String m_szAreaInfo;
	
	public UserIPInfo()
	{
		m_szAreaInfo = new String();
		Init();
	}
	
	public void Init()
	{
		m_nUserId = 0;
		m_nIpAddr = 0;
		m_szAreaInfo = "";
	};
	
	public void SetData( ChannelBuffer btData ) 
	{
		// Rewinding and setting the writer index to capacity make the record readable from byte 0,
		// whatever was read before. The ints use btData's own byte order.
		btData.readerIndex( 0 );
		btData.writerIndex( btData.capacity() );
		
		m_nUserId = btData.readInt();
		m_nIpAddr = btData.readInt();
		
		// 区域信息以 NUL 结尾，没有结尾符时取整个字段
		ChannelBuffer tmp = btData.readBytes(MAX_AREAINFO_SIZE);
		int index = tmp.bytesBefore( ChannelBufferIndexFinder.NUL );
		if (index < 0)
			index = tmp.readableBytes();
		m_szAreaInfo = tmp.toString(0, index, Charset.forName("UTF-8"));
	}

}
