/*
 * Decodes a horn broadcast packet into a type code, a sender name and the message text. It then
 * formats them either as an HTML block for the web view or as a one-line scrolling string. SetData
 * or the JSON constructor fills the fields, and getWebMess and getWebFlipMess only read them.
 * Sender names are fully escaped, while message text goes through escapeMarkup, which leaves
 * ampersands alone.
 */
package com.telvivex.androidtv.sockets;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class RecvHornInfo
{
	/**
	 * These are the values of wCmd. getWebMess labels user horns (0), system horns (1) and the
	 * three prize kinds (3, 5, 6), and returns an empty string for every other code.
	 */
	private static final int USER_LHORN_MESSAGE = 0;
	private static final int SYSTEM_LHORN_MESSAGE = 1;
	private static final int SYSTEM_STAGE_MESSAGE = 2;
	private static final int SYSTEM_GOLDENEGG_MESSAGE = 3;			//幸运礼物喇叭
	private static final int SYSTEM_MANAGER_MESSAGE = 4;
	private static final int SYSTEM_LUCKY_MESSAGE = 5;
	private static final int SYSTEM_STAGEINFO_MESSAGE = 6;			//中奖积分+经验
	private static final int SYSTEM_HORNINFO_MESSAGE = 7;			//只有滚动信息
	
	public int wCmd;	
	public int wLen; 	
	public String m_strSendUserName; 
	public String m_strMsg;	

	public RecvHornInfo()
	{
		Init();	
	}

	public void Init()
	{
		wCmd = 0;
		wLen = 0;
		m_strSendUserName = "";
		m_strMsg = "";	
	}

	/**
	 * Unlike the no-argument constructor, this one does not call Init and silently drops any
	 * exception, so fields after a missing key stay at 0 or null.
	 */
	public RecvHornInfo(JSONObject json)
	{
		try
		{
			wCmd = json.getInt("wCmd");
			wLen = json.getInt("wLen");
			m_strSendUserName = json.getString("m_strSendUserName");
			m_strMsg = json.getString("m_strMsg");
		}
		catch(Exception e)
		{}
	}

	/**
	 * Expects at least 512 bytes: the first byte is the type, bytes 1 to 99 are skipped, and bytes
	 * 100 to 511 are 412 bytes of UTF-16LE text. A shorter buffer makes readBytes throw.
	 */
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		String strMsg = "";
		String strTemp = ":" + "\r\n";
		wCmd = btData.readByte();
		wLen = 512;
		btData.readerIndex(100); //跳过前100字节
		if( 	wLen > 100 )
		{
			strMsg = btData.readBytes(wLen-100).toString(Charset.forName("UTF-16LE"));			
			// Splits the text at the first colon followed by CRLF: for "Tom(12):\r\nhello" the
			// sender becomes "Tom(12)" and the message "hello". Without that marker the whole text
			// becomes the message and the sender is empty.
			int nPos = strMsg.indexOf(strTemp);
			if( nPos >= 0 )
			{
				int nRightPos = nPos + strTemp.length();
				m_strSendUserName = strMsg.substring(0,nPos);
				m_strMsg = strMsg.substring(nRightPos,strMsg.length());
				m_strMsg  = CheckValidateChar(m_strMsg);
				
				return;
			}			
		}
		
		m_strSendUserName = "";		
		m_strMsg = CheckValidateChar(strMsg);				
	}
	
	/**
	 * Removes every CRLF pair but keeps a lone \r or \n, so "a\r\nb\nc" becomes "ab\nc".
	 */
	public String CheckValidateChar(String strMsg)
	{
		String strTemp = "\r\n";
		if( strMsg.indexOf(strTemp) >= 0 )
		{
			Pattern pattern = Pattern.compile("\r\n"); //正则表达式
		     String replacement = ""; //将匹配到的替换成这个
		     Matcher matcher = pattern.matcher(strMsg);
			strMsg = matcher.replaceAll(replacement);
		}
		
		return strMsg;
	}
	
	public String getWebMess(){
		String result = "";
		if(m_strMsg != null && !m_strMsg.equals("")){
			StringBuffer mess = new StringBuffer();
			mess.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
			if(wCmd == USER_LHORN_MESSAGE){
				mess.append("【用户喇叭】");
				// For user horns the sender name is read as name(id): with "Tom(12)" the link id
				// is "12" and the visible text is "Tom:". When no "(" is found, or the first ")"
				// sits at index 0 or 1, the whole name is shown unlinked, followed by a colon.
				int _beg = m_strSendUserName.indexOf("(");
				int _end = m_strSendUserName.indexOf(")");
				if(_beg>-1 && _end>1){
					mess.append(" <a class=\"person\" android_user_id=\"");
					mess.append(escapeHtml(m_strSendUserName.substring(_beg + 1, _end)));
					mess.append("\">");
					mess.append(escapeHtml(m_strSendUserName.substring(0, _beg)));
					mess.append(":");
					mess.append("</a>");
				}else{
					mess.append(escapeHtml(m_strSendUserName));
					mess.append(":");
				}
			}else if(wCmd == SYSTEM_LHORN_MESSAGE){
				mess.append("【系统喇叭】");
			}else if(wCmd == SYSTEM_GOLDENEGG_MESSAGE){
				mess.append("【中奖喇叭】");
			}else if(wCmd == SYSTEM_LUCKY_MESSAGE){
				mess.append("【中奖喇叭】");
			}else if(wCmd == SYSTEM_STAGEINFO_MESSAGE){
				mess.append("【中奖喇叭】");
			}else{
				return "";
			}
			
			mess.append("</span>");
			mess.append(escapeMarkup(m_strMsg));
			mess.append("</div>");
			
			result = mess.toString();
		}
		return result;
	}
	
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
	 * The sending client HTML-encodes horn text (RoomActivity), so its entities stay as they are
	 * and only the characters that make markup are escaped.
	 */
	private static String escapeMarkup(String text)
	{
		return text.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Produces the one-line scrolling form, "name:message", or just the message when there is no
	 * sender name.
	 */
	public String getWebFlipMess(){
		String result = "";
		if(m_strSendUserName != null && !m_strSendUserName.equals(""))
			result = escapeHtml(m_strSendUserName) + ":" + escapeMarkup(m_strMsg);
		else
			result = escapeMarkup(m_strMsg);
		return result;
	}
}
