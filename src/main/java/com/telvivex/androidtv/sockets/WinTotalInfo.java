/*
 * Totals wins for one stage across three multiplier tiers, which default to 10, 50 and 500. An
 * instance is built from those defaults or from a JSON object whose keys match the field names.
 * SetWinInfo then adds each win to the tier whose multiplier matches.
 */
package com.telvivex.androidtv.sockets;

import org.json.JSONObject;

public class WinTotalInfo {
	
	public int			m_nStageID;              	// 期数
	public int			m_dwWinTotalDotMoney;		// 已中奖金总点金数

	public int			m_nWinDouble10;				// 中奖倍率
	public int			m_dwWinCount10;				// 中奖次数

	public int			m_nWinDouble50;				// 中奖倍率
	public int			m_dwWinCount50;				// 中奖次数

	public int			m_nWinDouble500;			// 中奖倍率
	public int			m_dwWinCount500;			// 中奖次数
	
	public WinTotalInfo()
	{
		Init();		
	}
	
	public WinTotalInfo(JSONObject jsObj){
		// A missing or non-integer key is caught and printed; fields read before it keep their
		// values and the rest stay 0, because Init is not called here. For example, a missing
		// m_nWinDouble50 leaves the 50 and 500 multipliers at 0.
		try	{
			m_dwWinTotalDotMoney	= jsObj.getInt("m_dwWinTotalDotMoney");		// 已中奖金总点金数

			m_nWinDouble10 			= jsObj.getInt("m_nWinDouble10");			// 中奖倍率
			m_dwWinCount10			= jsObj.getInt("m_dwWinCount10");			// 中奖次数

			m_nWinDouble50			= jsObj.getInt("m_nWinDouble50");			// 中奖倍率
			m_dwWinCount50			= jsObj.getInt("m_dwWinCount50");			// 中奖次数

			m_nWinDouble500			= jsObj.getInt("m_nWinDouble500");			// 中奖倍率
			m_dwWinCount500			= jsObj.getInt("m_dwWinCount500");			// 中奖次数
			
			m_nStageID				= jsObj.getInt("m_nStageID");				// 期数
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_dwWinTotalDotMoney	= 0;		// 已中奖金总点金数

		m_nWinDouble10			= 10;		// 中奖倍率
		m_dwWinCount10			= 0;		// 中奖次数

		m_nWinDouble50			= 50;		// 中奖倍率
		m_dwWinCount50			= 0;		// 中奖次数

		m_nWinDouble500			= 500;		// 中奖倍率
		m_dwWinCount500			= 0;		// 中奖次数
		
		m_nStageID				= 0;		// 期数
	}
	
	public void SetStageID(int nStageID)
	{
		m_nStageID =nStageID;
	}
	
	public void SetWinInfo(int nWinDouble, int nDotMoney)
	{
		// Multipliers are tested in tier order, so the first equal tier wins, and a multiplier
		// matching none changes no count and no total. Example: SetWinInfo(50, 300) raises the 50
		// count by one and the total by 300.
		if (nWinDouble == m_nWinDouble10)
		{
			m_dwWinCount10++;
			m_dwWinTotalDotMoney +=nDotMoney;
		}
		else if (nWinDouble == m_nWinDouble50)
		{
			m_dwWinCount50++;
			m_dwWinTotalDotMoney +=nDotMoney;
		}
		else if (nWinDouble == m_nWinDouble500)
		{
			m_dwWinCount500++;
			m_dwWinTotalDotMoney +=nDotMoney;
		}
	}
}
