package com.telvivex.androidtv.sockets;

/**
 * One of the room's three mic slots; m_nUserId 0 means the slot is free.
 */
public class MikeUserInfo
{
	public int m_nMikeIndex;		//麦序 0..2
	public int m_nUserId;			//麦上用户, 0 无人
	public int m_nMikeExFlag;		//麦扩展标记
	
	public MikeUserInfo()
	{
		Init();
	}
	
	public void Init()
	{
		// m_nMikeIndex is left alone, so a cleared slot keeps its place.
		m_nUserId = 0;
		m_nMikeExFlag = 0;
	}
}
