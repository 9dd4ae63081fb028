/*
 * Serializable holder of the address type and three gift-list version numbers, filled from JSON or
 * through setters.
 */
package com.telvivex.androidtv.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * App base settings (the "info" object of /latestSetting). The defaults (ipType 0, versions 0)
 * are used until the reply arrives.
 */
public class BaseInfo implements Serializable
{
	private static final long serialVersionUID = 3047716357286917416L;
	/* 0 电信(ctc), 1 网通(cnc) */
	private int ipType;
	private int latestGiftVersion51;
	private int latestGiftVersion55;
	private int latestGiftVersion98;

	/**
	 * All fields start at 0, so a bare instance reads as ipType 0 with every version 0.
	 */
	public BaseInfo() {
	}

	/**
	 * Reads the four keys in order and stops at the first one that is missing or not an int: if
	 * latestGiftVersion55 is absent, ipType and latestGiftVersion51 are set while 55 and 98 stay
	 * 0.
	 */
	public BaseInfo(JSONObject obj) {
		try {
			this.ipType = obj.getInt("ipType");
			this.latestGiftVersion51 = obj.getInt("latestGiftVersion51");
			this.latestGiftVersion55 = obj.getInt("latestGiftVersion55");
			this.latestGiftVersion98 = obj.getInt("latestGiftVersion98");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getIpType() {
		return ipType;
	}

	public void setIpType(int ipType) {
		this.ipType = ipType;
	}

	public int getLatestGiftVersion51() {
		return latestGiftVersion51;
	}

	public void setLatestGiftVersion51(int latestGiftVersion51) {
		this.latestGiftVersion51 = latestGiftVersion51;
	}

	public int getLatestGiftVersion55() {
		return latestGiftVersion55;
	}

	public void setLatestGiftVersion55(int latestGiftVersion55) {
		this.latestGiftVersion55 = latestGiftVersion55;
	}

	public int getLatestGiftVersion98() {
		return latestGiftVersion98;
	}

	public void setLatestGiftVersion98(int latestGiftVersion98) {
		this.latestGiftVersion98 = latestGiftVersion98;
	}
}
