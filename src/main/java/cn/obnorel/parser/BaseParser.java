/*
 * Template for replies shaped {code, detail, data}. The public parse reads the JSON and keeps
 * detail, then passes the code and the object to the subclass.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 接口应答{code, detail, data[]}的解析
 */
public abstract class BaseParser<T> {
	/**
	 * Overwritten by each parse, so getDetail reports only the latest reply.
	 */
	private String detail;

	public T parse(String content) {
		JSONObject json = JSON.parseObject(content);
		detail = json.getString("detail");
		return parse(json.getIntValue("code"), json);
	}

	/** code不为200时返回null(提示语见getDetail)，除非子类另有说明 */
	protected abstract T parse(int code, JSONObject json);

	public String getDetail() {
		return detail;
	}

	/** data中的第一项 */
	protected static JSONObject first(JSONObject json) {
		// Throws if data is absent or empty, so subclasses call it only for code 200.
		return json.getJSONArray("data").getJSONObject(0);
	}
}
