/*
 * Describes one room parsed from a server JSON object and tracks which server address a client
 * should connect to. The constructor picks srvip and port from one of two address pairs according
 * to Utility.baseInfo.getIpType(), and it also keeps both pairs. changeSerIpAndPort later
 * overwrites srvip and port by cycling through srvlist. That list starts empty and must be filled
 * through setSrvlist before rotation has any effect.
 */
package com.telvivex.androidtv.dal;

import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Room implements Serializable
{
	 private static final long serialVersionUID = 4467805861747816136L;
	 private int roomid;
	 private int stagestartype;
	 private String roomname;
	 private int usercount;
	 private String image;
	 private int roomexp;
	 private int isonline;
	 private int tuijian;
	 private int onlineuser;
	 private int mngerid;
	 private int level;
	 private String mngeridname;
	 private String beginTime; //秀场开播时间
	
	 private int sex;
	 /**
	  * Current connection address; it holds the chosen pair after construction and is replaced on
	  * each changeSerIpAndPort call.
	  */
	 private String srvip;
	 private int port;
	 
	 private String roomipaddr_ctc;
	 private int port_ctc;
	 private String roomipaddr_cnc;
	 private int port_cnc;
	 private int parterid;
	/* 0 手机直播
	 * 1 视频直播
	 * 2 可见可说
	 * 3 对遥
	 * 4 购物
	 * 5 两人对框
	 * 6 一人直播粤语
	 * 7 一人直播普通话
	 */
	 private int roomflag;
	 /**
	  * Stored as read, or as an empty string when absent; nothing in this class turns it into
	  * srvlist entries.
	  */
	 private String agentsrvlist;
	 private List<TsIpAndPort> srvlist =new ArrayList<TsIpAndPort>();
	 /**
	  * Index of the next srvlist entry to use; it only grows, is wrapped by modulo, and is not
	  * reset when setSrvlist swaps the list.
	  */
	 private int serIndex = 0;
	 
	private int roomInCnt = 0;
	private int hasDetail=0;
	

	public Room() {
	}

	/**
	 * Exceptions are swallowed without logging. The required keys come first, so a missing one
	 * skips everything after it, including the optional defaults: roomflag then stays 0 rather
	 * than Constants.xiuRoomFlag, agentsrvlist stays null rather than empty, and srvip may stay
	 * null.
	 */
	public Room(JSONObject obj) {
		try {
			this.roomid = obj.getInt("roomid");
			this.roomname = obj.getString("roomname");
			// usercount is read as a string and converted with Utility.toInt rather than getInt.
			this.usercount 
		= Utility.toInt(obj.getString("usercount"));
			this.image = obj.getString("image");
			this.roomexp = obj.getInt("roomexp");
			this.isonline = obj.getInt("isonline");
			this.tuijian = obj.getInt("tuijian");
			this.onlineuser = obj.getInt("onlineuser");
			this.mngerid = obj.getInt("mngerid");
			this.level = obj.getInt("level");
			this.mngeridname = obj.getString("mngeridname");
			this.sex = obj.getInt("sex");
			

			
			// Type 0 selects the ctc pair and any other value the cnc pair; the same four keys are
			// read again below so both pairs remain available.
			if (Utility.baseInfo.getIpType() == 0) {
				this.srvip = obj.getString("roomipaddr_ctc");
				this.port = obj.getInt("port_ctc");
			}
			else 
			{
				this.srvip = obj.getString("roomipaddr_cnc");
				this.port = obj.getInt("port_cnc");
			}
			this.roomipaddr_ctc = obj.getString("roomipaddr_ctc");
			this.port_ctc = obj.getInt("port_ctc");
			this.roomipaddr_cnc = obj.getString("roomipaddr_cnc");
			this.port_cnc = obj.getInt("port_cnc");
			// Optional keys: has() keeps getInt from throwing for an absent key, and absent values
			// fall back to 0, 0, Constants.xiuRoomFlag and an empty string.
			if(obj.has("stagestartype") && obj.get("stagestartype")!=null){
				this.stagestartype = obj.getInt("stagestartype");
			}else{
				this.stagestartype = 0;
			}
			if(obj.has("parterid") && obj.get("parterid")!=null){
				this.parterid = obj.getInt("parterid");
			}else{
				this.parterid = 0;
			}
			if(obj.has("roomflag")&&obj.get("roomflag")!=null){
				this.roomflag = obj.getInt("roomflag");
			}else{
				this.roomflag = Constants.xiuRoomFlag;
			}
			if(obj.has("agentsrvlist")&&obj.get("agentsrvlist")!=null){
				this.agentsrvlist = obj.getString("agentsrvlist");
			}else{
				this.agentsrvlist= "";
			}
			// No fallback here, so beginTime stays null when the key is absent.
			if(obj.has("beginTime")){
				this.beginTime = obj.getString("beginTime");
			}
			
		} catch (Exception e) {
		}
	}

	
	public int getStagestartype() {
		return stagestartype;
	}

	public void setStagestartype(int stagestartype) {
		this.stagestartype = stagestartype;
	}

	public int getRoomid() {
		return roomid;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getRoomexp() {
		return roomexp;
	}

	public void setRoomexp(int roomexp) {
		this.roomexp = roomexp;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}


	public String getSrvip() {
		return srvip;
	}

	public void setSrvip(String srvip) {
		this.srvip = srvip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTuijian() {
		return tuijian;
	}

	public void setTuijian(int tuijian) {
		this.tuijian = tuijian;
	}
	
	
	public int getOnlineuser() {
		return onlineuser;
	}

	public void setOnlineuser(int onlineuser) {
		this.onlineuser = onlineuser;
	}

	public int getMngerid() {
		return mngerid;
	}

	public void setMngerid(int mngerid) {
		this.mngerid = mngerid;
	}
	
	

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMngeridname() {
		return mngeridname;
	}

	public void setMngeridname(String mngeridname) {
		this.mngeridname = mngeridname;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getParterid() {
		return parterid;
	}

	public void setParterid(int parterid) {
		this.parterid = parterid;
	}

	public int getRoomflag() {
		return roomflag;
	}

	public void setRoomflag(int roomflag) {
		this.roomflag = roomflag;
	}

	public String getAgentsrvlist() {
		return agentsrvlist;
	}

	public void setAgentsrvlist(String agentsrvlist) {
		this.agentsrvlist = agentsrvlist;
	}

	public List<TsIpAndPort> getSrvlist() {
		return srvlist;
	}

	public void setSrvlist(List<TsIpAndPort> srvlist) {
		this.srvlist = srvlist;
	}
	
	public String getRoomipaddr_ctc() {
		return roomipaddr_ctc;
	}

	public void setRoomipaddr_ctc(String roomipaddr_ctc) {
		this.roomipaddr_ctc = roomipaddr_ctc;
	}

	public int getPort_ctc() {
		return port_ctc;
	}

	public void setPort_ctc(int port_ctc) {
		this.port_ctc = port_ctc;
	}

	public String getRoomipaddr_cnc() {
		return roomipaddr_cnc;
	}

	public void setRoomipaddr_cnc(String roomipaddr_cnc) {
		this.roomipaddr_cnc = roomipaddr_cnc;
	}

	public int getPort_cnc() {
		return port_cnc;
	}

	public void setPort_cnc(int port_cnc) {
		this.port_cnc = port_cnc;
	}

	// Rotates to the next server in srvlist and makes it the current address
	public void changeSerIpAndPort()
	{
		// A null or empty list leaves srvip and port unchanged.
		if(srvlist==null||srvlist.size()==0)
		{
			return;
		}
		// Wraps the index. With 3 entries, serIndex 3 becomes 0; if the list is replaced by one of
		// 2 entries while serIndex is 5, it becomes 1.
		if(serIndex>= srvlist.size())
		{
			serIndex%=srvlist.size();
		}
		if(serIndex<srvlist.size())
		{
			TsIpAndPort itemTs = srvlist.get(serIndex);
			this.setSrvip(itemTs.getIpaddress());
			this.setPort(itemTs.getPort());
			// Advancing after use makes successive calls take entries 0, 1, 2, 0, ... for a
			// 3-entry list.
			serIndex++;
		}
	}
	
	public int getRoomInCnt() {
		return roomInCnt;
	}

	public void setRoomInCnt(int roomInCnt) {
		this.roomInCnt = roomInCnt;
	}

	public int getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(int hasDetail) {
		this.hasDetail = hasDetail;
	}

	
}
