/*
 * Carries five ints and a text and converts them to and from a 140-byte little-endian record of
 * five 4-byte ints followed by a 120-byte zero-padded text area. The object can also be filled
 * from a JSON object whose keys match the field names.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class KickUserInfo{
	
	public int m_nMngerId;	//管理员Id
	public int m_nRoomId;	//房间Id
	public int m_nKickedUserId;	//被踢用户Id	
	public int m_nKickType;	//踢子类型
	public int m_nResvered;	//保留使用，待扩展
	public static final int MAX_INFO_SIZE = 120;
	public String m_strInfo = new String();
	
	public KickUserInfo()
	{
		Init();
	}

	public KickUserInfo(JSONObject json)
	{
		// A missing or mistyped key throws and is only printed; fields read before it keep their
		// values, the rest stay 0 and the text stays empty.
		try {

			m_nMngerId = json.getInt("m_nMngerId");
			m_nRoomId = json.getInt("m_nRoomId");
			m_nKickedUserId = json.getInt("m_nKickedUserId");
			m_nKickType = json.getInt("m_nKickType");
			m_nResvered = json.getInt("m_nResvered");
			m_strInfo = json.getString("m_strInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_nMngerId = 0;
		m_nRoomId = 0;
		m_nKickedUserId = 0;
		m_nKickType = 0;
		m_nResvered = 0;
		m_strInfo = "";
	}
	/**
	 * Leaves m_nResvered as it was.
	 */
	public void SetKickUserInfo(int nMgrId,int nRoomId,int nKickedUserId,int nKickType,String mess)
	{
		m_nMngerId = nMgrId;
		m_nRoomId = nRoomId;
		m_nKickedUserId = nKickedUserId;
		m_nKickType = nKickType;
		m_strInfo = mess;
	}
	public ChannelBuffer GetData()
	{
		int length = 20 + KickUserInfo.MAX_INFO_SIZE;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,
				length);
		
		btData.writeInt(m_nMngerId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nKickedUserId);
		btData.writeInt(m_nKickType);
		btData.writeInt(m_nResvered);
		// Platform default charset, cut to the 120-byte text area and padded with zeros.
		byte[] info = m_strInfo.getBytes();
		btData.writeBytes(info, 0, Math.min(info.length, MAX_INFO_SIZE));
		btData.writerIndex(length);
		
		return btData;
	}
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nMngerId = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nKickedUserId = btData.readInt();
		m_nKickType = btData.readInt();
		m_nResvered = btData.readInt();
		ChannelBuffer tmp = btData.readBytes(MAX_INFO_SIZE);
		// The text ends at the first zero byte; with none, all 120 bytes are decoded. For example,
		// a 7-byte name followed by zeros gives index 7 and a 7-byte string.
		int index = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
		m_strInfo = tmp.toString(0, index < 0 ? MAX_INFO_SIZE : index, Charset.defaultCharset());
	}
}
