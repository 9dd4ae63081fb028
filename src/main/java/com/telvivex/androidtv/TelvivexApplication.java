package com.telvivex.androidtv;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvivex.androidtv.util.Utility;

/**
 * Initialises the image loader (memory and disk caches) once per process and gives Utility the
 * application Context.
 */
public class TelvivexApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Utility.report.init(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		// Must run once before any image is shown; every display then caches in memory and on disk
		// unless the call passes its own options.
		ImageLoader.getInstance().init(config);
	}
}
