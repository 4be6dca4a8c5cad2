/*
 * On code 200 returns the first data entry's session_id, and null otherwise.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 注册：新用户的session_id
 */
public class RegisterParser extends BaseParser<String> {
	@Override
	protected String parse(int code, JSONObject json) {
		return code == 200 ? first(json).getString("session_id") : null;
	}
}
