package cn.obnorel.base.ui.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * async-http 1.4.4只弱引用应答处理器：请求结束(onFinish)前保留它，以免应答在主线程处理前被回收而丢失
 */
abstract class KeptResponseHandler extends AsyncHttpResponseHandler {
	private static final Set<KeptResponseHandler> KEPT = new HashSet<KeptResponseHandler>();

	KeptResponseHandler() {
		KEPT.add(this);
	}

	@Override
	public void onFinish() {
		KEPT.remove(this);
	}
}
