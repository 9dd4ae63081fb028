/*
 * Holds one win, with its amount, multiplier and a reserve value. It is filled from JSON keys
 * without the m_ prefix or decoded from a buffer.
 */
package com.telvivex.androidtv.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class WinningInfo {
	public static final int MAX_WINNING_SIZE = 8;
	
	public int			m_dwWinDotMoney;		// 中奖点
	public int			m_nWinDouble;			// 中奖倍率
	public int			m_sReserve;				// 保留字段、为了内存对齐

	public void Init()
	{
		m_dwWinDotMoney	= 0;		// 中奖点
		m_nWinDouble	= 0;		// 中奖倍率
		m_sReserve		= 0;		// 保留字段、为了内存对齐
	}
	
	public WinningInfo(){
		Init();
	}

	public WinningInfo(JSONObject jsObj){
		// If a key fails, the fields already read keep their values and the rest remain 0.
		try	{
			m_dwWinDotMoney = jsObj.getInt("dwWinDotMoney");		// 中奖点
			m_nWinDouble	= jsObj.getInt("nWinDouble");			// 中奖倍率
			m_sReserve		= jsObj.getInt("sReserve");				// 保留字段、为了内存对齐
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 解码函数
	public void SetData(ChannelBuffer btData)
	{
		// Reads 8 bytes from the start of the buffer: an int, then two shorts that are
		// sign-extended into the int fields.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_dwWinDotMoney	= btData.readInt();
		m_nWinDouble	= btData.readShort();
		m_sReserve		= btData.readShort();
	}

}
