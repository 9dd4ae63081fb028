/*
 * Stand-in for the TianGe9158 audio/video SDK (com.TianGe9158.AVModule), a native player whose
 * library no registry serves and which is not rebuilt here. It keeps the members RoomActivity
 * calls: Init keeps its settings, InsertOutput puts a plain placeholder view for the user's stream
 * into the container, DeleteOutput removes it. There is no playback.
 */
package com.TianGe9158;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AVModule {

	private Context context;

	private String ip;
	private int port;
	private int roomId;
	private int myUserId;
	private int bufferTime;
	private int videoType;
	private int videoWidth;
	private int videoHeight;
	private int videoFrame;
	private int videoQuality;
	private int videoParam;
	private int audioType;
	private int audioSample;
	private int audioChannels;
	private int audioBitRate;
	private int audioBits;
	private int audioParam;

	private Map<Integer, View> outputs = new HashMap<Integer, View>();
	private Map<Integer, Integer> audioStatus = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> videoStatus = new HashMap<Integer, Integer>();

	public AVModule(Context context) {
		this.context = context;
	}

	public void Init(String ip, int port, int roomId, int myUserId, int bufferTime,
			int videoType, int videoWidth, int videoHeight, int videoFrame, int videoQuality, int videoParam,
			int audioType, int audioSample, int audioChannels, int audioBitRate, int audioBits, int audioParam) {
		this.ip = ip;
		this.port = port;
		this.roomId = roomId;
		this.myUserId = myUserId;
		this.bufferTime = bufferTime;
		this.videoType = videoType;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.videoFrame = videoFrame;
		this.videoQuality = videoQuality;
		this.videoParam = videoParam;
		this.audioType = audioType;
		this.audioSample = audioSample;
		this.audioChannels = audioChannels;
		this.audioBitRate = audioBitRate;
		this.audioBits = audioBits;
		this.audioParam = audioParam;
	}

	public void InsertOutput(int userId, ViewGroup container, ViewGroup.LayoutParams lp) {
		TextView view = new TextView(context);
		view.setBackgroundColor(Color.rgb(16, 16, 16));
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		view.setText("用户 " + userId + " 的视频");
		container.addView(view, lp);
		outputs.put(userId, view);
	}

	public void SetAudioStatus(int userId, int on) {
		audioStatus.put(userId, on);
	}

	public void SetVideoStatus(int userId, int on) {
		videoStatus.put(userId, on);
	}

	public void DeleteOutput(int userId) {
		View view = outputs.remove(userId);
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public void Close() {
		for (View view : outputs.values()) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		outputs.clear();
		audioStatus.clear();
		videoStatus.clear();
		context = null;
	}
}
