package com.telvivex.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.loopj.android.http.AsyncHttpClient;
import com.telvivex.androidtv.data.ApiClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.RoomServer;
import stubserver.Store;

/**
 * What the tests and the start share: the stubs/server replacements on 127.0.0.1 (started once per
 * JVM, the app pointed at them through the telvivex.api setting), a bounded wait that runs the main
 * looper, and the host's part that Robolectric leaves undone (starting what a screen asks for).
 */
public final class Harness {
	private static int apiPort;
	/** Every request async-http was handed, in order (see keepHttpRequests). */
	static final List<Runnable> requests = new CopyOnWriteArrayList<Runnable>();

	private Harness() {
	}

	public static synchronized void startServers() {
		// Port 0 means not yet started; synchronized, so two callers start only one set of
		// servers.
		if (apiPort != 0)
			return;
		Store store = Store.get();
		RoomServer.start(store);
		apiPort = ApiServer.start(store);
		System.setProperty("telvivex.api", "http://127.0.0.1:" + apiPort + "/api");
		keepHttpRequests();
	}

	/**
	 * Once a request is done, async-http 1.4.4 holds its handler only weakly until the main looper
	 * delivers the answer, so a garbage collection in between (likely while the main thread builds
	 * a screen) drops the answer. Keep the requests, and so their handlers, for the run.
	 */
	private static void keepHttpRequests() {
		try {
			Field client = ApiClient.class.getDeclaredField("client");
			client.setAccessible(true);
			((AsyncHttpClient) client.get(null)).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
					TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
				@Override
				public Future<?> submit(Runnable request) {
					// Recorded before submitting, so the list keeps the order the requests were
					// handed over.
					requests.add(request);
					return super.submit(request);
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; false after the given seconds. */
	public static boolean waitFor(BooleanSupplier condition, int seconds) {
		// 1000L keeps the product a long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// The looper runs before each check, so answers already posted are delivered first.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption gives up and reports false.
				return false;
			}
		}
		// One last run and check, so an answer landing during the final sleep still counts.
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** Clears static fields that keep a singleton or a cache between tests. */
	public static void resetStatic(Class<?> type, String... names) throws Exception {
		for (String name : names) {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			// Only for reference fields; null cannot be set on a primitive one.
			f.set(null, null);
		}
	}

	/** Waits for the next activity a screen starts and builds it as the host would. */
	public static <T extends Activity> T startedActivity(Class<T> type, int seconds) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		// The array lets the lambda keep the intent, because getNextStartedActivity consumes it.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, seconds);
		// Null when nothing was started in time or a different activity was started.
		if (next[0] == null || !type.getName().equals(next[0].getComponent().getClassName()))
			return null;
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}
}
