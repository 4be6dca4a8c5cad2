/*
 * Returns true only for code 200, false for any other code, never null.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 验证码是否通过(不为null)
 */
public class VerifyCodeParser extends BaseParser<Boolean> {
	@Override
	protected Boolean parse(int code, JSONObject json) {
		return code == 200;
	}
}
