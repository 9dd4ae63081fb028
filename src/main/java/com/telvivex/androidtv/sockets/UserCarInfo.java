package com.telvivex.androidtv.sockets;

import org.json.JSONObject;

/**
 * A user entering the room with a car (code 32). JSON keys are the field names.
 */
public class UserCarInfo
{
	public int nUserId;
	public int nCarTypeId;		//座驾图片id, 对应 Car.getCarimageid()
	public String szCarName = "";
	
	public UserCarInfo()
	{
		Init();
	}
	
	public UserCarInfo(JSONObject json)
	{
		// A missing key stops parsing there; that field and the ones after it stay 0 or "".
		try
		{
			nUserId = json.getInt("nUserId");
			nCarTypeId = json.getInt("nCarTypeId");
			szCarName = json.getString("szCarName");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		nUserId = 0;
		nCarTypeId = 0;
		szCarName = "";
	}
}
