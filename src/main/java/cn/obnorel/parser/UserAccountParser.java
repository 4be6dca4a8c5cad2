/*
 * On code 200 returns the first data entry's score, and null otherwise.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户的银豆数
 */
public class UserAccountParser extends BaseParser<Long> {
	@Override
	protected Long parse(int code, JSONObject json) {
		return code == 200 ? first(json).getLong("score") : null;
	}
}
