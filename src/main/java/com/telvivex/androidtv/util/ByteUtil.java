package com.telvivex.androidtv.util;

import java.text.DecimalFormat;

public class ByteUtil {
	 /**
	  * Values under 1048576 bytes are shown in KB, others in MB, with up to two decimals. Example:
	  * 1536 gives "1.5KB"; 3145728 gives "3MB".
	  */
	 public static String BytetoMB(Long bytes) {
			DecimalFormat format = new DecimalFormat("###.##");
		 String resultStr = new String();
		 // Converting to float loses precision for very large values; a null argument throws here
		 // when unboxed.
		 float tn = bytes;
		 float tn1 = 1.0F;
		 if (bytes < 1048576) {// less than 1M: show in KB
		 tn1 = (float) (tn / 1024.0F);
		 Double db2 = new Double(tn1);
		 resultStr = format.format(db2.doubleValue()) + "KB";
		 }
		 else {
		 tn1 = (float) (tn / 1048576.0F);
		 Double db2 = new Double(tn1);
		 resultStr = format.format(db2.doubleValue()) + "MB";
		 }
		 return resultStr;
		}

}
