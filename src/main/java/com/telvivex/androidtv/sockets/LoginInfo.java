/*
 * Packs login fields into a fixed 136-byte little-endian record: a 2-byte size of 136, a 2-byte
 * reserved value, a 4-byte room id, the password from offset 8 and the second text from offset 72,
 * both texts in the default charset.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class LoginInfo {

	public int    m_nSize;
	public int     m_nResvered;
	public int    m_nRoomID;
	public String m_szPwd;
	public String m_szCrt;
	public static final int MAX_PASS_SIZE = 64;
	public LoginInfo()
	{
		m_nSize = 136;
		m_nResvered = 0;
		m_szPwd = "";
		m_szCrt = "";
		Init();
	}
	public void Init()
	{
		m_nSize = 136;
		m_nResvered = 0;
		m_nRoomID = 0;
		m_szPwd = "";
		m_szCrt = "";
	}
	
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 136);
		
		btData.writeShort(m_nSize);
		btData.writeShort(m_nResvered);
		btData.writeInt(m_nRoomID);
		btData.writeBytes(m_szPwd.getBytes());
		btData.writerIndex(MAX_PASS_SIZE+8);
		// Only 64 bytes remain after offset 72; the buffer doesn't grow, so longer text makes
		// writeBytes throw.
		btData.writeBytes(m_szCrt.getBytes());
		
		return btData;
	}
}
