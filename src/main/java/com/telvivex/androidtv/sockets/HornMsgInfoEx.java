/*
 * Holds one message record and packs it into or unpacks it from a fixed 1104-byte little-endian
 * layout: four 4-byte ints at offsets 0 to 15, a 48-byte publisher area at 16, zeros up to 80, and
 * a 1024-byte message area from 80 to 1104. setMsgInfo loads the message area before GetData sends
 * it, and SetData fills the ints and both byte areas from a received buffer.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class HornMsgInfoEx  {
	
	public static final int MAX_PUBLISHER_SIZE = 48;
	public static final int MAX_MSGINFO_EX_SIZE = 1024;
	
	public int m_nSendUserId;
	public int m_nMsgType;

	public int m_nRecvUserId;
	public int m_nRoomId;
	public ChannelBuffer m_szPublisher;
	public int m_nSendUserFlag;
	public int m_nReserve_1;
	public int m_nReserve_2;
	public int m_nReserve_3;

	public ChannelBuffer m_szMsgInfo;
	
	public HornMsgInfoEx()
	{
		m_szPublisher = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_PUBLISHER_SIZE);
		m_szMsgInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_MSGINFO_EX_SIZE);
		
		Init();
	}

	public void Init()
	{
		m_nSendUserId = 0;
		m_nMsgType = 0;

		m_nRecvUserId = 0;
		m_nRoomId = 0;

		m_nSendUserFlag = 0;
		m_nReserve_1 = 0;
		m_nReserve_2 = 0;
		m_nReserve_3 = 0;
	}
	
	public void setMsgInfo(ChannelBuffer btMsg)
	{
		// Replaces an earlier message; text past 1024 bytes is cut off.
		m_szMsgInfo.clear();
		// GetData copies all 1024 bytes by capacity, not by writer index, so without zeroing a
		// shorter message would carry the tail of the previous one.
		m_szMsgInfo.setZero(0, MAX_MSGINFO_EX_SIZE);
		m_szMsgInfo.writeBytes(btMsg, Math.min(btMsg.readableBytes(), MAX_MSGINFO_EX_SIZE));
		
	}
	
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 1104);
		btData.writeInt(m_nSendUserId);
		btData.writeInt(m_nMsgType);
		
		btData.writeInt(m_nRecvUserId);
		btData.writeInt(m_nRoomId);
		
		if(m_szPublisher.capacity() <= MAX_PUBLISHER_SIZE)
			btData.writeBytes(m_szPublisher, 0, m_szPublisher.capacity());
		else
			btData.writeBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
		// Jumps past bytes 64 to 79, which stay zero in the new buffer, so the message always
		// starts at offset 80.
		btData.writerIndex(80);
		
		if(m_szMsgInfo.capacity() <= MAX_MSGINFO_EX_SIZE)
			btData.writeBytes(m_szMsgInfo, 0, m_szMsgInfo.capacity());
		else
			btData.writeBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
		btData.writerIndex(1104);
		
		return btData;
	}
	
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		m_nSendUserId = btData.readInt();
		m_nMsgType = btData.readInt();
		
		m_nRecvUserId = btData.readInt();
		m_nRoomId = btData.readInt();
		
		btData.readBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
		btData.readerIndex(80);
		
		btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
	}
}
