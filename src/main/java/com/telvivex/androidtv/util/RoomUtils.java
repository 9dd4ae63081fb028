/*
 * Static helpers that turn packed integer user flags into numbers or booleans, covering host and
 * partner levels, VIP tier, hidden, sound, robot and mobile. Others map scores and levels onto
 * tables held as comma-separated strings, build an avatar folder path from a user id, and format
 * IP addresses and dates. The class keeps no state of its own. The star, active-event and gift
 * lookups read static collections on Utility, and isRoomGift reads Constants.ROOM_GIFT_IDS, so
 * those must be loaded before these calls give useful results.
 */
package com.telvivex.androidtv.util;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.sockets.UserAuth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoomUtils {

	
	/**
	 * 得到一个数的unsigned值
	 * 
	 * @param data
	 * @return
	 */
	public static long getUnsignedIntt(int data){
        // The long mask keeps only the low 32 bits after sign extension, so -1 becomes 4294967295
        // instead of -1.
        return data & 0xFFFFFFFFl;
    }

    public static long isCoolFlag(int _userflag) {
        // The int literal widens to 0xFFFFFFFF80000000, but the unsigned operand has no high bits.
        // The result is 2147483648 when bit 31 is set and 0 otherwise, and it is never negative.
        return getUnsignedIntt(_userflag) & 0x80000000;
    }

    public static int isShouFlag(int _userflag) {
        // Returns the raw bit value 32 or 0, not a 0/1 flag.
        return _userflag & 0x20;
    }

    public static int isGuanFlag(int _userflag) {
        // Yields 0, 4, 64 or 68; nonzero means at least one of the two bits is set.
        return (_userflag & 0x4) | (_userflag & 0x40);
    }

    public static int isHideMan(int _userflag) {
        // Dividing the masked bit by 128 turns it into 0 or 1; isSoundOpen does the same with
        // 0x8000.
        return ((_userflag & 0x80) / 128);
    }

    public static int isSoundOpen(int _userExflag) {
        return (_userExflag & 0x8000) / (0x8000);
    }

    public static int getUserOpenSoundExflag(int _userExflag) {
        // Sets only bit 0x8000, so isSoundOpen on the result returns 1.
        return 0x8000 | _userExflag;
    }

    public static int getUserCloseSoundExflag(int _userExflag) {
        // Clears only bit 0x8000; for example 0x8001 becomes 0x0001.
        return ~0x8000 & _userExflag;
    }


    /*
     *  主播级别根据存储在flag中的直接确定
     * @param _userflag
     * @return
     */
    public static int getHostLevel(String _userflag) {
        int nLevel = 0;
        try {
            // Takes bits 24 to 28 of the parsed decimal flag as a level from 0 to 31; for example
            // 50331648 (0x03000000) gives 3. A null, non-numeric or out-of-int-range string is
            // caught and yields 0.
            nLevel = ((Integer.valueOf(_userflag) & 0x1f000000) / (0x01000000));
        } catch (Exception e) {
        }
        return nLevel;
    }


    /**
     * 是否是主播,直接由flag中的等级确定
     * @param _userflag
     * @return
     */
    public static boolean isHost(int _userflag){

        boolean host=false;
       // Any nonzero level in bits 24 to 28 counts as a host, so a level-0 flag does not.
       if( (0x1f000000&_userflag)  >0){
           host=true;
       }
        return host;
    }

  

    public static String getRichName(int level) {
        String s;
        // Level 1 maps to the first name. Levels above 26 are capped at the last name, for example
        // 30 gives index 25. Level 0 or below gives an empty string.
        int i = level - 1;
        if (i < 0) {
            s = "";
        } else {
            int index = i;
            if (i > 25) {
                index = 25;
            }
            String[] arr = richName.split(",");
            // With the current 26 names this branch is not taken; a longer list would fall back to
            // the first name.
            if (arr.length > 26) {
                s = arr[0];
            } else {
                s = arr[index];
            }
        }
        return s;
    }
    
    
    private final static String richName = "1富,2富,3富,4富,5富,6富,7富,8富,9富,10富,知府,巡抚,总督,提督,少傅,太傅,贝勒,丞相,藩王,国公,郡王,亲王,皇子,太子,皇帝,大帝";
    
    
    /**
     * 26 ascending thresholds that getRichLevel compares with score times 10. The last two exceed
     * int range, so they are parsed as Long.
     */
    private static final String richPoint = "40000,140000,360000,600000,1200000,3000000,6000000,9000000,14000000,20000000,40000000,100000000,160000000,200000000,300000000,440000000,520000000,680500000,900000000,1040000000,1200000000,1400000000,1640000000,1900000000,2400000000,5000000000";

    /**
     * 得到主播需要的流星数量
     * @param level
     * @return
     */
    public static String getHostNeedScore(int level) {

        String s;
        int i = level ;
        // Level n returns the nth entry, so level 1 gives "0" and level 2 gives "50000". Levels
        // above 31 use the last entry, and 0 or below give "0".
        if (i <= 0) {
            s = "0";
        } else {
            if (i > 31) {
                i = 31;
            }
            String[] arr = hostAllScroeStr.split(",");
            if (arr.length > 31) {
                s = arr[0];
            } else {
                s = arr[i - 1];
            }
        }
        return s;
    }
    
    
    private static final String hostAllScroeStr = "0,50000,240000,480000,800000,1600000,3200000,5600000,8800000,12800000,"
	+ "20000000,25000000,35000000,48000000,80000000,128000000,192000000,288000000,400000000,538000000,"
	+ "656000000,810000000,960000000,1120000000,1280000000,1440000000,1600000000,1760000000,2000000000,2400000000,2800000000";
    
    /**获取财富等级
     * @param score
     * @return
     */
    public static int getRichLevel(long score) {

        int i = 0;

        // Returns the index of the first threshold the scaled score is below. For example, score
        // 5000 scales to 50000, which is not below 40000 but is below 140000, so the level is 1.
        // Scaled scores at or above the last threshold give 26, and a score large enough to
        // overflow the multiplication turns negative and gives 0.
        long point = score*10l;
        
        String[] arr = richPoint.split(",");
        try{
        	for (; i < arr.length; i++) {
        		Long threshold = Long.valueOf(arr[i]);
        		if(point < threshold )
        			return i ;
        		if( i == arr.length -1)
        			return ++i;
        	}//end for
        }
        catch(Exception e){
        	return 0;
        }
        
        return 0;
    }
    

    /**
     * vip等级
     * @param userFlag
     * @return -1代表不是vip
     */
    public static int getVipLevelByFlag(int userFlag) {
        int vipRank = -1;
        // Checks run from the highest tier down, so a flag matching several tiers gets the
        // highest: VIP5 gives 4 and plain VIP gives 0.
        if (UserAuth.IsVip5User(userFlag)) {
            vipRank = 4;
        } else if (UserAuth.IsVip4User(userFlag)) {
            vipRank = 3;
        } else if (UserAuth.IsVip3User(userFlag)) {
            vipRank = 2;
        } else if (UserAuth.IsVip2User(userFlag)) {
            vipRank = 1;
        } else if (UserAuth.IsVipUser(userFlag)) {
            vipRank = 0;
        }
        return vipRank;
    }
    
    public static int getStarLevelDesForImg(int level) {
    	// Gives the position inside the level's band (up to 5, 6 to 10, 11 to 20, 21 to 30, above
    	// 30). For example, 14 gives 4 and 35 gives 5; levels at or below 5, including negatives,
    	// come back unchanged.
    	int result = level;
        if (level <= 5) {
            result = level;
        } else if (level <= 10) {
        	result = level - 5;
        } else if (level <= 20) {
        	result = level - 10;
        } else if (level <= 30) {
        	result = level - 20;
        } else {
        	result = level - 30;
        }
        return result;
	}

	public static int changeStarLevelForImg(int level) {
	    // Band number for the same ranges, from 1 to 5; for example 14 gives 3, and 0 or negative
	    // levels give 1.
	    int result = 1;
	    if (level <= 5) {
	        result = 1;
	    } else if (level <= 10) {
	    	result = 2;
	    } else if (level <= 20) {
	    	result = 3;
	    } else if (level <= 30) {
	    	result = 4;
	    } else {
	    	result = 5;
	    }
	    return result;
	}


    public static int getHostLevel(int m_nUserFlag) {
        return (m_nUserFlag & 0x1f000000) / (0x01000000);  //取flag中的主播等级位
    }

    /**
     * 得到搭档主播等级
     * @param m_nUserFlag
     * @return
     */
    public static int getParterHostLevel(int m_nUserFlag) {
        int nLevel = 0;
        // The highest set bit wins; for example 0x24000 has bits 0x20000 and 0x4000 set and gives
        // 4. A flag with none of these bits gives 0.
        if ((0x20000000 & m_nUserFlag) > 0) {
            nLevel = 6;
        } else if ((0x40000 & m_nUserFlag) > 0) {
            nLevel = 5;
        } else if ((0x20000 & m_nUserFlag) > 0) {
            nLevel = 4;
        } else if ((0x10000 & m_nUserFlag) > 0) {
            nLevel = 3;
        } else if ((0x8000 & m_nUserFlag) > 0) {
            nLevel = 2;
        } else if ((m_nUserFlag & 0x4000) > 0) {
            nLevel = 1;
        }
        return nLevel;
    }
    
    
    public static String getAvartarPathByUserid(String userId){
    	StringBuffer result= new StringBuffer();
    	
    	int _length = userId.length();
    	
    	// Builds a leading group of 1 to 3 characters, then groups of 3, and never uses the final
    	// three characters. For example "1234567" gives "/1/234/" and "123456" gives "/123/". Ids
    	// of three characters or fewer, including an empty one, give "/".
    	int _beg_length = _length%3;
    	//带前缀的文件夹个数
    	int folderNum = _length/3-(_beg_length==0?1:0);
    	
    	if(folderNum==0)
    		return "/";
    	
    	int _sub_beg;
    	int _sub_end;
    	int first_folder = _beg_length==0? 3:_beg_length;
    	
    	for(int i=0;i<folderNum;i++){
    		
    		if(i==0){
    			result.append("/");
    			result.append(userId.substring(0,first_folder));
    		}
    		else{
    			// Group i starts after the first folder plus i−1 full groups of three.
    			_sub_beg = (i-1)*3 + first_folder;
    			_sub_end = i*3 + first_folder;
    			result.append("/");
    			result.append(userId.substring(_sub_beg, _sub_end));
    		}
    		
    	}//end for

    	result.append("/");
    	return result.toString();
    }


	/**
	 * 将Ip 格式化
	 * @param m_nIpAddr
	 * @return
	 */
	public static String getIpAddrStr(int m_nIpAddr) {
		int nIp[] = new int[4];
		nIp[0] = m_nIpAddr & 0xFF;
		nIp[1] = (m_nIpAddr >> 8) & 0xFF;
		nIp[2] = (m_nIpAddr >> 16) & 0xFF;
		nIp[3] = (m_nIpAddr >> 24) & 0xFF;
		return nIp[0] + "." + nIp[1] + "." + nIp[2] + "." + nIp[3];
	}
	
	public static Date parseDate(String dateStr, String pattern) {
		Date date = null;
		// Null, empty or unparseable text yields null. An invalid pattern throws from the
		// constructor, which is outside the try.
		if (dateStr == null || dateStr.equals("")) {
			return date;
		}
		// A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
		// is shared.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			date = sdf.parse(dateStr);
			return date;
		} catch (Exception e) {
			
		}
		return date;
	}
	
	public static boolean isRoomGift(int stagerId) {
		// Compares with only the first three entries, so ROOM_GIFT_IDS needs at least three
		// elements or this throws.
		return (stagerId == Constants.ROOM_GIFT_IDS[0]) 
				|| (stagerId == Constants.ROOM_GIFT_IDS[1]) 
				|| (stagerId == Constants.ROOM_GIFT_IDS[2]);
	}
	
	/**
	 * 过滤周，月星
	 * @param weekFlag
	 * @param monthflag
	 * @return
	 */
	public static List<HostStarInfo> getHostWeekAndMonthStar(int weekFlag,int monthflag){
		List<HostStarInfo> result = new ArrayList<HostStarInfo>();
		// Kind 1 entries are tested against weekFlag and kind 2 against monthflag. A star whose
		// flag shares any bit with its mask is kept, once and in list order.
		for(HostStarInfo star : Utility.hostStarInfoList) {
			if((star.getKind() == 1) && ((star.getFlag() & weekFlag) > 0))
				result.add(star) ; 
			if((star.getKind() == 2) && ((star.getFlag() & monthflag) > 0))
				result.add(star) ; 
		}
		return result ;
	}
	/**
	 * 过滤周  星
	 * @param weekFlag
	 * @param monthflag
	 * @return
	 */
	public static List<HostStarInfo> getHostWeekStar(int weekFlag,int monthflag){
		List<HostStarInfo> result = new ArrayList<HostStarInfo>();
		for(HostStarInfo star : Utility.hostStarInfoList) {
			if((star.getKind() == 1) && ((star.getFlag() & weekFlag) > 0))
				result.add(star) ; 
		}
		return result ;
	}
	/**
	 * 过滤月  星
	 * @param weekFlag
	 * @param monthflag
	 * @return
	 */
	public static List<HostStarInfo> getHostMonthStar(int weekFlag,int monthflag){
		List<HostStarInfo> result = new ArrayList<HostStarInfo>();
		for(HostStarInfo star : Utility.hostStarInfoList) {
			if((star.getKind() == 2) && ((star.getFlag() & monthflag) > 0))
				result.add(star) ; 
		}
		return result ;
	}
	
	
	public static List<ActiveEvent> getActiveEvent(int m_nReserveFlag){
		int i;
		List<ActiveEvent>  result = new ArrayList<ActiveEvent>();
		
		// A zero flag has no bits set, so the scan is skipped.
		if(m_nReserveFlag == 0)
			return result;
		
		for (i = 0; i < 32; i++){
			
			// Bit i maps to key i+1, so flag 0b101 looks up keys 1 and 3. The test uses != 0 so
			// that bit 31, which makes the int negative, still counts. Keys with no entry, or a
			// null map, are skipped.
			if((1<<i & m_nReserveFlag) != 0 ){
				int key = i+1;
				
				if(Utility.allActiveMap!=null&& Utility.allActiveMap.get(key)!=null){
					result.add(Utility.allActiveMap.get(key));
				}
				
			}
		}//end for i
		
		return result;
	}
	
	/**
	 * 是否为机器人
	 * @return
	 */
	public static boolean isRobot(int _userType){
		
		boolean robot = false;
		
		// Either bit 0x8 or bit 0x20 marks a robot.
		if((_userType & 0x0008) > 0 || (_userType & 0x0020)>0){
			robot = true;
		}

		return robot;
	}
	/**
	 * 是否来自于 移动客户端
	 * @return
	 */
	public static boolean isFromMobile(int _userExflag){
		
		boolean mobile = false;
		
		// Reads the 3-bit field at bits 12 to 14; any value from 1 to 7 means mobile.
		if(((_userExflag & 0x7000)>>12) > 0 ){
			mobile = true;
		}
		
		return mobile;
	}
	
	public static Gift getGiftById(int giftId) {
		Gift gift = new Gift();
		// On a miss this returns a fresh Gift whose image url, stage name and unit are empty
		// strings.
		if(Utility.giftMap.get(giftId) != null) {
			gift = Utility.giftMap.get(giftId);
		}else {
			gift.setImageurl("");
			gift.setStagename("");
			gift.setUnit("");
		}
		return gift;
	}


}
