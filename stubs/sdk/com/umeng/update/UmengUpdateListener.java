/*
 * Stand-in for the Umeng auto-update SDK (com.umeng.update), which no registry serves and whose
 * update service no longer exists. Only the members HomeActivity calls are here; see
 * UmengUpdateAgent for how an update check is answered.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
