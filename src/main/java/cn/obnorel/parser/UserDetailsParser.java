/*
 * On code 200 binds the first data entry to a User bean, and returns null otherwise.
 */
package cn.obnorel.parser;

import cn.obnorel.base.bean.User;

import com.alibaba.fastjson.JSONObject;

/**
 * 个人信息
 */
public class UserDetailsParser extends BaseParser<User> {
	@Override
	protected User parse(int code, JSONObject json) {
		return code == 200 ? first(json).toJavaObject(User.class) : null;
	}
}
