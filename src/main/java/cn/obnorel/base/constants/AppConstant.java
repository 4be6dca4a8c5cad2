/*
 * Holds app-wide string constants (share text, encryption keys, broadcast action names) and five
 * shared AtomicBoolean flags. Every member is static, so any class reads the same values without
 * an instance.
 */
package cn.obnorel.base.constants;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppConstant {

	public static final String share_content = "我正在使用WiFi免费通，可以免费换上网卡话费卡，你也来试试吧。"
			+"#WiFi免费通# 下载地址：http://download.example";
	
	public static final String DES_KEY_FOR_SCORE = "PLACEHDR";
	public static final String ACTION_LOGIN_SUCCESS = "LOGIN_SUCCESS";
	public static final String ACTION_REFRESH_SCORE = "ACTION_REFRESH_SCORE";
	public static final String ACTION_GO_EXCHANGE ="ACTION_GO_EXCHANGE";
	public static final String ACTION_GO_LINK = "ACTION_GO_LINK";
	public static final String DES_KEY_FOR_GET_CARD = "PLACEHOLDER_KEY_";//取卡加密用的key
	public static final String DES_KEY_FOR_EXCHANGE = "PLACEHDR";
	
	/**
	 * Process-wide flags, each starting false. As AtomicBoolean they can be read and changed
	 * atomically from several threads.
	 */
	public static AtomicBoolean DIANLE_LOCK = new AtomicBoolean(false);
	public static AtomicBoolean WANPU_LOCK = new AtomicBoolean(false);
	public static AtomicBoolean DOMOB_LOCK = new AtomicBoolean(false);
	public static AtomicBoolean DAO_LOCK = new AtomicBoolean(false);
	public static AtomicBoolean YISOU_LOCK = new AtomicBoolean(false);
}
