package com.telvivex.androidtv.sockets;

import org.json.JSONObject;

/**
 * Answer to a horn or fly-screen send (code 19). JSON keys are the field names.
 */
public class SendHornResInfo
{
	public int m_nErrorCode;		//0 成功, 其他 余额不足
	public int m_nValue;			//花费的点券
	
	public SendHornResInfo()
	{
		Init();
	}
	
	/**
	 * A missing m_nErrorCode leaves both fields 0, which reads as success with nothing charged.
	 */
	public SendHornResInfo(JSONObject json)
	{
		try
		{
			m_nErrorCode = json.getInt("m_nErrorCode");
			m_nValue = json.getInt("m_nValue");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_nErrorCode = 0;
		m_nValue = 0;
	}
}
