// Stands in for xUtils 2.x ResponseInfo: what a successful request hands to onSuccess.
package com.lidroid.xutils.http;

/**
 * Unlike xUtils 2.x, no status code or headers are kept.
 */
public final class ResponseInfo<T> {
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
