/*
 * Decides, from int user flags, whether one user may silence another, whether a hidden user is
 * shown, and whether a user may go hidden. Every answer comes from UserAuth role tests on the
 * arguments. Nothing is stored between calls, so the methods can be called in any order.
 */
package com.telvivex.androidtv.sockets;

public class UserHasAuth
{
	//----------------------------------------------------------------------
	public static Boolean HasBanAuth(int dwSrcUserFlag, int dwDstUserFlag) 			// 是否有禁言权限
	{
		// The else-if chain tests source roles from system manager downward, and only the first
		// match counts. A flag that matches both system manager and area manager is therefore
		// judged by the system manager rule alone. A branch returns false when the target holds a
		// protected role; otherwise control reaches the final true. Example: a cruise manager
		// source gets true against an area manager target and false against another cruise
		// manager.
		if (UserAuth.IsSysManager(dwSrcUserFlag)) {         // 系统管理员只不能禁言系统管理员
            if (UserAuth.IsSysManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsCruiseManager(dwSrcUserFlag)) {
            if (UserAuth.IsCruiseManager(dwDstUserFlag) || UserAuth.IsSysManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsAreaManager(dwSrcUserFlag)) // 区域管理员禁言权限
        {
            // IsRoomLord is not in this list, so an area manager may silence a room lord. The
            // fight winner and fight wife branches below use this same list plus IsRoomLord.
            if (
                    UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag) || UserAuth.IsServiceManager(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsFightWinner(dwSrcUserFlag)) {
            if (
                    UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag) || UserAuth.IsServiceManager(dwDstUserFlag)
                            || UserAuth.IsRoomLord(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsFightWife(dwSrcUserFlag)) {
            if (
                    UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag) || UserAuth.IsServiceManager(dwDstUserFlag)
                            || UserAuth.IsRoomLord(dwDstUserFlag)) {
                return false;
            }
        } else if (UserAuth.IsVip5User(dwSrcUserFlag)) {
            // 隐身者不可以禁别人
            return (!(UserAuth.IsHideMan(dwSrcUserFlag)))
                    && !UserAuth.IsSysManager(dwDstUserFlag)
                    && !UserAuth.IsCruiseManager(dwDstUserFlag)
                    && !UserAuth.IsAreaManager(dwDstUserFlag)
                    && !UserAuth.IsVip5User(dwDstUserFlag)
                    && !UserAuth.IsFightWinner(dwDstUserFlag)
                    && !UserAuth.IsFightWife(dwDstUserFlag)
                    && !UserAuth.IsRoomLord(dwDstUserFlag)
                    && !UserAuth.IsBusinessManager(dwDstUserFlag)
                    && !UserAuth.IsServiceManager(dwDstUserFlag);
        } else if (UserAuth.IsBusinessManager(dwSrcUserFlag)) {
            // 隐身者不可以禁别人
            if (UserAuth.IsHideMan(dwSrcUserFlag))
                return false;
            else if (
                    UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                            || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                            || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                            || UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsHideMan(dwSrcUserFlag)
                            || UserAuth.IsBusinessManager(dwDstUserFlag) || UserAuth.IsServiceManager(dwDstUserFlag)) {
                // Reached for a visible business manager whose target holds a listed role. Unlike
                // the area manager list, this one and the VIP5 expression above also protect room
                // lords.
                return false;
            }
        } else if (UserAuth.IsRoomLord(dwSrcUserFlag)) {
            // Room lords also protect IsVip4User and IsStarSuperEx targets. IsRoomOwner is absent
            // here, so a room lord may silence a room owner.
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsVip4User(dwDstUserFlag)
                    || UserAuth.IsStarSuperEx(dwDstUserFlag))
                return false;
        } else if (UserAuth.IsRoomOwner(dwSrcUserFlag)) {
            // A room owner cannot silence another room owner, nor a room lord.
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsRoomOwner(dwDstUserFlag)
                    || UserAuth.IsVip4User(dwDstUserFlag) || UserAuth.IsStarSuperEx(dwDstUserFlag))
                return false;
        } else if (UserAuth.IsVip4User(dwSrcUserFlag)) {
            // A VIP4 source must pass IsKickMan and must not be hidden before any target is looked
            // at.
            if (!UserAuth.IsKickMan(dwSrcUserFlag))
                return false;
            else if (UserAuth.IsHideMan(dwSrcUserFlag))
                return false;
            else if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsRoomOwner(dwDstUserFlag)
                    || UserAuth.IsVip4User(dwDstUserFlag) || UserAuth.IsVip3User(dwDstUserFlag)
                    || UserAuth.IsGoldenVipUser(dwDstUserFlag) || UserAuth.IsStarExUser(dwDstUserFlag)
                    || UserAuth.IsStarSuperEx(dwDstUserFlag) || UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
                    || UserAuth.IsStar5Speaker(dwDstUserFlag) || UserAuth.IsStar4Speaker(dwDstUserFlag)) {
                // Only a target matching the long list gets here. A source that is also a room
                // manager then gets a second test that omits IsVip3User and IsGoldenVipUser, so it
                // returns true only when the target matched through one of those two alone. Every
                // other VIP4 source gets false. A target outside the long list skips this block
                // and reaches the final true.
                if (UserAuth.IsRoomManager(dwSrcUserFlag))
                    return (!UserAuth.IsSysManager(dwDstUserFlag))
                            && !UserAuth.IsCruiseManager(dwDstUserFlag)
                            && !UserAuth.IsAreaManager(dwDstUserFlag)
                            && !UserAuth.IsBusinessManager(dwDstUserFlag)
                            && !UserAuth.IsServiceManager(dwDstUserFlag)
                            && !UserAuth.IsVip5User(dwDstUserFlag)
                            && !UserAuth.IsFightWinner(dwDstUserFlag)
                            && !UserAuth.IsFightWife(dwDstUserFlag)
                            && !UserAuth.IsRoomLord(dwDstUserFlag)
                            && !UserAuth.IsRoomOwner(dwDstUserFlag)
                            && !UserAuth.IsVip4User(dwDstUserFlag)
                            && !UserAuth.IsStarExUser(dwDstUserFlag)
                            && !UserAuth.IsStarSuperEx(dwDstUserFlag)
                            && !UserAuth.IsStarSuperSpeaker(dwDstUserFlag)
                            && !UserAuth.IsStar5Speaker(dwDstUserFlag)
                            && !UserAuth.IsStar4Speaker(dwDstUserFlag);
                return false;
            }
        } else if (UserAuth.IsServiceManager(dwSrcUserFlag))
            return false;
        else if (UserAuth.IsRoomManager(dwSrcUserFlag)) {
            // Room managers are blocked by every role the VIP4 list names, plus IsRoomManager
            // itself. A source matching no tested role falls to the final else and gets false, as
            // a service manager always does.
            if (UserAuth.IsSysManager(dwDstUserFlag) || UserAuth.IsCruiseManager(dwDstUserFlag)
                    || UserAuth.IsAreaManager(dwDstUserFlag) || UserAuth.IsBusinessManager(dwDstUserFlag)
                    || UserAuth.IsServiceManager(dwDstUserFlag) || UserAuth.IsVip5User(dwDstUserFlag)
                    || UserAuth.IsFightWinner(dwDstUserFlag) || UserAuth.IsFightWife(dwDstUserFlag)
                    || UserAuth.IsRoomLord(dwDstUserFlag) || UserAuth.IsRoomOwner(dwDstUserFlag)
                    || UserAuth.IsRoomManager(dwDstUserFlag) || UserAuth.IsVip4User(dwDstUserFlag)
                    || UserAuth.IsVip3User(dwDstUserFlag) || UserAuth.IsGoldenVipUser(dwDstUserFlag)
                    || UserAuth.IsStarExUser(dwDstUserFlag) || UserAuth.IsStarSuperEx(dwDstUserFlag)
                    || UserAuth.IsStarSuperSpeaker(dwDstUserFlag) || UserAuth.IsStar5Speaker(dwDstUserFlag)
                    || UserAuth.IsStar4Speaker(dwDstUserFlag))
                return false;
        } else
            return false;
		
		return true;
	};
	
	/**
	 * A hidden system manager is never shown. A hidden cruise manager is shown only when mUserFlag
	 * passes IsSysManager. Any other hidden user is shown when mUserFlag is a system or cruise
	 * manager, or when mExFlag passes IsWatchHideUser. A user who is not hidden is shown unless
	 * IsYoukeUser accepts mUserId.
	 */
	public static Boolean canSeeHideman(int userFlag,int mExFlag, int mUserFlag,int mUserId)
	{
		if(UserAuth.IsHideMan(userFlag))
		{
			if(UserAuth.IsSysManager(userFlag))
				return false;
			
			if(UserAuth.IsCruiseManager(userFlag))
			{
				if(!UserAuth.IsSysManager(mUserFlag))
					return false;
			}
			
			// A hidden cruise manager that passed the test above also passes here, since mUserFlag
			// is then a system manager.
			if(!UserAuth.IsSysManager(mUserFlag))
			{
				if(!UserAuth.IsCruiseManager(mUserFlag))
				{
					if(!UserAuth.IsWatchHideUser(mExFlag))
						return false;
				}
			}
		}
		else
		{
			// IsYoukeUser is given the id mUserId, not a flag.
			if(UserAuth.IsYoukeUser(mUserId))
			{
				return false;
			}
		}
			
		return true;
	}; 								//判断看见小神龙
	
	public static Boolean canHideMan(int nUserFlag)
	{
		// Only VIP5, VIP4, business manager and system manager flags may go hidden.
		if(UserAuth.IsVip5User(nUserFlag) || UserAuth.IsVip4User(nUserFlag) || UserAuth.IsBusinessManager(nUserFlag) || UserAuth.IsSysManager(nUserFlag) )
			return true;
		else

			return false;
	}
}
