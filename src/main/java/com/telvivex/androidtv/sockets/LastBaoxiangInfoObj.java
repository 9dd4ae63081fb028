/*
 * Builds two 140-byte little-endian records from the same fields: a 12-byte header followed by a
 * 128-byte body. The body is a run of length-prefixed items: the user name in UTF-16LE, then
 * partnerId with prefix 4, then the room name in UTF-16LE, then nRoomId with prefix 4. When not
 * all items fit, trailing items are dropped or the last one is cut so the body stays within 128
 * bytes, and unused body bytes stay zero.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class LastBaoxiangInfoObj {

	public int nUserID;
	public int nDotMoney;
	public int nDataLen;
	public int sResvered;
	public String m_nUserName;
	/**
	 * Init puts 51 back, so a reset object still sends 51.
	 */
	public int partnerId = 51;
	public int nRoomId;
	public String m_nRoomName;
	
	public LastBaoxiangInfoObj()
	{
		Init();
	}

	public void Init()
	{
		nUserID = 0;
		nDotMoney = 0;
		nDataLen = 0;
		sResvered = 0;
		m_nUserName = "";
		nRoomId = 0;
		m_nRoomName = "";
		partnerId = 51;
	}
	
	public ChannelBuffer GetData()
	{
		int length = 140;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
		
		btData.writeInt(nUserID);
		btData.writeInt(nDotMoney);
		
		// nDataLen and sResvered go out as given (low 16 bits); nothing here computes them from
		// the body.
		btData.writeShort(nDataLen);
		btData.writeShort(sResvered);
		byte[] m_nUserNameBytes = m_nUserName.getBytes(Charset.forName("UTF-16LE"));
		byte[] m_nRoomNameBytes = m_nRoomName.getBytes(Charset.forName("UTF-16LE"));
		int nUserNameLen = m_nUserNameBytes.length;
		int nRoomNameLen = m_nRoomNameBytes.length;
		// fit as many fields as possible into the 128-byte body
		if( 4+nUserNameLen + 4+4 + 4+nRoomNameLen + 4+4 <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			btData.writeInt(nRoomNameLen);
			btData.writeBytes(m_nRoomNameBytes);
			btData.writeInt(4);
			btData.writeInt(nRoomId);
		}
		else if( 4+nUserNameLen + 4+4 + 4+nRoomNameLen <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			btData.writeInt(nRoomNameLen);
			btData.writeBytes(m_nRoomNameBytes);
		}
		else if(4+nUserNameLen + 4+4 + 4 < 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			// Reached only when the full room name doesn't fit but at least one byte of it does.
			// For example, a 40-byte user name and a 90-byte room name fail the first two tests
			// (154 and 146 > 128), so the room name is cut to 128-16-40 = 72 bytes and the body
			// fills exactly 128.
			btData.writeInt(128-16-nUserNameLen);
			btData.writeBytes(m_nRoomNameBytes,0,128-16-nUserNameLen);
		}
		else if( 4+nUserNameLen + 4+4 <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
		}
		else if(4+nUserNameLen <= 128)
		{
			// A user name of 117 to 124 bytes leaves no room for partnerId, so only the name is
			// sent; beyond 124 bytes the next branch cuts it to 124.
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
		}
		else
		{
			btData.writeInt(128-4);
			btData.writeBytes(m_nUserNameBytes,0,128-4);
		}
		

		
		return btData;
	}
	public ChannelBuffer getUserInfoData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 140);
		// Unlike GetData, the header here is the total size 140 and a zero short, followed by user
		// id and room id. nDotMoney is not sent, and the body starts at offset 12.
		btData.writeShort(140);
		btData.writeShort(0);
		btData.writeInt(nUserID);
		btData.writeInt(nRoomId);
		byte[] m_nUserNameBytes = m_nUserName.getBytes(Charset.forName("UTF-16LE"));
		byte[] m_nRoomNameBytes = m_nRoomName.getBytes(Charset.forName("UTF-16LE"));
		int nUserNameLen = m_nUserNameBytes.length;
		int nRoomNameLen = m_nRoomNameBytes.length;
		// fit as many fields as possible into the 128-byte body
		if( 4+nUserNameLen + 4+4 + 4+nRoomNameLen + 4+4 <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			btData.writeInt(nRoomNameLen);
			btData.writeBytes(m_nRoomNameBytes);
			btData.writeInt(4);
			btData.writeInt(nRoomId);
		}
		else if( 4+nUserNameLen + 4+4 + 4+nRoomNameLen <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			btData.writeInt(nRoomNameLen);
			btData.writeBytes(m_nRoomNameBytes);
		}
		else if(4+nUserNameLen + 4+4 + 4 < 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
			
			btData.writeInt(128-16-nUserNameLen);
			btData.writeBytes(m_nRoomNameBytes,0,128-16-nUserNameLen);
		}
		else if( 4+nUserNameLen + 4+4 <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
			btData.writeInt(4);
			btData.writeInt(partnerId);
		}
		else if(4+nUserNameLen <= 128)
		{
			btData.writeInt(nUserNameLen);
			btData.writeBytes(m_nUserNameBytes);
		}
		else
		{
			btData.writeInt(128-4);
			btData.writeBytes(m_nUserNameBytes,0,128-4);
		}
		

		
		return btData;
	}
}
