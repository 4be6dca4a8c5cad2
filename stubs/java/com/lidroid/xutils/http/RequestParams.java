// Stands in for xUtils 2.x RequestParams: the name/value pairs of a request's form body.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public void addBodyParameter(String name, String value) {
		pairs.add(new BasicNameValuePair(name, value));
	}
}
