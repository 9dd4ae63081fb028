/*
 * Carries a room's audio and video settings. Init fills the defaults, the JSON constructor copies
 * keys of the same names, and SetData decodes the settings from a 20-byte binary record.
 */
package com.telvivex.androidtv.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class RoomAVSetting
{
	public int m_nVideoWide;         //像素
	public int m_nVideoHeight;       //像素
	public int m_btVideoframe;       //帧率
	public int m_btVideoQuality;     //压缩质量
	public int m_btVideoType;        //H264
	public int m_btAudioType;        //音频格式
	public int m_btAudioChannels;    //频道个数
	public int m_btResver1;			 //保留1
	public int m_btResver2;          //保留2
	public int m_btResver3;          //保留3
	public int m_nAudioBitRate;      //音频码流
	public int m_nAudioSample;       //音频采样	
	
	public RoomAVSetting()
	{
		Init();
	}
	
	/**
	 * Sets the defaults: 352x288 video at 9 frames per second with quality 15, and audio type 1 in
	 * stereo with a 48000 bit rate and a 44100 sample rate.
	 */
	public void Init()
	{		
		//初始化为默认值
		m_nVideoWide = 352;
		m_nVideoHeight = 288;
		m_btVideoframe = 9;
		m_btVideoQuality = 15;
		m_btVideoType = 0;
		m_btAudioType = 1;
		m_btAudioChannels = 2;
		m_btResver1 = 0;
		m_btResver2 = 0;
		m_btResver3 = 0;		
		m_nAudioBitRate = 48000;
		m_nAudioSample = 44100;
	}
	
	/**
	 * Does not call Init, so if a key is missing the exception is printed and the remaining fields
	 * stay 0 instead of taking the defaults.
	 */
	public RoomAVSetting(JSONObject json)
	{
		try
		{
			m_nVideoWide = json.getInt("m_nVideoWide");         //像素
			m_nVideoHeight = json.getInt("m_nVideoHeight");       //像素
			m_btVideoframe = json.getInt("m_btVideoframe");       //帧率
			m_btVideoQuality = json.getInt("m_btVideoQuality");     //压缩质量
			m_btVideoType = json.getInt("m_btVideoType");        //H264
			m_btAudioType = json.getInt("m_btAudioType");        //音频格式
			m_btAudioChannels = json.getInt("m_btAudioChannels");    //频道个数
			m_btResver1 = json.getInt("m_btResver1");			 //保留1
			m_btResver2 = json.getInt("m_btResver2");          //保留2
			m_btResver3 = json.getInt("m_btResver3");          //保留3
			m_nAudioBitRate = json.getInt("m_nAudioBitRate");      //音频码流
			m_nAudioSample = json.getInt("m_nAudioSample");       //音频采样	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads from offset 0: two shorts for the frame size, eight single bytes for rate, quality,
	 * types, channels and reserved slots, then two ints for audio bit rate and sample rate, 20
	 * bytes in all. Each value is sign-extended into its int field.
	 */
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		m_nVideoWide = btData.readShort();         //像素
		m_nVideoHeight = btData.readShort();       //像素
		m_btVideoframe = btData.readByte();       //帧率
		m_btVideoQuality = btData.readByte();     //压缩质量
		m_btVideoType = btData.readByte();        //H264
		m_btAudioType = btData.readByte();        //音频格式
		m_btAudioChannels = btData.readByte();    //频道个数
		m_btResver1 = btData.readByte();			 //保留1
		m_btResver2 = btData.readByte();          //保留2
		m_btResver3 = btData.readByte();          //保留3
		m_nAudioBitRate = btData.readInt();      //音频码流
		m_nAudioSample = btData.readInt();       //音频采样	
	}
}
