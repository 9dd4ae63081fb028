/*
 * Formats a byte count as KB below 1048576 bytes and as MB from there up, with at most two
 * decimals.
 */
package com.telvivex.androidtv.util;

import java.text.DecimalFormat;

public class ByteUtil {
	 public static String BytetoMB(Long bytes) {
			DecimalFormat format = new DecimalFormat("###.##");
		 String resultStr = new String();
		 float size = bytes;
		 float scaled = 1.0F;
		 // For example, 1536 gives 1.5KB and 1048576 gives 1MB; a null argument throws when it is
		 // unboxed.
		 if (bytes < 1048576) {// less than 1M: show in KB
		 scaled = size / 1024.0F;
		 resultStr = format.format(scaled) + "KB";
		 }
		 else {
		 scaled = size / 1048576.0F;
		 resultStr = format.format(scaled) + "MB";
		 }
		 return resultStr;
		}

}
