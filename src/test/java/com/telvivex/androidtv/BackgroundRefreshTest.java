/*
 * Checks that the background service the home screen starts downloads the gift, car, host-star and
 * event lists from the stub server. The lists go into the SQLite tables and into Utility's shared
 * collections, and then the service stops itself. setUp clears every static table manager and
 * Utility collection, so each test begins from nothing. The first test drives the home screen and
 * the service and makes the assertions. The second test seeds old rows first and then reruns the
 * whole first test. Expected counts and names come from the stub Store's seed data.
 */
package com.telvivex.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.BaseInfo;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.sqllite.ActiveFlagTableManager;
import com.telvivex.androidtv.sqllite.CarTableManager;
import com.telvivex.androidtv.sqllite.Gift51TableManager;
import com.telvivex.androidtv.sqllite.Gift55TableManager;
import com.telvivex.androidtv.sqllite.Gift98TableManager;
import com.telvivex.androidtv.sqllite.HostStarTableManager;
import com.telvivex.androidtv.sqllite.TelvivexDbManager;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** GetAppBaseService fills the gift, car, host-star and event tables and Utility's maps, then stops itself. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

	@Before
	public void setUp() throws Exception {
		// Starting the servers does nothing after the first call in the JVM, so calling it for
		// every test costs nothing.
		Harness.startServers();
		// the database helper and the table managers are static: start them on this test's empty database
		Harness.resetStatic(TelvivexDbManager.class, "manager", "db");
		// The three gift tables use the same field names, so one loop clears all of them.
		for (Class<?> table : new Class<?>[] { Gift51TableManager.class, Gift55TableManager.class, Gift98TableManager.class }) {
			Harness.resetStatic(table, "giftDb", "giftList");
		}
		Harness.resetStatic(CarTableManager.class, "tabManager", "carTableList");
		Harness.resetStatic(HostStarTableManager.class, "tabManager", "hostStarList");
		Harness.resetStatic(ActiveFlagTableManager.class, "activeDb", "activeEventList");
		// Fresh Utility collections let the assertions compare them with the tables without
		// leftovers from another test.
		Utility.baseInfo = new BaseInfo();
		Utility.giftMap = new ConcurrentHashMap<Integer, Gift>();
		Utility.allCarList = new ArrayList<Car>();
		Utility.hostStarInfoList = new ArrayList<HostStarInfo>();
		Utility.allActiveMap = new ConcurrentHashMap<Integer, ActiveEvent>();
	}

	@Test
	public void homeStartsServiceThatFillsTablesAndStops() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Robolectric does not run the services an activity starts, so the test takes the intent
		// the home screen sent and builds the service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetAppBaseService.class.getName(), started.getComponent().getClassName());
		GetAppBaseService service = Robolectric.buildService(GetAppBaseService.class, started).create().get();
		// Waiting for stopSelf means the downloads have ended before any table is read.
		assertTrue(Harness.waitFor(() -> shadowOf(service).isStoppedBySelf(), 30));

		Store store = Store.get();
		assertGifts(Gift51TableManager.getInstance().getAllGiftList(), 7, store);
		assertGifts(Gift55TableManager.getInstance().getAllGiftList(), 8, store);
		assertGifts(Gift98TableManager.getInstance().getAllGiftList(), 3, store);
		// The three gift tables hold 7, 8 and 3 rows, 18 in all, and the map keeps one entry for
		// each stage id.
		assertEquals(18, Utility.giftMap.size());
		assertEquals("玫瑰", Utility.giftMap.get(1001).getStagename());

		List<Car> cars = CarTableManager.getInstance(app).getAllList();
		assertEquals(4, cars.size());
		assertEquals(cars, Utility.allCarList);
		for (Car car : cars)
			assertEquals(store.car(car.getCarID()).price, car.getCarPrice());

		List<HostStarInfo> stars = HostStarTableManager.getInstance(app).getAllList();
		assertEquals(3, stars.size());
		assertEquals(stars, Utility.hostStarInfoList);
		assertEquals(1003, stars.get(0).getStageId());

		assertEquals(2, ActiveFlagTableManager.getInstance(app).getAllList().size());
		assertEquals("周年庆", Utility.allActiveMap.get(1).getEventName());
		assertEquals("七夕", Utility.allActiveMap.get(2).getEventName());
	}

	/** Tables left stale by an earlier run: the server's rows replace the ones each table had cached, and the gift thread ends. */
	@Test
	public void staleTablesAreReplacedAndTheGiftThreadEnds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The gift managers' getInstance takes no context, so the database helper is created with
		// the application first.
		TelvivexDbManager.getInstance(app);
		Gift old = new Gift();
		old.setStageid(999);
		Gift51TableManager.getInstance().insert(Arrays.asList(old));
		Gift55TableManager.getInstance().insert(Arrays.asList(old));
		Gift98TableManager.getInstance().insert(Arrays.asList(old));
		CarTableManager.getInstance(app).insert(Arrays.asList(new Car()));
		HostStarTableManager.getInstance(app).insert(Arrays.asList(new HostStarInfo(1, 999, 1)));
		ActiveFlagTableManager.getInstance(app).insert(Arrays.asList(new ActiveEvent()));
		SQLiteDatabase db = TelvivexDbManager.getInstance(app).getWritableDatabase();
		ContentValues past = new ContentValues();
		// Setting createdtime to 0, and effecttime to 0 for host stars, makes each seeded row look
		// as old as possible.
		past.put("createdtime", "0");
		db.update("telvivex_xiuchang_carlist_0101", past, null, null);
		db.update("telvivex_xiuchang_activeflag", past, null, null);
		past = new ContentValues();
		past.put("effecttime", "0");
		db.update("telvivex_xiuchang_host_star", past, null, null);

		// The inserts above filled the managers' in-memory lists. Clearing them again makes the
		// rerun read the stale rows from the database instead of these cached objects.
		setUp();
		homeStartsServiceThatFillsTablesAndStops();
		// If any live thread's stack still names the service class, inner classes included, the
		// gift work has not ended.
		assertTrue(Harness.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.toString(t.getStackTrace()).contains(GetAppBaseService.class.getName())), 10));
	}

	private static void assertGifts(List<Gift> table, int count, Store store) {
		assertEquals(count, table.size());
		for (Gift gift : table) {
			// Each cached gift must carry the server's name for its stage id and must equal the
			// entry for that id in Utility.giftMap.
			assertEquals(store.gift(gift.getStageid()).stagename, gift.getStagename());
			assertEquals(gift, Utility.giftMap.get(gift.getStageid()));
		}
	}

}
