/*
 * Carries three ints (kind, stage id and flag), either passed in directly or read from a JSON
 * object, plus an effect time string that only its setter fills.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class HostStarInfo implements Serializable{
	
	private static final long serialVersionUID = 2680061497022141944L;
	private int kind;
	private int stageId;
	private int flag;
	
	private  String effecttime ;

	public HostStarInfo(){
		
	}
	public HostStarInfo(int kind,int stageid,int flag)
	{
		this.kind=kind;
		this.stageId=stageid;
		this.flag=flag;
	}
	
	/**
	 * A missing or non-integer key stops parsing at that point; the trace is printed and later
	 * fields stay 0. effecttime is not read here.
	 */
	public HostStarInfo(JSONObject obj)
	{
		try 
		{
			this.kind=obj.getInt("kind");
			this.stageId=obj.getInt("stageId");
			this.flag=obj.getInt("flag");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getStageId() {
		return stageId;
	}
	public void setStageId(int stageId) {
		this.stageId = stageId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getEffecttime() {
		return effecttime;
	}
	public void setEffecttime(String effecttime) {
		this.effecttime = effecttime;
	}

}
