/*
 * Maps code 200 to an empty string and any other code to the reply's detail.
 */
package cn.obnorel.parser;

import com.alibaba.fastjson.JSONObject;

/**
 * 获取验证码：成功时为""，失败时为服务器的提示语
 */
public class GetCodeParser extends BaseParser<String> {
	@Override
	protected String parse(int code, JSONObject json) {
		return code == 200 ? "" : getDetail();
	}
}
