/*
 * Wraps a user record with a three-level rank derived from the user's flag bits, plus helpers that
 * read role levels out of the same flag word. setUserFlag walks bits 1 to 31 of the flag, maps
 * each set bit to a UserRank through getRank and merges it into m_Rank by keeping the larger value
 * of each field. compareTo orders two users through a fixed chain of tests: those levels, the room
 * owner, the isShouFlag result, user level, m_Rank and finally user id. SetUserInfo or setUserFlag
 * must run before m_Rank reflects the flags.
 */
package com.telvivex.androidtv.sockets;

import com.telvivex.androidtv.util.RoomUtils;

public class UserInfoEx {
	public UserInfo		m_nUserInfo;
	
	/**
	 * Written only through addRank, which keeps the maximum per field; Init resets it to zeros.
	 */
	public UserRank		m_Rank;			//5 级别各种头衔 等特殊状态 上下都需要
	public int			m_nAddFlag;		// 1加入 0 移除
	
	public UserInfoEx()
	{
		m_nUserInfo		= new UserInfo();
		m_Rank			= new UserRank();
		m_nAddFlag		= 0;
		
		Init();
	}
	
	// 初始化函数
	public void Init()
	{
		m_nUserInfo.Init();
		m_Rank.Init();
		m_nAddFlag		= 0;
	}
	
	
	public void SetUserInfo(UserInfo userInfo){
		// Keeps a reference to the caller's object, so later changes to that object show here.
		m_nUserInfo = userInfo;
		// Ranks merged from earlier flags stay, since setUserFlag only ever raises m_Rank fields.
		setUserFlag(m_nUserInfo.m_nUserFlag);
		m_nAddFlag = 1;
		
	}
	
	/**
	 * Returns 1 when this user ranks above u and -1 when below; the first test that differs
	 * decides, and 0 comes only when every test ties, ending with equal ids. bIspartner switches
	 * the first test from isZhubo levels to isZhuboParter levels.
	 */
	public int compareTo(UserInfoEx u,Boolean bIspartner, int nRoomOwnId,Boolean isLogin)
	{
		int nLevel= isZhubo();
		int nOtherLevel = u.isZhubo();
		if (bIspartner){
			nLevel= isZhuboParter();
			nOtherLevel = u.isZhuboParter();
		}
		
		// Any user with a positive level beats one without; between two such users the higher
		// level wins, then the lower id. For example, levels 3 and 0 give 1, and levels 2 and 5
		// give -1. Equal levels and equal ids fall through.
		if (nLevel >0 || nOtherLevel>0 ){
			if (nOtherLevel <=0) return 1;
			if (nLevel <=0) return -1;
			
			if (nOtherLevel < nLevel) return 1;
			
			if (nOtherLevel >nLevel) return -1;
			
			if (m_nUserInfo.m_nUserId< u.m_nUserInfo.m_nUserId) return 1;
			
			if (m_nUserInfo.m_nUserId> u.m_nUserInfo.m_nUserId) return -1;
		}
		
		
		// The room owner is moved first only when isLogin is true.
		if (m_nUserInfo.m_nUserId == nRoomOwnId && isLogin)
		{
			return 1;
		}
		
		if (u.m_nUserInfo.m_nUserId ==nRoomOwnId && isLogin)
		{
			return -1;
		}
		
		if (RoomUtils.isShouFlag (m_nUserInfo.m_nUserFlag) != RoomUtils.isShouFlag(u.m_nUserInfo.m_nUserFlag))
		{
			if (RoomUtils.isShouFlag (m_nUserInfo.m_nUserFlag)>0) return 1;			
		
			return -1;
		}
		
		// User level is first split at 10: anyone above 10 beats anyone at or below it before
		// ranks are compared, and exact levels are compared only after the ranks.
		if (m_nUserInfo.m_nUserLevel >10  && u.m_nUserInfo.m_nUserLevel <=10){
			return 1;		
		}

		if (m_nUserInfo.m_nUserLevel <=10  && u.m_nUserInfo.m_nUserLevel >10){
			return -1;		
		}
		
		if (m_Rank.m_nHigh > u.m_Rank.m_nHigh) return 1;
		if (m_Rank.m_nHigh < u.m_Rank.m_nHigh) return -1;
		
		if (m_Rank.m_nMedium > u.m_Rank.m_nMedium) return 1;
		if (m_Rank.m_nMedium < u.m_Rank.m_nMedium) return -1;
		
		if (m_Rank.m_nLow > u.m_Rank.m_nLow) return 1;
		if (m_Rank.m_nLow < u.m_Rank.m_nLow) return -1;
		
		
		if (m_nUserInfo.m_nUserLevel > u.m_nUserInfo.m_nUserLevel) return 1;
		if (m_nUserInfo.m_nUserLevel < u.m_nUserInfo.m_nUserLevel) return -1;
		
		
		// The final tie-break favours the lower id.
		if (m_nUserInfo.m_nUserId < u.m_nUserInfo.m_nUserId) return 1;
		if (m_nUserInfo.m_nUserId > u.m_nUserInfo.m_nUserId) return -1;
		
		return 0;
	}
	
	public void addRank(UserRank rank)
	{
		// Merges field by field, keeping the larger value; a null rank changes nothing.
		if (rank == null) return ;
		
		if (rank.m_nHigh > m_Rank.m_nHigh) m_Rank.m_nHigh = rank.m_nHigh;
		if (rank.m_nMedium > m_Rank.m_nMedium) m_Rank.m_nMedium = rank.m_nMedium;
		
		if (rank.m_nLow > m_Rank.m_nLow) m_Rank.m_nLow = rank.m_nLow;
	}
	
	public void setUserFlag(int nUserFlag)
	{
		m_nUserInfo.SetUserFlag(nUserFlag);
		
		// A zero flag leaves m_Rank as it was.
		if (nUserFlag == 0) return ;
		
		// bShou reads bit 5, and bAdmin reads bit 2 or bit 6; together they only suppress the
		// medium ranks of bits 12 and 22 in getRank.
		Boolean 		bShou 			= false;		
		bShou = (((nUserFlag>>5)&1) == 1);
	
		Boolean 		bAdmin 			= false;		
		bAdmin = (((nUserFlag>>2)&1) == 1 ||(((nUserFlag>>6)&1) == 1));
		
		// Bit 0 is never examined. Example: flag 0x22 has bits 1 and 5, giving ranks (0,16,0) and
		// (128,0,0), so m_Rank ends as high 128, medium 16, low 0.
		for (int i=1;i<=31;i++)
		{
			if ( isSet(nUserFlag,i))
			{
				UserRank rank = getRank(i, bAdmin,bShou);
				addRank(rank);
				
				
			}
		}
	}
	
	public Boolean isSet(int nUserFlag,int nPos){
		// Positions outside 1 to 31 count as unset; position 31 still works for negative flags
		// because the shifted value is masked with 1.
		if (nPos <=0 || nPos >31) return false;
		int nFlag = (nUserFlag >> nPos) & 1 ;
		
		if (nFlag == 1) {
			return true ;
		}
		return false ;
	}
	
	/**
	 * Returns a rank that is never null; unlisted bits, and bits 12 and 22 when bAdmin or bShou
	 * is true, give all zeros.
	 */
	public UserRank getRank(int nPos,Boolean bAdmin, Boolean bShou)
	{
		UserRank r = new UserRank();
		
		if (nPos == 1)
		{
			r.setRank(0, 16, 0);						// 庄 16内 0外
		}
		else if (nPos== 2){
			r.setRank(0, 0, 32);						// 管 0 中 32 外	
		}		
		else if (nPos == 5)
		{
			r.setRank(128,0,0);	
		}
		else if (nPos == 6)
		{
			r.setRank(0,0, 64);							// 护 0 中 64 外
		}
		else if (nPos== 8){
			r.setRank(0,32, 0);							// 守 中32 外0			
		}
		
		else if (nPos == 9)
		{
			r.setRank(0,64, 0);							// 推 中64 外0
		}	
		else if (nPos == 12)
		{
			if (bAdmin == false && bShou == false ) {
				r.setRank(0,128, 0);	
			}				
		}
		else if (nPos == 22)
		{
			if (bAdmin == false && bShou == false) {
				r.setRank(0,256, 0);
			}						
		}
		else{
			r.setRank(0,0,0);																		
		}
		
		return r;
	}
	/**
	 * Unlike getRank, returns null for positions outside 1 to 30, which addRank ignores.
	 */
	public UserRank getRankOld(int nPos)
	{
		UserRank r = new UserRank() ;
		if (nPos == 1)
		{
			r.setRank(0,0,512);	
		}
		else if (nPos== 2){
			r.setRank(0,0, 32);	
		}		
		else if (nPos == 3)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 4){
			r.setRank(0, 0, 0 );			
		}
		else if (nPos == 5)
		{
			r.setRank(128,0,0);	
		}
		else if (nPos == 6)
		{
			r.setRank(0,0,64);	
		}
		else if (nPos== 7){
			r.setRank(0,0,0);
		}
		else if (nPos == 8)
		{
			r.setRank(0,0,1024);	
		}
		else if (nPos == 9)
		{
			r.setRank(4,0,0);
		}		
		else if (nPos== 10){
			r.setRank(0,0, 0);				
		}
		else if (nPos == 11)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 12)
		{
			r.setRank(32,0,0);
		}	
		else if (nPos== 13){
			r.setRank(0,0,0);				
		}
		else if (nPos == 14)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 15)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 16){
			r.setRank(0,0,0);				
		}
		else if (nPos == 17)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 18)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 19){
			r.setRank(0,0,0);				
		}
		else if (nPos == 20)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 21)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 22){
			r.setRank(64,0,0);				
		}
		else if (nPos == 23)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 24)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 25){
			r.setRank(0,0,0);				
		}
		else if (nPos == 26)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 27)
		{
			r.setRank(0,0,0);
		}	
		else if (nPos== 28){
			r.setRank(0,0,0);				
		}
		else if (nPos == 29)
		{
			r.setRank(0,0,0);
		}
		else if (nPos == 30)
		{
			r.setRank(0,0,0);
		}
		else {
			r = null;
		}
		return r;
	}
	
	
	public int isZhubo()
	{
		// Keeps bits 24 to 28 and divides by 2^24, giving 0 to 31; for example, flag 0x03000000
		// yields 3. Bit 31 is outside the mask, so the result is never negative.
		return (m_nUserInfo.m_nUserFlag& 0x1f000000) /16777216;
	}
	
	public int isZhuboParter()
	{
		// The first set bit in this order decides: bit 29 gives 6, then bits 18, 17, 16, 15 and 14
		// give 5 down to 1, and none of them gives 0.
		int nLevel = 0;		
		if ((m_nUserInfo.m_nUserFlag & 0x20000000)> 0){
			nLevel = 6;			
		}else if ((m_nUserInfo.m_nUserFlag & 0x40000)> 0){
			nLevel = 5;				
		}else if ((m_nUserInfo.m_nUserFlag & 0x20000)> 0){
			nLevel = 4;				
		}else if ((m_nUserInfo.m_nUserFlag & 0x10000)> 0){
			nLevel = 3;				
		}else if ((m_nUserInfo.m_nUserFlag & 0x8000)> 0){
			nLevel = 2;				
		}else if ((m_nUserInfo.m_nUserFlag & 0x4000)> 0){
			nLevel = 1;				
		}
		
		return nLevel;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Equality is by user id alone, so rank, flags and add flag are ignored.
		UserInfoEx u = (UserInfoEx) obj;
		return (u.m_nUserInfo.m_nUserId == m_nUserInfo.m_nUserId) ;
	}

	public int getM_nAddFlag() {
		return m_nAddFlag;
	}

	public void setM_nAddFlag(int m_nAddFlag) {
		this.m_nAddFlag = m_nAddFlag;
	}
}
