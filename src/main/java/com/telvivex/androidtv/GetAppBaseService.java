/*
 * Refreshes locally cached reference tables when the service is created, and stops the service
 * once every refresh task has ended. onCreate fetches app base info first. On success, a worker
 * thread with its own Looper checks the 55, 51 and 98 gift tables, while refreshDB checks the car,
 * host star and active tables. Each table is either reloaded from the API, inserted and mapped
 * into Utility, or, if it needs no refresh, mapped straight from storage. Six volatile flags
 * record which tasks are over, on success or failure alike, and stopThisService calls stopSelf
 * only when all six are set.
 */
package com.telvivex.androidtv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.sqllite.ActiveFlagTableManager;
import com.telvivex.androidtv.sqllite.CarTableManager;
import com.telvivex.androidtv.sqllite.TelvivexDbManager;
import com.telvivex.androidtv.sqllite.Gift51TableManager;
import com.telvivex.androidtv.sqllite.Gift55TableManager;
import com.telvivex.androidtv.sqllite.Gift98TableManager;
import com.telvivex.androidtv.sqllite.HostStarTableManager;
import com.telvivex.androidtv.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAppBaseService extends Service {

	@Override
	public void onCreate() {
		Log.e("GetAppBaseService-->", "onCreate");
		super.onCreate();
		// refreshDB is called right after doGetAppBase returns, not from its callback, so the car,
		// host star and active refresh does not depend on the base info request succeeding.
		doGetAppBase();
		refreshDB();
	}

	@Override
	public void onDestroy() {
		Log.e("GetAppBaseService-->", "onDestroy");
		super.onDestroy();
	}

	private void doGetAppBase() {
		ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(response);
				// Table work runs off the main thread; Looper.prepare and Looper.loop keep this
				// thread alive so it can receive the gift list callbacks, until stopThisService
				// quits the loop once the three gift tasks are done.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Looper.prepare();
							giftLooper = Looper.myLooper();
							// The database manager is initialised with the application context
							// here, before the gift table managers' getInstance calls, which take
							// no context.
							TelvivexDbManager.getInstance(getApplicationContext());
							giftDb55 = Gift55TableManager.getInstance();
							// When a table needs no refresh, its map is filled from stored rows
							// and its flag is set at once. Otherwise the flag is set later by the
							// doGetGiftList callback for that kind.
							if (giftDb55.isNeedRefresh()) {
								doGetGiftList(55);
							} else {
								giftDb55.setUtilityMap();
								task_Gift55_over = true;
								stopThisService();
							}

							giftDb51 = Gift51TableManager.getInstance();
							if (giftDb51.isNeedRefresh()) {
								doGetGiftList(51);
							} else {
								giftDb51.setUtilityMap();
								task_Gift51_over = true;
								stopThisService();
							}
							giftDb98 = Gift98TableManager.getInstance();
							if (giftDb98.isNeedRefresh()) {
								doGetGiftList(98);
							} else {
								giftDb98.setUtilityMap();
								task_Gift98_over = true;
								stopThisService();
							}

							Looper.loop();
						} catch (Exception exc) {
							task_Gift51_over = true;
							task_Gift98_over = true;
							task_Gift55_over = true;
							stopThisService();
						}
					}
				}).start();

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Without base info no gift work starts, so all three gift flags are set here. The
				// car, host star and active flags still decide when stopSelf runs.
				task_Gift51_over = true;
				task_Gift98_over = true;
				task_Gift55_over = true;
				stopThisService();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Requests the gift list for one kind (51, 55 or 98), sent as parterId, stores it in the
	 * matching table and marks that kind over. The giftDb field for that kind must already have
	 * been set by the worker thread when the callback arrives.
	 */
	private void doGetGiftList(final int giftKind) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("parterId", String.valueOf(giftKind));
		ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Gift> giftList = ApiData.getInstance().doParseGift(response);
				// A null or empty list marks all three gift kinds over, not just this one, so the
				// gift loop can quit even while other gift requests are still pending.
				if (giftList == null || giftList.size() == 0) {
					task_Gift51_over = true;
					task_Gift98_over = true;
					task_Gift55_over = true;
					stopThisService();
				} else {
					if (giftKind == 51) {
						giftDb51.insert(giftList);
						giftDb51.setUtilityMap();
						task_Gift51_over = true;
						stopThisService();
					} else if (giftKind == 55) {
						giftDb55.insert(giftList);
						giftDb55.setUtilityMap();
						task_Gift55_over = true;
						stopThisService();
					} else if (giftKind == 98) {
						giftDb98.insert(giftList);
						giftDb98.setUtilityMap();
						task_Gift98_over = true;
						stopThisService();
					}

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A giftKind other than 51, 55 or 98 sets no flag in either callback.
				if (giftKind == 51) {
					task_Gift51_over = true;
					stopThisService();
				} else if (giftKind == 55) {
					task_Gift55_over = true;
					stopThisService();
				} else if (giftKind == 98) {
					task_Gift98_over = true;
					stopThisService();
				}
			}
		}, pas);
	}

	/**
	 * The service is used only through startService; binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Completion flags are written from the worker thread and the request callbacks. They are
	 * volatile so that stopThisService sees writes made on other threads.
	 */
	private volatile boolean task_Gift51_over = false;
	private volatile boolean task_Gift98_over = false;
	private volatile boolean task_Gift55_over = false;
	/**
	 * Set only by the gift worker thread. It stays null if base info fails, so stopThisService
	 * then skips quit.
	 */
	private volatile Looper giftLooper;
	private Gift51TableManager giftDb51;
	private Gift55TableManager giftDb55;
	private Gift98TableManager giftDb98;

	// Quits the gift thread's loop once the gift tasks are done, and stops the service once every
	// gift, car, active and host star task has finished
	private void stopThisService() {
		// Example: with 51 and 55 done but 98 pending, the first check fails and the loop keeps
		// running. Once 98 sets its flag the loop quits, and stopSelf follows only if the car,
		// active and host star flags are also true.
		if (task_Gift51_over & task_Gift98_over & task_Gift55_over && giftLooper != null)
			giftLooper.quit();
		if (task_Gift51_over & task_Gift98_over & task_Gift55_over & carDb_over & activeDb_over & hostStarDb_over)
			this.stopSelf();
	}

	private CarTableManager carDb;

	private ActiveFlagTableManager activeDb;

	private HostStarTableManager hostStarDb;

	private volatile boolean carDb_over = false;

	private volatile boolean activeDb_over = false;

	private volatile boolean hostStarDb_over = false;

	/**
	 * Checks the car, host star and active tables in that order on the calling thread. Each one
	 * either requests fresh rows or maps the stored ones and sets its flag.
	 */
	public void refreshDB() {
		try {
		carDb = CarTableManager.getInstance(getApplicationContext());
		if (carDb.isNeedRefresh()) {
			doGetCarList();
		} else {
			carDb.setUtilityMap();
			carDb_over = true;
			stopThisService();
		}

		hostStarDb = HostStarTableManager.getInstance(getApplicationContext());
		if (hostStarDb.isNeedRefresh()) {
			doGetHostStar();
		} else {
			hostStarDb.setUtilityMap();
			hostStarDb_over = true;
			stopThisService();
		}
		activeDb = ActiveFlagTableManager.getInstance(getApplicationContext());
		if (activeDb.isNeedRefresh()) {
			doGetActive();
		} else {
			activeDb.setUtilityMap();
			activeDb_over = true;
			hostStarDb_over = true;
			stopThisService();
		}
		}catch(Exception exc){
			carDb_over = true;
			activeDb_over = true;
			hostStarDb_over = true;
			stopThisService();
		}
	}

	/**
	 * Fetches the active list, stores it and refreshes its Utility map. On failure only the flag
	 * is set, so this task never blocks stopSelf.
	 */
	private void doGetActive() {
		ApiClient.getInstance().getActiveList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<ActiveEvent> activeList = ApiData.getInstance().getActiveList(response);
				activeDb.insert(activeList);
				activeDb.setUtilityMap();
				activeDb_over = true;
				stopThisService();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				activeDb_over = true;
				stopThisService();
			}
		});
	}

	/**
	 * Same pattern as doGetActive, for the full car list and carDb.
	 */
	private void doGetCarList() {
		ApiClient.getInstance().getAllCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Car> carList = ApiData.getInstance().getAllCarList(response);
				carDb.insert(carList);
				carDb.setUtilityMap();
				carDb_over = true;
				stopThisService();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				carDb_over = true;
				stopThisService();
			}
		});

	}

	/**
	 * Same pattern as doGetActive, for the host star list and hostStarDb.
	 */
	private void doGetHostStar() {
		ApiClient.getInstance().getHostStarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<HostStarInfo> hostStarList = ApiData.getInstance().getHostStarList(response);
				hostStarDb.insert(hostStarList);
				hostStarDb.setUtilityMap();
				hostStarDb_over = true;
				stopThisService();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hostStarDb_over = true;
				stopThisService();
			}
		});
	}

}
