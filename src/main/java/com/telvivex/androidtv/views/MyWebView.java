/*
 * A WebView that every constructor sets up through init, with JavaScript, web databases, DOM
 * storage and the app cache enabled. Its on* methods follow a host's lifecycle. onCreate enables
 * cookies and starts CookieSyncManager, onPause syncs cookies and pauses timers, and onResume
 * resumes them. onStop copies the current page's cookies into default shared preferences, and
 * setCookies writes them back for a URL. WebViewState is a state value held for callers, and
 * parents can be stopped from intercepting touches.
 */
package com.telvivex.androidtv.views;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public class MyWebView extends WebView {

	private WebViewState mState;
	/**
	 * Byte limit handed to setAppCacheMaxSize.
	 */
	public static final long MAX_CACHE_SIZE = 1059576L;

	public MyWebView(Context aContext) {
		super(aContext);
		init(aContext);
	}

	public MyWebView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		init(aContext);
	}

	public MyWebView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);
		init(aContext);
	}

	public MyWebView(Context aContext, AttributeSet aAttrs, int aDefStyle,
			boolean aPrivateBrowsing) {
		super(aContext, aAttrs, aDefStyle, aPrivateBrowsing);
		init(aContext);
	}

	private void init(Context context) {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		setVisibility(View.VISIBLE);
		requestFocus(View.FOCUS_DOWN);
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBuiltInZoomControls(false);
		webSettings.setDatabaseEnabled(true);
        // Web databases are placed in a databases folder inside the app's private data directory.
        final String databasePath = context.getApplicationInfo().dataDir + File.separatorChar + "databases";
        webSettings.setDatabasePath(databasePath);
        initForTarget7(webSettings);
	}

    /**
     * setAppCacheEnabled and setAppCacheMaxSize are missing on newer platform releases, so any
     * Throwable they throw is caught and only printed; DOM storage is turned on before them.
     */
    private void initForTarget7(WebSettings webSettings) {
        webSettings.setDomStorageEnabled(true);
        try {
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCacheMaxSize(MAX_CACHE_SIZE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onCreate(Context aContext)
	{
        CookieManager.getInstance().setAcceptCookie(true) ;
		// Remote images stay unloaded until setBlockNetworkImage(false) is called on these
		// settings.
		getSettings().setBlockNetworkImage(true);
		// createInstance must run before CookieSyncManager.getInstance, which otherwise throws, so
		// onCreate has to come before onStart, onPause and syncCookies.
		CookieSyncManager.createInstance(aContext);
		CookieSyncManager.getInstance().startSync();
		CookieSyncManager.getInstance().sync();
	}

	public void onStart(Context context)
	{
		// Halts the periodic sync started in onCreate; syncCookies and onPause start it again.
		CookieSyncManager.getInstance().stopSync();
	}

	public void onStop(Context context)
	{
		saveCookies(context);
	}

	public void saveCookies(Context context)
	{
		// With no page loaded yet or no cookies for it, nothing is written and the previously
		// stored string is kept.
		String url = getUrl();
		if (url == null)
			return;
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies == null)
			return;
		// All cookies for the URL are stored as one string under "cookies", replacing the previous
		// value; commit writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cookies", cookies).commit();
	}

	public void setCookies(Context context, String url)
	{
		// Hands the string saved by saveCookies to CookieManager for url.
		CookieManager.getInstance().setCookie(url, PreferenceManager.getDefaultSharedPreferences(context).getString("cookies", ""));
	}

	@Override
	public void onPause()
	{
		// Cookies are flushed first. pauseTimers pauses JavaScript timers for every WebView in the
		// process, and a Throwable from it is printed so super.onPause still runs.
		syncCookies();
		try {
		    pauseTimers();
		} catch (Throwable t) {
		    t.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		try {
            // resumeTimers is process-wide too, so this also restarts timers paused through any
            // other WebView.
            resumeTimers();
		} catch (Throwable t) {
			t.printStackTrace();

		}
	    super.onResume();
	}

	public void onDestroy()
	{
		// After destroy this view must not be used again.
		destroy();
	}

	public void syncCookies()
	{
		CookieSyncManager.getInstance().startSync();
		CookieSyncManager.getInstance().sync();
	}

	public void setState(WebViewState aState)
	{
		mState = aState;
	}

	public WebViewState getState()
	{
		return mState;
	}

	/**
	 * Page-load state, with a fixed integer code for each constant.
	 */
	public enum WebViewState
	{
		WEBVIEW_INIT(0),
		WEBVIEW_PAGE_START(1),
		WEBVIEW_PAGE_FINISHED(2),
		WEBVIEW_PAGE_ERROR(3);

		private final int mValue;

		WebViewState(int aValue)
		{
			mValue = aValue;
		}

		public int value()
		{
			return mValue;
		}

		/**
		 * Maps a code back to its constant. Codes outside 0..3 fall back to WEBVIEW_INIT, e.g. 7
		 * gives WEBVIEW_INIT, while 2 gives WEBVIEW_PAGE_FINISHED. Indexing values() works only
		 * because each code equals the constant's declaration position.
		 */
		public static WebViewState valueOf(int aInt)
		{
			if ((aInt < WEBVIEW_INIT.value()) || (aInt > WEBVIEW_PAGE_ERROR.value()))
				return WEBVIEW_INIT;
			else
				return WebViewState.values()[aInt];
		}
	};

	/**
	 * When true, each down or move touch asks the parent chain not to intercept, so a scrolling
	 * parent cannot take over drags inside the page.
	 */
	private boolean mDisallowInterceptTouchEvents  = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (mDisallowInterceptTouchEvents) {
			int action = evt.getAction();
			if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN){
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(evt);
	}  
	
	
	public void setDisallowInterceptTouchEvents(boolean disallowInterceptTouchEvent) {
		this.mDisallowInterceptTouchEvents = disallowInterceptTouchEvent;
	}

}
