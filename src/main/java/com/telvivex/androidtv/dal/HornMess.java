package com.telvivex.androidtv.dal;

/**
 * 喇叭消息: one marquee line and its gift image.
 */
public class HornMess
{
	private String message;
	private String imageUrl;

	/**
	 * Fixed once built; neither argument is checked, so either may be null.
	 */
	public HornMess(String message, String imageUrl) {
		this.message = message;
		this.imageUrl = imageUrl;
	}

	public String getMessage() {
		return message;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
