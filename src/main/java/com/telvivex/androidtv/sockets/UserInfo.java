/*
 * Carries one user's profile in a fixed 172-byte record, built from JSON or by setters. GetData
 * writes the record little-endian, and SetData reads it back in the same field order. The layout
 * is three ints, a 64-byte name area, a 44-byte image area, twelve ints and two unsigned shorts.
 * SetStageStarId packs one int into those two shorts, and setHideFlag edits one bit of
 * m_nUserFlag.
 */
package com.telvivex.androidtv.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class UserInfo
{
	//---------------------------------------------------------------------------
	public static final int MAX_NAME_SIZE = 64;
	public static final int MAX_IMAGE_SIZE = 44;

	public int m_nTheatersId; //4
	public int m_nUserType; //4
	public int m_nUserId; //4 
	public String m_strUserName = ""; //64字节
	public String m_strImgName = ""; //44字节
	
	public int nMobileId; //4
	public int m_nReserveFlag; //4
	public int m_nUserExFlag; //4
	public int m_nUserFlag; //4
	public int m_nUserExp; //4
	public int m_nUserLevel; //4
	public int m_nRoomId; //4	
	public int nCharmValue; //4
	public int nLastWeekGift; //4
	
	public int m_nReserve1; //4
	public int m_nReserve2; //4
	public int m_nReserve3; //4
	public int m_nStageStarId; //2
	public int m_nOtherFlag; //2	
			
	public UserInfo()
	{
		Init();
	}
	
	public UserInfo(JSONObject user) {
		// A missing or non-int key throws JSONException, which is caught and printed. Fields read
		// before it keep their values and the rest stay 0 or empty, so a partly filled object is
		// returned.
		try {
			m_nTheatersId = user.getInt("m_nTheatersId");
			m_nUserType = user.getInt("m_nUserType");
			m_nUserId = user.getInt("m_nUserId");
			m_strUserName = user.getString("m_strUserName");
			m_strImgName = user.getString("m_strImgName");
			nMobileId = user.getInt("nMobileId");
			m_nReserveFlag = user.getInt("m_nReserveFlag");
			m_nUserExFlag = user.getInt("m_nUserExFlag");
			m_nUserFlag = user.getInt("m_nUserFlag");
			m_nUserExp = user.getInt("m_nUserExp");
			m_nUserLevel = user.getInt("m_nUserLevel");
			m_nRoomId = user.getInt("m_nRoomId");
			nCharmValue = user.getInt("nCharmValue");
			nLastWeekGift = user.getInt("nLastWeekGift");
			m_nReserve1 = user.getInt("m_nReserve1");
			m_nReserve2 = user.getInt("m_nReserve2");
			m_nReserve3 = user.getInt("m_nReserve3");
			m_nStageStarId = user.getInt("m_nStageStarId");
			m_nOtherFlag = user.getInt("m_nOtherFlag");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_nTheatersId = 0; //4
		m_nUserType = 0; //4
		m_nUserId = 0; //4
		m_strUserName = ""; //64字节
		m_strImgName = ""; //44字节
		nMobileId = 0; //4
		m_nUserFlag = 0; //4
		m_nUserExp = 0; //4
		m_nUserLevel = 0; //4
		m_nRoomId = 0; //4	
		
		m_nReserve1 = 0; //4
		m_nReserve2 = 0; //4
		m_nReserve3 = 0; //4
		m_nStageStarId = 0; //2
		m_nOtherFlag = 0; //2
		
	};
	
	public ChannelBuffer GetData()
	{
		// 12 + 64 + 44 + 48 + 4 = 172 bytes. The new buffer starts zeroed, so unused name and
		// image bytes stay NUL, which SetData stops at.
		int bufferSize = 4*3 + MAX_NAME_SIZE + MAX_IMAGE_SIZE + 4*12 + 2*2;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, bufferSize);
		
		btData.writeInt(m_nTheatersId);
		btData.writeInt(m_nUserType);
		btData.writeInt(m_nUserId);
		
		// Strings use the platform default charset, while SetData decodes UTF-8. Each is cut to
		// its area.
		byte[] name = m_strUserName.getBytes();
		btData.writeBytes(name, 0, Math.min(name.length, MAX_NAME_SIZE));
		// Jumping the writer index to 76 skips the rest of the name area, so the image always
		// starts at the same offset, even for an empty name.
		btData.writerIndex(76); //4 * 3 + MAX_NAME_SIZE
		
		byte[] img = m_strImgName.getBytes();
		btData.writeBytes(img, 0, Math.min(img.length, MAX_IMAGE_SIZE));
		btData.writerIndex(76 + MAX_IMAGE_SIZE); // 4 * 3 + MAX_NAME_SIZE + MAX_IMAGE_SIZE
		
	    // These twelve ints must stay in the same order as the reads in SetData, an order that
	    // differs from the field declarations.
	    btData.writeInt( nMobileId );
	    btData.writeInt( nCharmValue );
	    btData.writeInt( nLastWeekGift );
	    btData.writeInt( m_nReserveFlag );
	    btData.writeInt( m_nUserExFlag );
	    btData.writeInt( m_nUserFlag );  
	    btData.writeInt( m_nUserExp );
	    btData.writeInt( m_nUserLevel );
	    btData.writeInt( m_nRoomId );
	    btData.writeInt( m_nReserve1 );
	    btData.writeInt( m_nReserve2 );
	    btData.writeInt( m_nReserve3 );
	    btData.writeShort( m_nStageStarId );
	    btData.writeShort( m_nOtherFlag );
	    
	    return btData;
	}
	
	public void SetData( ChannelBuffer btData ) 
	{
		// A buffer shorter than 172 bytes makes a read throw IndexOutOfBoundsException. Values use
		// btData's own byte order, which matches GetData only for little-endian buffers.
		btData.readerIndex( 0 );
		btData.writerIndex( btData.capacity() );
				
		m_nTheatersId = btData.readInt();
		m_nUserType = btData.readInt();
		m_nUserId = btData.readInt();
		
		ChannelBuffer tmp =  btData.readBytes(MAX_NAME_SIZE);
		// With no zero byte the name fills the whole area.
		int index = tmp.bytesBefore( ChannelBufferIndexFinder.NUL ); 
		m_strUserName = tmp.toString(0, index < 0 ? MAX_NAME_SIZE : index, Charset.forName("UTF-8") );
		
		tmp = btData.readBytes(MAX_IMAGE_SIZE);
		index = tmp.bytesBefore( ChannelBufferIndexFinder.NUL ); 
		m_strImgName = tmp.toString(0, index < 0 ? MAX_IMAGE_SIZE : index, Charset.forName("UTF-8"));
				
		nMobileId = btData.readInt();
		nCharmValue = btData.readInt();
		nLastWeekGift = btData.readInt();
		m_nReserveFlag = btData.readInt();
		m_nUserExFlag = btData.readInt();
		m_nUserFlag = btData.readInt();  
		m_nUserExp = btData.readInt();
		m_nUserLevel = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nReserve1 = btData.readInt();
		m_nReserve2 = btData.readInt();
		m_nReserve3 = btData.readInt();
		// Unsigned halves, as SetStageStarId stores them.
		m_nStageStarId = btData.readUnsignedShort();
		m_nOtherFlag = btData.readUnsignedShort();		 
	}
	
	public void SetUserName( String strName )
	{
		m_strUserName = strName;
	}
	
	public void SetImgName( String strName )
	{
		m_strImgName = strName;
	}
	
	public void SetRoomId(int nRoomId)
	{
		m_nRoomId = nRoomId;
	};
	
	public void SetUserId(int userid)
	{
		m_nUserId = userid;
	};
	
	public void SetUserExp(int exp)
	{
		m_nUserExp = exp;
	};
	
	public void SetUserLevel(int level)
	{
		m_nUserLevel = level;
	};
	
	public void SetUserFlag( int flag )
	{
		m_nUserFlag = flag;
	}
	
	public void SetStageStarId(int nStageStarId)
	{
		// 0x00030005 gives m_nStageStarId 5 and m_nOtherFlag 3, the two shorts GetData writes
		// last.
		m_nStageStarId = nStageStarId & 0xffff;
		m_nOtherFlag = (nStageStarId >>> 16) & 0xffff;
	}
	
	public void setHideFlag(int bHideFlag)
	{
		// Only 1 sets bit 0x80; any other value, such as 0 or 2, clears it.
		if(bHideFlag == 1)
			m_nUserFlag |= 0x80;
		else
			m_nUserFlag &= ~0x80;
	}
}
