/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update), which no registry serves and whose
 * update service no longer exists. Only the members HomeActivity calls are here; see
 * UmengUpdateAgent for how an update check is answered.
 */
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
