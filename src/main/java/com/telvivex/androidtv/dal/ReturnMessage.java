package com.telvivex.androidtv.dal;

import java.io.Serializable;

/**
 * Result of a web-API call: code 0 means success, message holds the error text (or the
 * remaining balance after a car purchase).
 */
public class ReturnMessage implements Serializable
{
	private static final long serialVersionUID = 5140378226421806147L;
	/**
	 * Starts at 0, the success code, so an object that is never filled in reads as success.
	 */
	private int returnCode;
	private String message;

	public ReturnMessage() {
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
