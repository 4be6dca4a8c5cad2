/*
 * Builds and sends the app's HTTP requests to its user, score, lottery, mail, share, card and
 * update endpoints. Calls that report through RequestCallBack<String> go through one shared xUtils
 * HttpUtils. Calls that report through AsyncHttpResponseHandler use a shared loopj
 * AsyncHttpClient, although a few create a new client for each call. Each method fills in its
 * parameters and returns at once, and the reply reaches the caller's handler later. Passwords pass
 * through SHAUtil.Encrypt before sending. The score, card and share calls join comma-separated
 * fields, DES-encrypt them and Base64-encode the result into a sign parameter.
 */
package cn.obnorel.base.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.obnorel.base.utils.DESUtil;
import cn.obnorel.base.utils.PhoneInfoUtil;
import cn.obnorel.base.utils.PreferenceUtils;
import cn.obnorel.base.utils.SHAUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

public class FWHttpClient {
	/**
	 * A single loopj client shared by most handler-based methods below; addUserScore, getCards,
	 * getFreeCard, statisticsOtherApp and getBlackList build their own client instead.
	 */
	private static final AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * The shared xUtils client; every method that takes a RequestCallBack sends through it.
	 */
	private static HttpUtils httpUtils = new HttpUtils();

	/**
	 * Returns the same static instance each time; the lock covers only this read, not the requests
	 * made through the client.
	 */
	public synchronized static AsyncHttpClient getHttpClient() {
		return httpClient;
	}

	public static void login(String account, String pwd,
			RequestCallBack<String> request) {
		// Posts the phone number together with the password as transformed by SHAUtil.Encrypt, not
		// the raw password.
		RequestParams requestparams = new RequestParams();
		requestparams.addBodyParameter("telephone", account);
		requestparams.addBodyParameter("password",
				SHAUtil.Encrypt(pwd, null));

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/login/YOUR_APP_ID.json", requestparams, request);
	}

	public static void collect(String url, com.loopj.android.http.RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Sends the caller's ready-made loopj params as a GET to the fixed summary collect
		// endpoint.
		httpClient.get("http://cpa.hotspotnet.example/Summary/collect/index", params, responseHandler);
	}

	public static void logout(String session_id,
			RequestCallBack<String> requestCallBack) {
		// Posts only the session id to the logout endpoint, and the reply goes to the given
		// callback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", session_id);

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/logout/YOUR_APP_ID.json", params, requestCallBack);
	}

	public static void getUserInfo(String session_id,
			RequestCallBack<String> requestCallBack) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", session_id);

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/details/YOUR_APP_ID.json", params, requestCallBack);
	}

	/** 获取用户积分 */
	public static void getUserScore(String session_id,
			JsonHttpResponseHandler responseHandler) {
		// Because loopj sends GET parameters in the query string, session_id appears in the URL
		// here rather than in a form body.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("session_id", session_id);

		httpClient.get("https://mobapi.hotspotnet.example/3/score/user_account/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 获取注册验证码
	 *
	 * @param isRegister
	 *            true:注册
	 * @param responseHandler
	 */
	public static void getRegisterCode(boolean isRegister, String mobile,
			RequestCallBack<String> responseHandler) {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", mobile);
		// reset is 1 when isRegister is true and 2 otherwise, so getRegisterCode(false, phone)
		// sends reset=2.
		if (isRegister) {
			params.addBodyParameter("reset", "1");
		} else {
			params.addBodyParameter("reset", "2");
		}

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/get_code/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void resetPwd(String phone, String pwd, String code,
			RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", phone);
		// The password goes through the same SHAUtil.Encrypt call used by login and the register
		// methods.
		params.addBodyParameter("password", SHAUtil.Encrypt(pwd, null));
		params.addBodyParameter("verify_code", code);

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/reset_password/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void submitCode(String phone, String code,
			RequestCallBack<String> responseHandler) {
		// Posts only the phone number and code, whereas submitRegister also posts the password.
		final RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", phone);
		params.addBodyParameter("verify_code", code);

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/verify_code/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void submitRegister(String phone, String code, String pwd,
			RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", phone);
		params.addBodyParameter("verify_code", code);
		params.addBodyParameter("password", SHAUtil.Encrypt(pwd,
				null));

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/register/YOUR_APP_ID.json", params,
				responseHandler);
	}

	public static void registeNovalidate(String phone, String pwd,
			RequestCallBack<String> responseHandler) {
		// Same fields as submitRegister except verify_code, posted to the register_novalidate
		// endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", phone);
		params.addBodyParameter("password", SHAUtil.Encrypt(pwd,
				null));

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/register_novalidate/YOUR_APP_ID.json", params,
				responseHandler);
	}

	public static void getUserCards(String session_id,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("session_id", session_id);
		httpClient.get("https://mobapi.hotspotnet.example/3/score/user_card/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void deleteCard(String session_id, String card_id,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("session_id", session_id);
		params.put("card_id", card_id);
		// Uses POST, so the session id and card id travel in the request body rather than the URL.
		httpClient.post("https://mobapi.hotspotnet.example/3/score/del_usercard/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void getMyLottery(Context context, String session_id,
			Integer page, AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The MAC address, phone id and stored network IP are read on the calling thread before
		// the request starts.
		params.put("mac", PhoneInfoUtil.getLocalMacAddress(context));
		params.put("idfa", PhoneInfoUtil.getPhoneId(context));
		params.put("ip", PreferenceUtils.getNetIP(context));
		// Current time in milliseconds since the epoch, sent as a decimal string.
		params.put("timestamp", System.currentTimeMillis() + "");
		params.put("session_id", session_id);

		// page is optional: null leaves the parameter out, while page 3 sends page=3.
		if (page != null) {
			params.put("page", page + "");
		}

		httpClient.get("https://lottery.hotspotnet.example/3/lottery/my_lotteries/YOUR_APP_ID.json", params, responseHandler);

	}

	public static void submitValidateCode(String session_id, String code,
			RequestCallBack<String> responseHandler) {
		// Identifies the user by session id instead of phone number, unlike submitCode.
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", session_id);
		params.addBodyParameter("verify_code", code);

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/validate/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void modifyUserInfo(String session_id, String name,
			int gender, RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("session_id", session_id);
		params.addBodyParameter("name", name);
		// gender is sent as its decimal string, for example 1 becomes "1", and no range check is
		// made here.
		params.addBodyParameter("gender", gender + "");

		httpUtils.send(HttpMethod.POST, "https://user.hotspotnet.example/3/user/modify/YOUR_APP_ID.json", params,
				responseHandler);
	}

	public static void getScoreLog(String telephone, int page, String startTime,
			String endTiem, RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("page", page + "");
		// The page size is fixed at 20.
		params.addBodyParameter("count", 20 + "");

		// The start and end bounds are added only when they are non-null, so either end of the
		// range can be left open.
		if (startTime != null)
			params.addBodyParameter("start_time", startTime);

		if (endTiem != null)
			params.addBodyParameter("end_time", endTiem);

		// The same telephone, page and count are also appended as a query string; for telephone
		// 138 and page 2 this gives ?telephone=138&page=2&count=20.
		String s = "?telephone=" + telephone + "&page=" + page + "&count="
				+ "20";
		httpUtils.send(HttpMethod.GET, "https://user.hotspotnet.example/3/score/get_scorelog/YOUR_APP_ID.json" + s, params, responseHandler);
	}

	public static void getMailList(int page, String session_id,
			String app_name, JsonHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("page", page + "");
		params.put("count", "20");

		// session_id is optional, and TextUtils.isEmpty leaves it out for both null and "".
		if (!TextUtils.isEmpty(session_id))
			params.put("session_id", session_id);

		params.put("app_name", app_name);

		httpClient.get("https://mobapi.hotspotnet.example/3/mail/get_maillists/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void getMailDetail(String app_name, String session_id,
			String mail_id, RequestCallBack<String> responseHandler) {
		// Sent as a GET through the shared xUtils client, like the two rank queries below.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mail_id", mail_id);
		params.addBodyParameter("session_id", session_id);
		params.addBodyParameter("app_name", app_name);

		httpUtils.send(HttpMethod.GET, "https://mobapi.hotspotnet.example/3/mail/get_mail/YOUR_APP_ID.json", params,
				responseHandler);

	}

	public static void getUserRank(int page,
			RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		// Requests one page of the ranking, with the page size fixed at 20.
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("count", 20 + "");

		httpUtils.send(HttpMethod.GET, "https://user.hotspotnet.example/3/score/score_rank/YOUR_APP_ID.json", params, responseHandler);

	}

	public static void getMyRank(String session_id,
			RequestCallBack<String> responseHandler) {
		RequestParams params = new RequestParams();
		// Asks for the ranking of the user behind this session only.
		params.addBodyParameter("session_id", session_id);

		httpUtils.send(HttpMethod.GET, "https://user.hotspotnet.example/3/score/self_rank/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 活动广告
	 * 
	 * @param type
	 *            广告位置 活动 popUp
	 * @param responseHandler
	 */
	public static void getActivities(String type,
			AsyncHttpResponseHandler responseHandler) {
		// Sends count=20 and page=1 with the given tag, so only the first page of results is
		// requested.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("count", "20");
		params.put("page", "1");
		params.put("tag", type);

		httpClient.get("http://basead.hotspotnet.example/3/ad/ad/YOUR_APP_ID.json", params, responseHandler);
	}
	
	public static void getShareInfo(String shareID,AsyncHttpResponseHandler responseHandler){
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		// A plain GET keyed by share id, with no session or signature.
		params.put("share_id", shareID);
		httpClient.get("http://mobapi.hotspotnet.example/3/share/shareinfo/YOUR_APP_ID.json", params, responseHandler);
	}
	

	public static void setShareInfo(Context context,String session_id,String sharePlatformID,RequestCallBack<String> requestCallBack){
		// Joins session id, platform id, current millis, MAC, phone id, a single-space field, net
		// IP and a trailing single space; for example "s,p,t,m,i, ,ip, ".
		StringBuilder builder=new StringBuilder();
		builder.append(session_id).append(",")
			.append(sharePlatformID).append(",")
			.append(System.currentTimeMillis()).append(",")
			.append(PhoneInfoUtil.getLocalMacAddress(context)).append(",")
			.append(PhoneInfoUtil.getPhoneId(context)).append("").append(", ,")
			.append(PreferenceUtils.getNetIP(context)).append(",").append(" ");
		byte[] encryByte = new byte[0];
		try {
			// The joined text is DES-encrypted with the sign key bytes before being encoded.
			encryByte = DESUtil.encrypt(builder.toString().getBytes("UTF-8"),"YOUR_SIGN_KEY".getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		// Base64.DEFAULT wraps long output with line breaks, and the result is posted as the sign
		// form field.
		String cryptoBeans = Base64.encodeToString(encryByte, Base64.DEFAULT);	
		RequestParams params=new RequestParams();
		params.addBodyParameter("sign", cryptoBeans);
		httpUtils.send(HttpMethod.POST, "https://mobapi.hotspotnet.example/3/share/to_share/YOUR_APP_ID.json", params, requestCallBack);
	}

	/** 获取所有卡券 */
	public static void getAllCards(int provider,
			AsyncHttpResponseHandler responseHandler) {

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// A provider of 0 means no filter and the parameter is left out, while provider 2 sends
		// provider=2.
		if (provider != 0) {
			params.put("provider", String.valueOf(provider));
		}

		httpClient.get("http://mobapi.hotspotnet.example/3/score/card_store/YOUR_APP_ID.json", params, responseHandler);
	}

	/** 获取兑换卡券 */
	public static void getCardDetails(String card_type,
			AsyncHttpResponseHandler responseHandler) {

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Looks up one card type by id with a plain GET.
		params.put("card_type_id", card_type);

		httpClient.get("http://mobapi.hotspotnet.example/3/score/card_msg/YOUR_APP_ID.json", params, responseHandler);
	}

	/** 加入会员 */
	public static void joinVip(String session_id,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("session_id", session_id);

		// Posts only the session id to the membership endpoint.
		httpClient.post("https://mobapi.hotspotnet.example/3/user/membership/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 增加用户积分
	 * 
	 * @param session_id
	 * @param source
	 * @param responseHandler
	 */
	public static void addUserScore(Context context, String session_id,
			int score, String source, AtomicBoolean locker,
			JsonHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		try {
			// First layer: "score,millis" is encrypted and Base64-encoded into an inner token; for
			// example score 10 gives "10,<millis>".
			String cryptoBeans = Base64.encodeToString(
					DESUtil.encrypt((score + "," + System.currentTimeMillis())
							.getBytes("UTF-8"), "YOUR_SIGN_KEY".getBytes()),
					Base64.DEFAULT);
			// Second layer: token, session id, source, an empty field, phone id and an empty
			// trailing field are joined, encrypted again with the same key and encoded into sign.
			params.put(
					"sign",
					Base64.encodeToString(
							DESUtil.encrypt(
									(cryptoBeans + "," + session_id + ","
											+ source + ",," + PhoneInfoUtil.getPhoneId(context) + ",")
											.getBytes("UTF-8"),
									"YOUR_SIGN_KEY".getBytes()), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			// When encoding fails, the caller's locker is set from true to false, and the request
			// below is still posted.
			locker.compareAndSet(true, false);
			e.printStackTrace();
		}
		
		// Builds a new client for this call instead of using the shared one.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://mobapi.hotspotnet.example/3/score/exchange_score/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 
	 * @param provider
	 *            运营商
	 * 
	 * @param tag
	 *            卡券状态
	 * @param responseHandler
	 */
	public static void getCards(int provider, String tag,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// provider is always sent, 0 included, unlike getAllCards, which omits 0.
		params.put("provider", provider + "");
		params.put("tag", tag);

		// Builds a new client for this call instead of using the shared one.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://mobapi.hotspotnet.example/3/score/card_list/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 积分兑换
	 * 
	 * @param context
	 * @param session_id
	 * @param card_type
	 * @param responseHandler
	 */
	public static void exchangeCard(Context context, String session_id,
			String card_type, JsonHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		try {
			// sign packs session id, card type, phone id, three empty fields and millis, for
			// example "s,c,i,,,,t", encrypted with the exchange key rather than the sign key.
			params.put(
					"sign",
					Base64.encodeToString(
							DESUtil.encrypt((session_id + "," + card_type
									+ "," + PhoneInfoUtil.getPhoneId(context) + ",,,,"
									+ System.currentTimeMillis()).getBytes("UTF-8"),
									"YOUR_EXCHANGE_KEY".getBytes()),
							Base64.DEFAULT));

			// The post sits inside the try, so it is skipped when UTF-8 encoding throws.
			httpClient.post("https://mobapi.hotspotnet.example/3/score/buy_card/YOUR_APP_ID.json", params, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 验证签到天数
	 * 
	 * @param session_id
	 * @param responseHandler
	 */
	public static void checkSignDay(String session_id,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Posts the session id to read the number of consecutive sign-in days.
		params.put("session_id", session_id);

		httpClient.post("https://mobapi.hotspotnet.example/3/score/serial_day/YOUR_APP_ID.json", params, responseHandler);
	}

	/**
	 * 签到
	 * 
	 * @param session_id
	 * @param responseHandler
	 */
	public static void signIn(String session_id,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// Posts the session id to record today's sign-in.
		params.put("session_id", session_id);

		httpClient.post("https://mobapi.hotspotnet.example/3/score/serial_sign/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void getFreeCard(int type, String session_id, int exchange,
			AsyncHttpResponseHandler responseHandler) {

		try {
			// Encrypts "session,type,exchange" with the card key; for example type 1 and exchange
			// 0 give "s,1,0".
			String encryStr = Base64.encodeToString(DESUtil.encrypt(
					(session_id + "," + type + "," + exchange)
							.getBytes("UTF-8"), ("YOUR_CARD_KEY".getBytes())),
					Base64.DEFAULT);
			// The Base64 text goes in the query string, where +, / and = are reserved, so it is
			// URL-encoded first.
			encryStr = URLEncoder.encode(encryStr);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			// A new client is built here, and sign is appended to the URL by hand rather than
			// passed as params.
			asyncHttpClient.get(
					"https://freeservice.hotspotnet.example/3/getcard/YOUR_APP_ID.json".concat("?sign=").concat(encryStr),
					responseHandler);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 设置卡券-使用/未使用 * */
	public static void setCardUse(String session_id, String num,
			AsyncHttpResponseHandler responseHandler) {

		try {
			// Uses the same scheme as getFreeCard with "session,num", but sends through the shared
			// client.
			String encryStr = Base64.encodeToString(DESUtil.encrypt(
					(session_id + "," + num).getBytes("UTF-8"),
					("YOUR_CARD_KEY".getBytes())), Base64.DEFAULT);
			encryStr = URLEncoder.encode(encryStr);
			httpClient.get("https://freeservice.hotspotnet.example/3/editcard/YOUR_APP_ID.json".concat("?sign=").concat(encryStr),
					responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查更新
	 * 
	 * @param responseHandler
	 */
	public static void checkUpdata(JsonHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The platform and app name are fixed, so the server sees the same pair on every check.
		params.put("os", "android");
		params.put("app_name", "YOUR_APP_NAME");

		httpClient.get("https://mobapi.hotspotnet.example/3/upgrade/app/YOUR_APP_ID.json", params, responseHandler);
	}

	public static void statisticsOtherApp(Context context, String session_id,
			boolean wifi_buddy, boolean skeleton_key, boolean wlanplus,
			AsyncHttpResponseHandler responseHandler) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The phone id is sent under the name imei.
		params.put("imei", PhoneInfoUtil.getPhoneId(context));
		params.put("session_id", session_id);

		// Each flag is sent as 1 or 0; for example (true, false, true) sends wifi_buddy=1,
		// skeleton_key=0 and wlanplus=1.
		if (wifi_buddy)
			params.put("wifi_buddy", "1");
		else
			params.put("wifi_buddy", "0");

		if (skeleton_key)
			params.put("skeleton_key", "1");
		else
			params.put("skeleton_key", "0");

		if (wlanplus)
			params.put("wlanplus", "1");
		else
			params.put("wlanplus", "0");

		// Builds a new client for this post rather than using the shared one.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://mobapi.hotspotnet.example/3/user/user_visitlog/YOUR_APP_ID.json", params, responseHandler);
	}
	
	public static void getBlackList(AsyncHttpResponseHandler responseHandler){
		// Fetches the list with no parameters through a newly built client.
		AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
		
		asyncHttpClient.get("http://freeservice.hotspotnet.example/3/blacklist/YOUR_APP_ID.json", responseHandler);
	}
}
