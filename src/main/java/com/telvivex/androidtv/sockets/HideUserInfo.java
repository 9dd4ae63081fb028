/*
 * Converts five int fields to and from a fixed 12-byte little-endian record: room id and user id
 * as 4-byte ints at offsets 0 and 4, two single bytes at 8 and 9, and a 2-byte short at 10.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class HideUserInfo{
	public int nRoomID;
	public int nUserID;
	public int bHideFlag;
	public int bResult;
	public int sResvered;
	
	private final int MAX_SIZE = 12;
	public HideUserInfo()
	{
		Init();
	}

	public HideUserInfo(JSONObject json)
	{
		
	}
	
	public void Init()
	{
		nRoomID = 0;
		nUserID = 0;
		bHideFlag = 0;
		bResult = 0;
		sResvered = 0;
	}
	
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_SIZE);
		
		btData.writeInt(nRoomID);
		btData.writeInt(nUserID);
		// Only the low 8 bits of each flag survive, so 256 goes out as 0; SetData reads them back
		// as 0 to 255.
		btData.writeByte(bHideFlag);
		btData.writeByte(bResult);
		btData.writeShort(sResvered);
		
		return btData;
	}
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());

		nRoomID = btData.readInt();
		nUserID = btData.readInt();
		bHideFlag = btData.readUnsignedByte();
		bResult = btData.readUnsignedByte();
		sResvered = btData.readShort();
	}
}
