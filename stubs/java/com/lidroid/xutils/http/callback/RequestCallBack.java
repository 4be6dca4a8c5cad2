// Stands in for xUtils 2.x RequestCallBack: the steps of a request, each called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** Downloads only: at the start, at most once a second, and at the end. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** As in xUtils 2.x, only HttpHandler.stop() would call this (the app never does); not after onSuccess, onFailure or a cancel. */
	public void onStopped() {
	}
}
