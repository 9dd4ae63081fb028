package com.telvivex.androidtv.sockets;

import com.telvivex.androidtv.util.Utility;

/**
 * 用户权限判断: tests on the bits of m_nUserFlag (the web login's User.flag has the same layout).
 * Bits RoomUtils reads are kept: 0x4|0x40 管, 0x20 守, 0x80 隐身, 0x1F000000 host level,
 * 0x80000000 cool. VIP is a level field, bits 19-21 (1..5).
 */
public class UserAuth
{
	private static boolean has(int flag, int mask)
	{
		// True if any bit of the mask is set, not all of them.
		return (flag & mask) != 0;
	}

	private static int vipLevel(int flag)
	{
		// Unsigned shift, then 3 bits: 0x00100000 >>> 19 = 2 gives level 2. The high bits such as
		// 0x80000000 do not leak in.
		return (flag >>> 19) & 0x7;
	}

	public static boolean IsSysManager(int userFlag)		// 系统管理员
	{
		return has(userFlag, 0x00000001);
	}

	public static boolean IsCruiseManager(int userFlag)		// 巡管
	{
		return has(userFlag, 0x00000002);
	}

	public static boolean IsAreaManager(int userFlag)		// 区域管理员
	{
		return has(userFlag, 0x00000008);
	}

	public static boolean IsServiceManager(int userFlag)	// 客服
	{
		return has(userFlag, 0x00000010);
	}

	public static boolean IsBusinessManager(int userFlag)	// 商务
	{
		return has(userFlag, 0x00000100);
	}

	public static boolean IsRoomLord(int userFlag)			// 室主
	{
		return has(userFlag, 0x00000200);
	}

	public static boolean IsRoomOwner(int userFlag)			// 房主
	{
		return has(userFlag, 0x00000400);
	}

	public static boolean IsRoomManager(int userFlag)		// 管理员 (RoomUtils.isGuanFlag)
	{
		// 0x44 covers both manager bits, so either 0x4 or 0x40 alone is enough.
		return has(userFlag, 0x00000044);
	}

	public static boolean IsHideMan(int userFlag)			// 隐身 (RoomUtils.isHideMan)
	{
		return has(userFlag, 0x00000080);
	}

	public static boolean IsKickMan(int userFlag)			// 可踢人
	{
		return has(userFlag, 0x00000800);
	}

	public static boolean IsFightWinner(int userFlag)
	{
		return has(userFlag, 0x00001000);
	}

	public static boolean IsFightWife(int userFlag)
	{
		return has(userFlag, 0x00002000);
	}

	public static boolean IsVipUser(int userFlag)
	{
		// Exact match, so the VIP levels are exclusive: a level-2 user is not IsVipUser.
		return vipLevel(userFlag) == 1;
	}

	public static boolean IsVip2User(int userFlag)
	{
		return vipLevel(userFlag) == 2;
	}

	public static boolean IsVip3User(int userFlag)
	{
		return vipLevel(userFlag) == 3;
	}

	public static boolean IsVip4User(int userFlag)
	{
		return vipLevel(userFlag) == 4;
	}

	public static boolean IsVip5User(int userFlag)
	{
		return vipLevel(userFlag) == 5;
	}

	public static boolean IsGoldenVipUser(int userFlag)
	{
		// A single bit outside the 19-21 level field, so it can be set alongside any VIP level.
		return has(userFlag, 0x00400000);
	}

	public static boolean IsStarExUser(int userFlag)
	{
		return has(userFlag, 0x00800000);
	}

	public static boolean IsStarSuperEx(int userFlag)
	{
		return has(userFlag, 0x40000000);
	}

	public static boolean IsStar4Speaker(int userFlag)		// partner host level 4
	{
		return has(userFlag, 0x00020000);
	}

	public static boolean IsStar5Speaker(int userFlag)		// partner host level 5
	{
		return has(userFlag, 0x00040000);
	}

	public static boolean IsStarSuperSpeaker(int userFlag)	// partner host level 6
	{
		return has(userFlag, 0x20000000);
	}

	public static boolean IsWatchHideUser(int exFlag)		// m_nUserExFlag: 可看隐身
	{
		return has(exFlag, 0x00000001);
	}

	public static boolean IsYoukeUser(int userId)			// 游客
	{
		// Strictly greater: minYoukeId itself counts as a registered user.
		return userId > Utility.minYoukeId;
	}
}
