// Stands in for xUtils 2.x HttpException: why a request failed.
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2.x, no exception code is kept.
 */
public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
