/*
 * Sends through FWHttpClient's shared client, as GET or POST by the get flag. Parsing and the
 * detail text both go to the given BaseParser, so one parser instance serves one request.
 */
package cn.obnorel.vo;

import android.content.Context;

import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.parser.BaseParser;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 经应用共用的AsyncHttpClient发送(get为true时GET，否则POST)，应答由parser解析
 */
public class ParserApiRequest extends ApiRequest {
	private final Context context;
	private final BaseParser<?> parser;
	private final boolean get;

	public ParserApiRequest(Context context, BaseParser<?> parser, boolean get) {
		this.context = context;
		this.parser = parser;
		this.get = get;
	}

	@Override
	public void send(AsyncHttpResponseHandler handler) {
		// loopj sends params in the query string for GET and as a form body for POST.
		if (get) {
			FWHttpClient.getHttpClient().get(context, url, params, handler);
		} else {
			FWHttpClient.getHttpClient().post(context, url, params, handler);
		}
	}

	@Override
	public Object parse(String content) {
		// This sets the parser's detail, so call getDetail only after parse for the same reply.
		return parser.parse(content);
	}

	@Override
	public String getDetail() {
		return parser.getDetail();
	}
}
