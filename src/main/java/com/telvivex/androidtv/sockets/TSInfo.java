package com.telvivex.androidtv.sockets;

import org.json.JSONObject;

/**
 * The room's A/V (TS) server list (code 28): szTsList is "ip[:port],...;ip[:port],..." (CTC;CNC),
 * a missing port defaulting to m_nTsPort or m_nTsPort_CNC. JSON keys are the field names.
 */
public class TSInfo
{
	public String szTsList = "";
	public int m_nTsPort;
	public int m_nTsPort_CNC;
	
	public TSInfo()
	{
		Init();
	}
	
	public TSInfo(JSONObject json)
	{
		// A missing or mistyped key stops parsing there; that field and the ones after it stay ""
		// or 0.
		try
		{
			// getString throws when the key is absent, so an empty list arrives as "" rather than
			// null.
			szTsList = json.getString("szTsList");
			m_nTsPort = json.getInt("m_nTsPort");
			m_nTsPort_CNC = json.getInt("m_nTsPort_CNC");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		szTsList = "";
		m_nTsPort = 0;
		m_nTsPort_CNC = 0;
	}
}
