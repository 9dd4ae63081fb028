/*
 * Holds a user id and three level values read from same-named JSON keys. A missing key stops the
 * reading, leaving later fields at 0 after the exception is printed.
 */
package com.telvivex.androidtv.sockets;

import org.json.JSONObject;

public class UserInfoChange
{
	public int m_nUserId; 
	public int richLevel;
	public int hostLevel;
	public int userLevel;
			
	public UserInfoChange()
	{
		Init();
	}
	
	public UserInfoChange(JSONObject userChange) {
		try {
			m_nUserId = userChange.getInt("m_nUserId");
			richLevel = userChange.getInt("richLevel");
			hostLevel = userChange.getInt("hostLevel");
			userLevel = userChange.getInt("userLevel");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_nUserId = 0;
		richLevel = 0;
		hostLevel = 0;
		userLevel = 0;
	};	
		
};
