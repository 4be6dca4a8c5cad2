/*
 * Holds a request's URL and parameters, and leaves sending and reply parsing to subclasses.
 */
package cn.obnorel.vo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 一次接口请求：地址和参数；如何发送、如何解析应答由子类决定
 */
public abstract class ApiRequest {
	protected String url;
	/**
	 * Kept for the object's lifetime, so parameters added before an earlier send are sent again.
	 */
	protected final RequestParams params = new RequestParams();

	/**
	 * Replaces the whole URL; set it before send.
	 */
	public void setHostAndExtra(String url) {
		this.url = url;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/** 发送请求，应答交给handler */
	public abstract void send(AsyncHttpResponseHandler handler);

	/** 解析应答，服务器返回失败时为null */
	public abstract Object parse(String content);

	/** 最近一次应答的提示语 */
	public abstract String getDetail();
}
