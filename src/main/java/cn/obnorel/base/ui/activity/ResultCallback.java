/*
 * Receives one request's outcome; implementations check result before using data.
 */
package cn.obnorel.base.ui.activity;

/**
 * 收到BaseActivity.sendRequest的请求结果；result为Success时data为解析出的数据，否则为null
 */
public interface ResultCallback<T> {
	void processData(T data, RequestResult result);
}
