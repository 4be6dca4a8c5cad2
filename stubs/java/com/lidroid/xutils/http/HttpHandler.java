// Stands in for xUtils 2.x HttpHandler: runs one request on the Apache httpclient jar and hands each step to the callback on the main thread.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> implements Runnable {
	/** Least time between two onLoading calls, in ms. */
	private static final long RATE = 1000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final RequestCallBack<T> callBack;
	private volatile HttpRequest request;
	private volatile boolean cancelled;

	/** target null: the answer is a String; else it is saved there and the result is that File. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, File target, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Aborts the request; nothing more reaches the callback. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		HttpRequest r = request;
		if (r != null) {
			r.abort();
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (cancelled) {
			return;
		}
		post(() -> callBack.onStart());
		// A new client per request, with no timeouts; xUtils 2.x shares one client with 15-second
		// timeouts.
		DefaultHttpClient client = new DefaultHttpClient();
		// Android (and android-all) ship their own old-style SSLSocketFactory (JVM trust store, host name check): register it the old way
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		try {
			request = new HttpRequest(method, url);
			if (params != null) {
				// xUtils sends the pairs as a form body for every method, GET too
				request.setEntity(new UrlEncodedFormEntity(params.pairs, "UTF-8"));
			}
			HttpResponse response = client.execute(request);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				String msg = status.getReasonPhrase();
				post(() -> callBack.onFailure(new HttpException(msg), msg));
			} else {
				ResponseInfo<T> info = new ResponseInfo<T>((T) (target == null
						? EntityUtils.toString(response.getEntity(), "UTF-8").trim()
						: save(response.getEntity())));
				post(() -> callBack.onSuccess(info));
			}
		} catch (Exception e) {
			post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private File save(HttpEntity entity) throws Exception {
		long total = entity.getContentLength(), current = 0, last = System.currentTimeMillis();
		loading(total, 0);
		target.getAbsoluteFile().getParentFile().mkdirs();
		try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				if (System.currentTimeMillis() - last >= RATE) {
					last = System.currentTimeMillis();
					loading(total, current);
				}
			}
		}
		loading(total, current);
		return target;
	}

	private void loading(long total, long current) {
		post(() -> callBack.onLoading(total, current, false));
	}

	private void post(Runnable step) {
		main.post(() -> {
			if (!cancelled) {
				step.run();
			}
		});
	}
}
