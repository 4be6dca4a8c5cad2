/*
 * Builds server endpoints as static strings: a host prefix, then a path starting with "3/", then
 * the shared suffix API_HOST_LAST. The values are fixed when the class initializes, so callers
 * just reference a constant to get the full address. Hosts are split by area: account and ranking
 * calls use API_HOST_HTTPS, score-store and upgrade calls use API_HOST, and free card fetching
 * uses API_FREE_HTTP. Lottery and ad calls each have their own host.
 */
package cn.obnorel.base.constants;

public class UrlConstant {
	
	private static final String API_HOST_HTTPS = "https://user.appservice.example/";
	/**
	 * Final path segment appended to every endpoint built here except SEND_USER_INFO, which is a
	 * complete literal.
	 */
	private static final String API_HOST_LAST = "aclient050001.json";
	
	private static final String API_HOST = "https://mobapi.appservice.example/";
	private static final String API_LOTTERY_HOST = "https://lottery.appservice.example/";
	public static final String API_ADV_HOST = "http://basead.appservice.example/";
	
	public static final String API_FREE_HTTP = "https://freeservice.appservice.example/";
	/**
	 * Has the same value as API_HOST, so the mail, visit-log, buy-card and sign-in endpoints built
	 * on it reach the same host as the score endpoints.
	 */
	public static final String API_MAIL_HTTP = "https://mobapi.appservice.example/";

	/**
	 * Example of the pattern: API_HOST_HTTPS, then "3/score/get_scorelog/", then API_HOST_LAST,
	 * giving one absolute address with no query string.
	 */
	public static final String GET_USER_SCORE_LOG = API_HOST_HTTPS + "3/score/get_scorelog/"+API_HOST_LAST;//用户积分日志

	public static final String GET_USER_RANK_URL = API_HOST_HTTPS + "3/score/score_rank/"+API_HOST_LAST;
	public static final String GET_MY_RANK_URL = API_HOST_HTTPS + "3/score/self_rank/"+API_HOST_LAST;
	
	
	
	// getcard
	public static final String POST_CONNECT_GET_CARD = API_FREE_HTTP + "3/getcard/" + API_HOST_LAST;	//取免费上网卡
	
	// lottery
	public static final String GET_LOTTERY_MY_LOTTERY = API_LOTTERY_HOST+"3/lottery/my_lotteries/"+API_HOST_LAST;
	
	public static final String GET_CARD_DETAILS_MSG_URL = API_HOST+"3/score/card_msg/"+API_HOST_LAST;
	public static final String POST_SCORE_EXCHANGE_SCORE_URL = API_HOST+"3/score/exchange_score/"+API_HOST_LAST;
	public static final String GET_SCORE_USER_CARD_URL = API_HOST+"3/score/user_card/"+API_HOST_LAST;
	public static final String POST_SCORE_DELETE_CARD_URL = API_HOST+"3/score/del_usercard/"+API_HOST_LAST;
	public static final String GET_SCORE_USER_ACCOUNT_URL = API_HOST+"3/score/user_account/"+API_HOST_LAST;
	public static final String GET_SCORE_CARD_STORE_URL = API_HOST+"3/score/card_store/"+API_HOST_LAST;
	
	public static final String GET_MAIL_LIST = API_MAIL_HTTP+"3/mail/get_maillists/"+API_HOST_LAST;
	public static final String GET_MAIL_DETAIL = API_MAIL_HTTP+"3/mail/get_mail/"+API_HOST_LAST;
	public static final String POST_STATISTICE_USER_VISITLOG = API_MAIL_HTTP+"3/user/user_visitlog/"+API_HOST_LAST;
	public static final String POST_SCORE_BUY_CARD = API_MAIL_HTTP+"3/score/buy_card/"+API_HOST_LAST;
	
	public static final String POST_SCORE_SERIAL_SIGN = API_MAIL_HTTP+"3/score/serial_sign/"+API_HOST_LAST;
	public static final String POST_SCORE_SERIAL_DAY = API_MAIL_HTTP+"3/score/serial_day/"+API_HOST_LAST;
	
	
	
	// User Info
	public static final String POST_GET_USER_INFO_URL = API_HOST_HTTPS + "3/user/details/"+API_HOST_LAST;
	public static final String POST_MODIFY_USER_INFO_URL = API_HOST_HTTPS + "3/user/modify/"+API_HOST_LAST;;
	public static final String POST_GET_CODE_URL = API_HOST_HTTPS + "3/user/get_code/"+API_HOST_LAST;
	public static final String POST_VERIFY_CODE_URL = API_HOST_HTTPS + "3/user/verify_code/"+API_HOST_LAST;
	public static final String POST_VERIFY_DATE_URL = API_HOST_HTTPS + "3/user/validate/"+API_HOST_LAST;
	public static final String POST_RESET_PASSWORD_URL = API_HOST_HTTPS + "3/user/reset_password/"+API_HOST_LAST;
	
	public static final String POST_REGIST_URL = API_HOST_HTTPS + "3/user/register/"+API_HOST_LAST;
	public static final String POST_REGIST_NOVALIDATE_URL = API_HOST_HTTPS + "3/user/register_novalidate/"+API_HOST_LAST;
	public static final String POST_USER_LOGIN_URL = API_HOST_HTTPS + "3/user/login/"+API_HOST_LAST;
	/**
	 * Unlike the other user endpoints, membership is built on API_HOST rather than API_HOST_HTTPS.
	 */
	public static final String POST_USER_JOIN_VIP = API_HOST + "3/user/membership/"+API_HOST_LAST;
	
	public static final String POST_USER_LOGOUT_URL = API_HOST_HTTPS + "3/user/logout/"+API_HOST_LAST;
	/**
	 * Card editing shares API_FREE_HTTP with POST_CONNECT_GET_CARD and GET_CARD_BLACK_LIST, so
	 * changing that host moves all three.
	 */
	public static final String POST_CONNETC_EDIT_CARD = API_FREE_HTTP+"3/editcard/"+API_HOST_LAST;
	
	public static final String GET_APP_UPDATE_URL = API_HOST + "3/upgrade/app/"+API_HOST_LAST;
	// ADV
	public static final String GET_ADVERTISEMENT_LAUNCH_URL = API_ADV_HOST+"3/ad/ad/"+API_HOST_LAST;
	public static final String POST_GET_SCORE_CARD_LIST = API_HOST+"3/score/card_list/"+API_HOST_LAST;
	public static final String GET_CARD_BLACK_LIST = API_FREE_HTTP+"3/blacklist/"+API_HOST_LAST;
	//分享
	public static final String TO_SHARE = API_HOST + "3/share/to_share/"+API_HOST_LAST;
	
	public static final String SHARE = API_HOST + "3/share/shareinfo/"+API_HOST_LAST;
	//发信息
	public static final String SEND_USER_INFO = "http://cpa.appservice.example/Summary/collect/index";
	

}
