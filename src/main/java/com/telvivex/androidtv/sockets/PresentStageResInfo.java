/*
 * Holds one gift-giving result record and turns it into display text. A record is filled in one of
 * three ways: from a binary packet through SetData, or through SetData2 for the fixed part only;
 * from a JSONObject keyed by the field names; or by a reset through Init. Four builders then read
 * the public fields. Three of them produce HTML fragments with person links for a web view, and
 * one produces a plain-text HornMess. The HTML builders check the local user in Utility.user so
 * they can show the word for "you" in place of a name, and they pass sender and receiver names
 * through escapeHtml before inserting them.
 */
package com.telvivex.androidtv.sockets;

import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HornMess;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class PresentStageResInfo
{
	//Socket命令包头信息
	public int m_nSize;             //数据包大小
	public int m_nDataLen;          //数据部分大小	
	public int m_nUserID;           //动作发出者
	public int m_nDestUserID;       //动作接受者
	public int m_nStageID;          //物品ID
	public int m_nStageNumb;        //物品数量
	public int m_nDotMoney;         //花费的点券
	public int m_nRealStageNumb;    //实际的物品数量(中奖的之后的)
	public int m_nRealDotMoney;     //实际花费的点券(去掉特快专送的点券,显示给接收方)
	public int m_nResult;           //结果
	public int m_nRecvValueFlag;    //是否计算接收者的魅力
	public int m_nOPFlag;           //操作标记：按位表示执行哪些动作，比如:0x01-爆炸双倍 现在值:转身
	public int m_nHistoryStageNumb; //总共获得的物品数量
	public int m_nRoomId;           //接受方房间号
	public int m_nNextNumb;         //下次可以购买物品的数量
	public int m_nParterId;         //VIP标记0-表示非VIP 1-VIP级别1 2-VIP级别2 3-VIP级别3 按等级递增
	public int m_nSkyStage;         //是0-否 1-是 1表示此为天上掉的物品
	public int m_nSendPriceFlag;    //发送者标志   
	public int m_nSendTime;         //结果表示的时间
	public int m_dwScore;                //接收者积分
	public int m_btSendUserHideFlag;     //赠送者隐身标记
	public int m_btRecvUserHideFlag;     //接收者隐身标记,1为隐身
	public int m_nRecvUserType;          //接收者用户类型
	public int m_dwRecvRoomId;           //接收者房间ID
	public int m_dwStagePrice;           //单个物品价格

	//额外信息
	public String m_strSndUserName = "";
	/**
	 * Only SetData's trailing block or the JSON constructor fill the two name strings; SetData2
	 * leaves them untouched.
	 */
	public String m_strRcvUserName = "";
	
	public PresentStageResInfo()
	{
		Init();
	}
	
	/**
	 * Copies each field from the key of the same name in the order listed. The first missing or
	 * non-numeric key throws and the stack trace is printed. Every field after that key keeps its
	 * default of 0 or the empty string, since Init is not called here.
	 */
	public PresentStageResInfo(JSONObject json)
	{
		try
		{
			m_nSize             = json.getInt("m_nSize");
			m_nDataLen          = json.getInt("m_nDataLen");
			m_nUserID           = json.getInt("m_nUserID");
			m_nDestUserID       = json.getInt("m_nDestUserID");
			m_nStageID          = json.getInt("m_nStageID");
			m_nStageNumb        = json.getInt("m_nStageNumb");
			m_nDotMoney         = json.getInt("m_nDotMoney");
			m_nRealStageNumb    = json.getInt("m_nRealStageNumb");
			m_nRealDotMoney     = json.getInt("m_nRealDotMoney");
			m_nResult           = json.getInt("m_nResult");
			m_nRecvValueFlag    = json.getInt("m_nRecvValueFlag");
			m_nOPFlag           = json.getInt("m_nOPFlag");
			m_nHistoryStageNumb = json.getInt("m_nHistoryStageNumb");
			m_nRoomId           = json.getInt("m_nRoomId");
			m_nNextNumb         = json.getInt("m_nNextNumb");
			m_nParterId         = json.getInt("m_nParterId");
			m_nSkyStage         = json.getInt("m_nSkyStage");
			m_nSendPriceFlag    = json.getInt("m_nSendPriceFlag");
			m_nSendTime         = json.getInt("m_nSendTime");
			m_dwScore           = json.getInt("m_dwScore");
			m_btSendUserHideFlag= json.getInt("m_btSendUserHideFlag");
			m_btRecvUserHideFlag= json.getInt("m_btRecvUserHideFlag");
			m_nRecvUserType     = json.getInt("m_nRecvUserType");
			m_dwRecvRoomId      = json.getInt("m_dwRecvRoomId");
			m_dwStagePrice      = json.getInt("m_dwStagePrice");
			m_strSndUserName = json.getString("m_strSndUserName");
			m_strRcvUserName = json.getString("m_strRcvUserName");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the five characters &, <, >, double quote and single quote with entities, so a user
	 * name cannot open tags or end the android_user_id attribute early. For example, a<b&c becomes
	 * a&lt;b&amp;c, and null comes back as null.
	 */
	private static String escapeHtml(String text)
	{
		if(text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Resets every int field to 0 and both names to the empty string. The no-argument constructor
	 * relies on this, and calling it before reusing an instance clears names that an earlier
	 * decode left behind.
	 */
	public void Init()
	{
		m_nSize             = 0;
		m_nDataLen          = 0;
		m_nUserID           = 0;
		m_nDestUserID       = 0;
		m_nStageID          = 0;
		m_nStageNumb        = 0;
		m_nDotMoney         = 0;
		m_nRealStageNumb    = 0;
		m_nRealDotMoney     = 0;
		m_nResult           = 0;
		m_nRecvValueFlag    = 0;
		m_nOPFlag           = 0;
		m_nHistoryStageNumb = 0;
		m_nRoomId           = 0;
		m_nNextNumb         = 0;
		m_nParterId         = 0;
		m_nSkyStage         = 0;
		m_nSendPriceFlag    = 0;
		m_nSendTime         = 0;
		m_dwScore           = 0;
		m_btSendUserHideFlag= 0;
		m_btRecvUserHideFlag= 0;
		m_nRecvUserType     = 0;
		m_dwRecvRoomId      = 0;
		m_dwStagePrice      = 0;
		m_strSndUserName     = "";
		m_strRcvUserName     = "";
	}

	/**
	 * Decodes a fixed 68-byte header and then an optional trailing block of m_nDataLen bytes
	 * holding the two names. The header is two 2-byte sizes, seven ints, a short, two bytes, two
	 * ints, four bytes, two ints, two bytes, a short and two ints.
	 */
	public void SetData(ChannelBuffer btData)
	{
		// Reading always starts at offset 0, whatever the buffer's earlier position. The writer
		// index is pushed to capacity so every allocated byte counts as readable.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		// Multi-byte fields use the byte order of the buffer passed in; bytes and shorts are
		// sign-extended into their int fields.
		m_nSize             = btData.readShort();
		m_nDataLen          = btData.readShort();
		m_nUserID           = btData.readInt();
		m_nDestUserID       = btData.readInt();
		m_nStageID          = btData.readInt();
		m_nStageNumb        = btData.readInt();
		m_nDotMoney         = btData.readInt();
		m_nRealStageNumb    = btData.readInt();
		m_nRealDotMoney     = btData.readInt();
		m_nResult           = btData.readShort();
		m_nRecvValueFlag    = btData.readByte();
		m_nOPFlag           = btData.readByte();		
		m_nHistoryStageNumb = btData.readInt();
		m_nRoomId           = btData.readInt();
		m_nNextNumb         = btData.readByte();
		m_nParterId         = btData.readByte();
		m_nSkyStage         = btData.readByte();
		m_nSendPriceFlag    = btData.readByte();	
		m_nSendTime         = btData.readInt();
		m_dwScore           = btData.readInt();
		m_btSendUserHideFlag= btData.readByte();
		m_btRecvUserHideFlag= btData.readByte();		
		m_nRecvUserType     = btData.readShort();
		m_dwRecvRoomId      = btData.readInt();
		m_dwStagePrice      = btData.readInt();

		//读取额外字段
		if(m_nDataLen >= 4) 
		{
		//数据是 UTF-16LE 编码, 而java中得是UTF16, 所以需要更改字节序
		ChannelBuffer btTemp = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,m_nDataLen);      
		   // Runs only when m_nDataLen is at least 4, the size of the first length prefix. The
		   // block that starts at offset 68 is copied into a new little-endian buffer so its
		   // length prefixes are read low byte first, matching the text encoding.
		   btData.readBytes(btTemp,0,m_nDataLen);
		   btTemp.readerIndex(0);
		   btTemp.writerIndex(btTemp.capacity());
		   // Block layout: a 4-byte byte count, that many bytes of sender name, another 4-byte
		   // count, then the receiver name. nLeft counts the block bytes consumed so far.
		   int nLen = btTemp.readInt(); //用户名字的长度
		   int nLeft = 0 + 4;
		   
		   // Each check stops decoding when the next piece would run past m_nDataLen, and any name
		   // not yet read keeps its earlier value. Example with m_nDataLen 20: a first count of 6
		   // gives 4+6=10, so the sender name is 3 characters. Then 10+4=14 still allows the
		   // second count, and a second count of 6 gives 14+6=20, which still fits.
		   if(nLeft+nLen > m_nDataLen) return; //检查
		   
		   m_strSndUserName = btTemp.readBytes(nLen).toString(Charset.forName("UTF-16LE"));
		   nLeft = nLeft + nLen;
		   
		   if(nLeft + 4 > m_nDataLen)   return; //检查
		   
		   nLen = btTemp.readInt(); //用户名字的长度  
		   nLeft = nLeft + 4;
		   if(nLeft + nLen > m_nDataLen) return; //检查		   
		   
		   // readBytes returns a new buffer of exactly nLen bytes, so decoding from 0 to its
		   // capacity yields the whole receiver name.
		   btTemp = btTemp.readBytes(nLen);      
		   btTemp.readerIndex(0);
		   btTemp.writerIndex(btTemp.capacity());
		   m_strRcvUserName = btTemp.toString(0,btTemp.capacity(), Charset.forName("UTF-16LE"));		   		   
		 }
	}
	
	/**
	 * Uses the same 68-byte fixed layout as SetData but reads no trailing block, so both name
	 * fields keep whatever they held before.
	 */
	public void SetData2(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nSize             = btData.readShort();
		m_nDataLen          = btData.readShort();
		m_nUserID           = btData.readInt();
		m_nDestUserID       = btData.readInt();
		m_nStageID          = btData.readInt();
		m_nStageNumb        = btData.readInt();
		m_nDotMoney         = btData.readInt();
		m_nRealStageNumb    = btData.readInt();
		m_nRealDotMoney     = btData.readInt();
		m_nResult           = btData.readShort();
		m_nRecvValueFlag    = btData.readByte();
		m_nOPFlag           = btData.readByte();		
		m_nHistoryStageNumb = btData.readInt();
		m_nRoomId           = btData.readInt();
		m_nNextNumb         = btData.readByte();
		m_nParterId         = btData.readByte();
		m_nSkyStage         = btData.readByte();
		m_nSendPriceFlag    = btData.readByte();	
		m_nSendTime         = btData.readInt();
		m_dwScore           = btData.readInt();
		m_btSendUserHideFlag= btData.readByte();
		m_btRecvUserHideFlag= btData.readByte();		
		m_nRecvUserType     = btData.readShort();
		m_dwRecvRoomId      = btData.readInt();
		m_dwStagePrice      = btData.readInt();		
	}
	
	/**
	 * Builds the HTML line "sender to receiver gives gift, N units in total" for the chat web
	 * view. Each party is an anchor whose android_user_id carries the numeric id, and the count
	 * shown is m_nRealStageNumb rather than the requested m_nStageNumb.
	 */
	public String getWebViewMessage(Gift gift){
		SocketsServer socketThread = SocketsServer.getInstance();
		
		StringBuilder result = new StringBuilder();
             
		// The sender's user flags are looked up through the SocketsServer singleton rather than
		// taken from this record.
		UserInfoEx infoEx = socketThread.getUserInfoByid(m_nUserID);
				
		// The sender gets the mystery-person label only when the flags mark them hidden and the
		// local user's room flags and id do not grant sight of hidden users. In both branches the
		// local user sees the word for "you" for their own sends.
		if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1 && !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
			String tempString = "";
			if(m_nUserID == Utility.user.getmUserid())
				tempString = "您";
			else
				tempString = "神秘人";
			result.append("<a class=\"person\" android_user_id=\""+ m_nUserID +"\">"+ tempString + "</a>");
		}else{
			String tempString = "";
			if(m_nUserID == Utility.user.getmUserid())
				tempString = "您";
			else
				tempString = escapeHtml(m_strSndUserName);
			result.append("<a class=\"person\" android_user_id=\""+ m_nUserID +"\">"+ tempString + "</a>");
		}
		result.append(" 向 ");
		String tempString = "";
		if(m_nDestUserID == Utility.user.getmUserid())
			tempString = "您";
		else
			tempString = escapeHtml(m_strRcvUserName);
		result.append("<a class=\"person\" android_user_id=\"" + m_nDestUserID + "\">" + tempString + "</a>");
		result.append(" 送 ");
		// The gift's cached image path is used as the img source at a fixed 40x40 size.
		result.append("<img height=\"40\" width=\"40\" src=\"" + gift.getCachePath() + "\">");
		result.append(gift.getStagename());
		result.append("，共");
		result.append(m_nRealStageNumb);
		result.append(gift.getUnit());
					
		return result.toString(); 
	}
	
	/**
	 * Builds the plain-text horn announcement for a gift, paired with the gift's image URL. It
	 * names the room number and the local user's nickname and id from Utility.user as the sender,
	 * then the receiver name and id, the count, the unit and the gift name.
	 */
	public HornMess getWebHornMessage(Gift gift){
		StringBuffer hornMess = new StringBuffer();
		
		hornMess.append(m_nRoomId);
		hornMess.append("房间的");
		hornMess.append(Utility.user.getNickname());
		hornMess.append("(");
		hornMess.append(Utility.user.getUserid());
		hornMess.append(")赠送给 ");
		hornMess.append(m_strRcvUserName);
		hornMess.append("(");
		hornMess.append(m_nDestUserID);
		hornMess.append(") ");
		hornMess.append(m_nRealStageNumb);
		hornMess.append(gift.getUnit());
		hornMess.append(gift.getStagename());
		return new HornMess(hornMess.toString(), gift.getImageurl());
	}
	
	/**
	 * Returns markup only for room-wide gifts, as judged by RoomUtils.isRoomGift, that the local
	 * user did not receive; in every other case the result is the empty string.
	 */
	public String getWebViewMessageForRoomGift(Boolean isShow, Gift gift){
		StringBuilder result = new StringBuilder();
		if(RoomUtils.isRoomGift(m_nStageID)){
			if(m_nDestUserID != Utility.user.getmUserid()){
				// The first two entries of Constants.ROOM_GIFT_IDS and any other room gift share
				// the same structure and differ only in the verb and closing phrase. Here the
				// sender is masked whenever the packet's own hide flag is 1, with no permission
				// check.
				if(m_nStageID == Constants.ROOM_GIFT_IDS[0]){
					//显示神秘人
					if(m_btSendUserHideFlag == 1){
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">神秘人</a>");
					}else{
						String tempString = "";
						if(m_nUserID == Utility.user.getmUserid())
							tempString = "您";
						else
							tempString = escapeHtml(m_strSndUserName);
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + tempString + "</a>");
					}
					
					result.append(" 在房间召唤了 ");
					result.append("<img height=\"40\" width=\"40\" src=\"" + gift.getCachePath() + "\">");
					result.append(gift.getStagename() + ",");
					result.append("房间顿时金光闪闪!");
					
					// When isShow is true, the amount picked up is taken from m_nRealDotMoney and
					// appended after the closing phrase.
					if(isShow){
						result.append("恭喜您捡到");
						result.append(m_nRealDotMoney);
						result.append("点券");
					}
				}else if(m_nStageID == Constants.ROOM_GIFT_IDS[1]){
					//显示神秘人
					if(m_btSendUserHideFlag == 1){
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">神秘人</a>");
					}else{
						String tempString = "";
						if(m_nUserID == Utility.user.getmUserid())
							tempString = "您";
						else
							tempString = escapeHtml(m_strSndUserName);
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + tempString + "</a>");
					}
					result.append(" 在房间绽放了 ");
					result.append("<img height=\"40\" width=\"40\" src=\"" + gift.getCachePath() + "\">");
					result.append(gift.getStagename() + ",");
					result.append("房间顿时星光四射!");
					
					if(isShow){
						result.append("恭喜您捡到");
						result.append(m_nRealDotMoney);
						result.append("点券");
					}
					
				}else{
					//显示神秘人
					if(m_btSendUserHideFlag == 1){
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">神秘人</a>");
					}else{
						String tempString = "";
						if(m_nUserID == Utility.user.getmUserid())
							tempString = "您";
						else
							tempString = escapeHtml(m_strSndUserName);
						result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + tempString + "</a>");
					}
					result.append(" 在房间请来了 ");
					result.append("<img height=\"40\" width=\"40\" src=\"" + gift.getCachePath() + "\">");
					result.append(gift.getStagename() + ",");
					result.append("房间顿时五彩缤纷!");
					
					if(isShow){
						result.append("恭喜您捡到");
						result.append(m_nRealDotMoney);
						result.append("点券");
					}
				}
			}
		}
		return result.toString(); 
	}
	
	/**
	 * Builds the win announcement. It shows the sender (masked when m_btSendUserHideFlag is 1),
	 * the gift, an image plus count for each prize tier with a nonzero count, and then
	 * winningInfo's total. Own sends are recognised here through getUserid, not getmUserid.
	 */
	public String getWinningWebViewMessage(WinTotalInfo winningInfo, Gift gift){
		StringBuilder result = new StringBuilder();
		
		if(m_btSendUserHideFlag == 1){
			result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">神秘人</a>");
		}else{
			String tempString = "";
			if(m_nUserID == Utility.user.getUserid())
				tempString = "您";
			else
				tempString = escapeHtml(m_strSndUserName);
			result.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + tempString + "</a>");
		}
		
		result.append(" 送出 ");
		result.append("<img height=\"40\" width=\"40\" src=\"" + gift.getCachePath() + "\">");
		result.append(gift.getStagename());
		result.append("，喜中");
		// Tiers with a zero count are skipped. For counts 2, 0 and 1 the output lists the 10 image
		// x2 and the 500 image x1, each followed by a comma, before the total.
		if(winningInfo.m_dwWinCount10 > 0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_10.png\">");
			result.append("x" + winningInfo.m_dwWinCount10 + ",");
		}
		if(winningInfo.m_dwWinCount50 > 0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_50.png\">");
			result.append("x" + winningInfo.m_dwWinCount50 + ",");
		}
		if(winningInfo.m_dwWinCount500 > 0){
			result.append("<img src=\"file:///android_res/drawable/gg_room_winning_500.png\">");
			result.append("x" + winningInfo.m_dwWinCount500 + ",");
		}
		result.append("获得");
		result.append(winningInfo.m_dwWinTotalDotMoney);
		result.append("点券");
		
		return result.toString();
	}
}
