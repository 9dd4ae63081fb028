/*
 * A shared asynchronous HTTP response handler: it does nothing on start and closes the shared
 * progress dialog on failure.
 */
package com.telvivex.androidtv.data;

import com.telvivex.androidtv.util.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 接口请求处理类
 *
 */
public class ApiHandler extends AsyncHttpResponseHandler {

	@Override
	public void onStart() {

	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		Utility.closeProgressDialog();
	}

}
