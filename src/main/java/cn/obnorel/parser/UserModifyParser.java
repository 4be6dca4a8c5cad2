/*
 * Returns TRUE for code 200, and null rather than false for any other code.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 修改个人信息：成功时为true
 */
public class UserModifyParser extends BaseParser<Boolean> {
	@Override
	protected Boolean parse(int code, JSONObject json) {
		return code == 200 ? Boolean.TRUE : null;
	}
}
