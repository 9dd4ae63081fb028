/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the 16 digest bytes.
 */
package com.telvivex.androidtv.common;

import java.security.MessageDigest;

/**
 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
 */
public class Md5Encrypt
{
	public static String md5(String text)
	{
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes format as two digits, e.g. -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
