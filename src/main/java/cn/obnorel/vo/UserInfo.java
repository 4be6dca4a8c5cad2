/*
 * A fastjson-mapped login user; sessionId and account bind to "session_id" and "telephone".
 */
package cn.obnorel.vo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 登录用户，读自配置中的"user"(服务器user/details应答的用户)
 */
public class UserInfo {
	@JSONField(name = "session_id")
	public String sessionId;
	/** 手机号 */
	@JSONField(name = "telephone")
	public String account;
	public String name;
	/** 0:女 1:男 */
	public int gender;
}
