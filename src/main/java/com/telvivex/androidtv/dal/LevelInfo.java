/*
 * Holds level progress figures as eight ints, each 0 from the no-argument constructor or read from
 * JSON keys of the same names. Callers read them through getters; nothing here computes progress
 * between the current and next thresholds.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

public class LevelInfo implements Serializable
{
	private int levels; //当前等级
	private int levelscore;// 当前累计经验值
	private int thislevelscore; // 起始经验值
	private int nextlevelscore; //下一级经验值
	private int levelp; //当前累计点卡
	private int levelpoint;
	private int thislevelpoint;
	private int nextlevelpoint;
	
	
	/**
	 * Sets every field to 0 explicitly, the same values Java already gives and a failed JSON parse
	 * leaves behind.
	 */
	public LevelInfo()
	{
		levels=0;
		levelscore=0;
		thislevelscore=0;
		nextlevelscore=0;
		levelp=0;
		levelpoint=0;
		thislevelpoint=0;
		nextlevelpoint=0;
	}
	
	/**
	 * Keys are read in field order with getInt, and the first missing or non-integer key ends
	 * parsing. For example, if levelp is absent, levels through nextlevelscore are set and the
	 * last four stay 0.
	 */
	public LevelInfo(JSONObject obj)
	{
		try 
		{
			this.levels= obj.getInt("levels");
			this.levelscore=obj.getInt("levelscore");
			this.thislevelscore=obj.getInt("thislevelscore");
			this.nextlevelscore=obj.getInt("nextlevelscore");
			this.levelp=obj.getInt("levelp");
			this.levelpoint=obj.getInt("levelpoint");
			this.thislevelpoint=obj.getInt("thislevelpoint");
			this.nextlevelpoint=obj.getInt("nextlevelpoint");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public int getLevels() {
		return levels;
	}

	public void setLevels(int levels) {
		this.levels = levels;
	}

	public int getLevelscore() {
		return levelscore;
	}

	public void setLevelscore(int levelscore) {
		this.levelscore = levelscore;
	}

	public int getThislevelscore() {
		return thislevelscore;
	}

	public void setThislevelscore(int thislevelscore) {
		this.thislevelscore = thislevelscore;
	}

	public int getNextlevelscore() {
		return nextlevelscore;
	}

	public void setNextlevelscore(int nextlevelscore) {
		this.nextlevelscore = nextlevelscore;
	}

	public int getLevelp() {
		return levelp;
	}

	public void setLevelp(int levelp) {
		this.levelp = levelp;
	}

	public int getLevelpoint() {
		return levelpoint;
	}

	public void setLevelpoint(int levelpoint) {
		this.levelpoint = levelpoint;
	}

	public int getThislevelpoint() {
		return thislevelpoint;
	}

	public void setThislevelpoint(int thislevelpoint) {
		this.thislevelpoint = thislevelpoint;
	}

	public int getNextlevelpoint() {
		return nextlevelpoint;
	}

	public void setNextlevelpoint(int nextlevelpoint) {
		this.nextlevelpoint = nextlevelpoint;
	}
	
	
	


	private static final long serialVersionUID = 4467805861747816236L;
	

}
