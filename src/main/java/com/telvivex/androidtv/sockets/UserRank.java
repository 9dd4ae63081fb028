package com.telvivex.androidtv.sockets;

/**
 * Three tiers compared high first, then medium, then low, so one point in a higher tier outweighs
 * any value below it.
 */
public class UserRank {
	public int 			m_nHigh=0;							// 高级 	（守护 骑士 管理 老板）	
	public int 			m_nMedium =0;						// 中级	（护花使者 守护 推广员）
	public int 			m_nLow =0;							// 初级 	（普通用户 子爵 伯爵）
	
	
	public UserRank()
	{
		Init();
	}
	
	public void setRank(int nHigh,int nMedium,int nLow)
	{
		m_nHigh	= nHigh;					
		m_nMedium = nMedium;				
		m_nLow = nLow;
	}
	
	
	// 初始化函数
	public void Init()
	{
		m_nHigh				= 0;						
		m_nMedium			= 0;					
		m_nLow				= 0;
	}
}
