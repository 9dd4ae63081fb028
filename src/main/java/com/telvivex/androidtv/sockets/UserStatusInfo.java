/*
 * Holds a seven-int user status record and converts it to and from a 28-byte Netty buffer. GetData
 * writes the fields and SetData reads them, both in declaration order.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class UserStatusInfo {

	public int			m_nUserID ;				// 用户ID
	public int			m_nRoomID ;				// 房间ID
	public int			m_nStatus ;				// 状态
	public int			m_nParams1 ;				// 参数1
	public int			m_nParams2 ;				// 参数2
	public int			m_nParams3 ;				// 参数3
	public int			m_nParams4 ;				// 参数4
	
	public UserStatusInfo()
	{
		Init();		
	}
	
	public void Init()
	{
		m_nUserID		= 0;
		m_nRoomID		= 0;
		m_nStatus		= 0;
		m_nParams1		= 0;
		m_nParams2		= 0;
		m_nParams3		= 0;
		m_nParams4		= 0;
	}
	
	/**
	 * Sets only id, room and status; the four parameters keep their current values.
	 */
	public void SetUserStatus(int nUserID, int nRoomID, int nStatus){
		m_nUserID=nUserID;
		m_nRoomID=nRoomID;
		m_nStatus=nStatus;
	}
	
	// 编码函数
	public ChannelBuffer GetData()
	{
		// Seven 4-byte ints fill the 28 bytes exactly, written little-endian.
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,28);
		
		btData.writeInt(m_nUserID);
		btData.writeInt(m_nRoomID);
		btData.writeInt(m_nStatus);
		btData.writeInt(m_nParams1);
		btData.writeInt(m_nParams2);
		btData.writeInt(m_nParams3);
		btData.writeInt(m_nParams4);
		
		return btData;
	}
	
	// 解码函数
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds the buffer and marks its whole capacity readable, so earlier indices don't
		// matter. It needs at least 28 bytes, and the byte order comes from the passed buffer.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nUserID		= btData.readInt();
		m_nRoomID		= btData.readInt();
		m_nStatus		= btData.readInt();
		m_nParams1		= btData.readInt();
		m_nParams2		= btData.readInt();
		m_nParams3		= btData.readInt();
		m_nParams4		= btData.readInt();
	}

}
