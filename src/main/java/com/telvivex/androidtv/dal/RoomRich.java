/*
 * Holds one user's ranking entry parsed from JSON, with two constructor shapes chosen by a flag.
 * All numeric fields are Integer, so any field a constructor does not read stays null, and
 * unboxing such a getter result into an int throws NullPointerException. headimagepath and
 * userrank are filled only through setters.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public  class RoomRich implements Serializable{
	 private static final long serialVersionUID = 4467805861747816136L;
	 private Integer userid;
	 private String username;
	 private String avarter;
	 private Integer richrank;
	 private Integer viprank;
	 private Integer compererank;
	 private Integer userrank;
	 private String headimagepath;
	 private Integer stageid;
	 private Integer stagenum;
	 private String stagename;
	 private String giftpath;
	 private Integer consumption;
	 
	 /**
	  * Reads the six base keys; a JSONException stops parsing there, prints the trace and leaves
	  * the remaining fields null.
	  */
	 public RoomRich(JSONObject obj) {
		 try {
			userid = obj.getInt("userid");
			username = obj.getString("username");
			avarter = obj.getString("avarter");
			richrank = obj.getInt("richrank");
			viprank = obj.getInt("viprank");
			compererank = obj.getInt("compererank");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 /**
	  * flag 1 adds stage and gift keys to the base set. flag 2 reads userrank and consumption
	  * instead of compererank. Any other flag reads nothing and leaves every field null.
	  */
	 public RoomRich(JSONObject obj,int flag){
		 try {
		 if(flag == 1){
			userid = obj.getInt("userid");
			username = obj.getString("username");
			avarter = obj.getString("avarter");
			richrank = obj.getInt("richrank");
			viprank = obj.getInt("viprank");
			compererank = obj.getInt("compererank");
			stageid = obj.getInt("stageid");
			stagenum = obj.getInt("stagenum");
			stagename = obj.getString("stagename");
			// giftpath is filled from the key giftPic, not giftpath.
			giftpath = obj.getString("giftPic");
		 }
		 else if(flag == 2){
			 userid = obj.getInt("userid");
			 username = obj.getString("username");
			 avarter = obj.getString("avarter");
			 richrank = obj.getInt("richrank");
			 // Under flag 2 the JSON userrank value goes into viprank, so getViprank returns it
			 // while getUserrank stays null.
			 viprank = obj.getInt("userrank");
			 // consumption is set only on this path; flag 1 and the one-argument constructor leave
			 // it null.
			 consumption = obj.getInt("consumption");
		 }
		 } catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 public Integer getUserid() {
		return userid;
	}
	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvarter() {
		return avarter;
	}
	public void setAvarter(String avarter) {
		this.avarter = avarter;
	}
	public Integer getRichrank() {
		return richrank;
	}
	public void setRichrank(Integer richrank) {
		this.richrank = richrank;
	}
	
	public Integer getCompererank() {
		return compererank;
	}
	public void setCompererank(Integer compererank) {
		this.compererank = compererank;
	}
	    
	
	public String getHeadimagepath() {
		return headimagepath;
	}
	public void setHeadimagepath(String headimagepath) {
		this.headimagepath = headimagepath;
	}
	public Integer getUserrank() {
		return userrank;
	}
	public void setUserrank(Integer userrank) {
		this.userrank = userrank;
	}
	
	public Integer getViprank() {
		return viprank;
	}
	public void setViprank(Integer viprank) {
		this.viprank = viprank;
	}
	public Integer getStageid() {
		return stageid;
	}
	public void setStageid(Integer stageid) {
		this.stageid = stageid;
	}
	public Integer getStagenum() {
		return stagenum;
	}
	public void setStagenum(Integer stagenum) {
		this.stagenum = stagenum;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	public String getGiftpath() {
		return giftpath;
	}
	public void setGiftpath(String giftpath) {
		this.giftpath = giftpath;
	}
	public Integer getConsumption() {
		return consumption;
	}
	public void setConsumption(Integer consumption) {
		this.consumption = consumption;
	}




}
