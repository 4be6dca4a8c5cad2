package cn.obnorel.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.dm.android.DMOfferWall;
import cn.obnorel.base.bean.User;
import cn.obnorel.base.ui.activity.OfferWall;
import cn.obnorel.base.ui.activity.EarnScoreActivity;
import cn.obnorel.base.ui.activity.LoginActivity;
import cn.obnorel.base.ui.activity.SeckillActivity;
import cn.obnorel.base.ui.activity.ShareActivity;
import cn.obnorel.base.ui.activity.ShareListActivity;
import cn.obnorel.base.ui.activity.WebActivity;
import cn.waps.AppConnect;

import com.wifimiant.Gandky;

import ecom.easou.mads.offerwall.OfferWalls;

public class JumpUtils {

	/**
	 * 修改特殊连接
	 * @param context
	 * @param url
	 * @param user
	 * @return
	 */
	private static String editUrl(Context context,String url,User user){
		// Every occurrence of a placeholder is replaced. -username- and -userid- need a logged-in
		// user; without one, the login screen opens and the placeholder is left in the returned
		// URL.
		int usernamePosition = url.indexOf("-username-");
		if (usernamePosition >= 0){
			if (user != null){
				url = url.replaceAll("-username-", user.getTelephone());
			}else {
				gotoLogin(context);
			}
		}
		int useridPosition = url.indexOf("-userid-");
		if (useridPosition >= 0){
			if (user != null){
				url = url.replaceAll("-userid-", user.getId());
			}else {
				gotoLogin(context);
			}
		}
		// -mac-, -macs- and -macn- never occur inside one another, so the order of these checks
		// does not change the result.
		int macPosition = url.indexOf("-mac-");
		if (macPosition >= 0){
			url = url.replaceAll("-mac-", PhoneInfoUtil.getLocalMacAddress(context));
		}
		int macsPosition = url.indexOf("-macs-");
		if (macsPosition >= 0){
			//AA-BB-CC-DD-EE-FF
			String macs = PhoneInfoUtil.getLocalMacAddress(context).replaceAll(":", "-");
			url = url.replaceAll("-macs-", macs);
		}
		int macnPosition = url.indexOf("-macn-");
		if (macnPosition >= 0){
			//AABBCCDDEEFF
			String macn = PhoneInfoUtil.getLocalMacAddress(context).replaceAll(":", "");
			url = url.replaceAll("-macn-", macn);
		}
		int udidPosition = url.indexOf("-udid-");
		if (udidPosition >= 0){
			// -udid- and -imei- both resolve to the same phone id value.
			url = url.replaceAll("-udid-", PhoneInfoUtil.getPhoneId(context));
		}
		int imeiPosition = url.indexOf("-imei-");
		if (imeiPosition >= 0){
			url = url.replaceAll("-imei-", PhoneInfoUtil.getPhoneId(context));
		}
		int ipPosition = url.indexOf("-ip-");
		if (ipPosition >= 0){
			// The IP and the session come from stored preferences and are empty strings if never
			// saved.
			url = url.replaceAll("-ip-", PreferenceUtils.getNetIP(context));
		}
		int sessionPosition = url.indexOf("-session-");
		if (sessionPosition >= 0){
			url = url.replaceAll("-session-", PreferenceUtils.getSession(context));
		}
		return url;
	}

	public static void gotoLogin(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		AnimUtils.slideToRight(context);
	}

	private static void openActivity(Context mContext, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		mContext.startActivity(intent);
		AnimUtils.slideToLeft(mContext);
	}


	/**
	 * 打开站内网页
	 * @param context
	 * @param bundle
	 */
	private static void openInnerWeb(Context context,Bundle bundle){
		Intent intent = new Intent(context, WebActivity.class);
				if (bundle != null){
					intent.putExtras(bundle);
				}
		context.startActivity(intent);
		AnimUtils.slideToLeft(context);
	}

	/**
	 * 调用系统浏览器
	 * @param context
	 * @param url
	 */
	private static void openSysWeb(Context context,String url){
		// ACTION_VIEW lets the system pick an app for the URI; if no activity can handle it,
		// startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}


	private static void rewriteAndOpenUrl(Context context,String jumpUrl,User user,Bundle bundle) {
		if (jumpUrl.startsWith("rewrite://inapp/")) {
			String url = jumpUrl.substring("rewrite://inapp/".length(), jumpUrl.length());
			url = editUrl(context, url, user);
			bundle.putString("url", url);
			openInnerWeb(context,bundle);
		} else if (jumpUrl.startsWith("rewrite://sys/")) {
			String url = jumpUrl.substring("rewrite://sys/".length(), jumpUrl.length());
			url = editUrl(context, url, user);
			openSysWeb(context,url);
		}
	}

	/**
	 * url解析
	 * @param context
	 * @param jumpUrl
	 * @param user
	 * @param bundle
	 */
	public static void jumpUrlAnalysis(Context context, String jumpUrl,User user,Bundle bundle) {
		if (jumpUrl.startsWith("checkin://")) {
			Toast.makeText(context, "签到", Toast.LENGTH_SHORT).show();
		} else if (jumpUrl.startsWith("share://?shareID=")) {
			int start = jumpUrl.indexOf("?shareID=");
			int end = jumpUrl.indexOf("&");
			// 没有后续参数时取到末尾
			if (end < 0) {
				end = jumpUrl.length();
			}
			String shareId = jumpUrl.substring(start+"?shareID=".length(), end);
			Intent intent = new Intent(context,ShareActivity.class);
			intent.putExtra("shareID", shareId);
			context.startActivity(intent);
		} else if (jumpUrl.startsWith("share://")) {
			openActivity(context, ShareListActivity.class);
		} else if (jumpUrl.startsWith("rewrite://")) {
			rewriteAndOpenUrl(context, jumpUrl, user, bundle);
		} else if (jumpUrl.startsWith("inhttps://") || jumpUrl.startsWith("inhttp://") ||
					jumpUrl.startsWith("https://") || jumpUrl.startsWith("http://")){
			if (jumpUrl.startsWith("inhttps://") || jumpUrl.startsWith("inhttp://")){
				bundle.putString("url", jumpUrl.substring("in".length(), jumpUrl.length()));
				openInnerWeb(context,bundle);
			}else if (jumpUrl.startsWith("https://") || jumpUrl.startsWith("http://")){
				openSysWeb(context,jumpUrl);
			}

		} else if (jumpUrl.startsWith("offerwall://")) {
			if (jumpUrl.startsWith("offerwall://dianle")) {
				Gandky.showOffers(context);
			} else if (jumpUrl.startsWith("offerwall://wanpu")) {
				AppConnect.getInstance(context).showOffers(context);
			}else if (jumpUrl.startsWith("offerwall://domob")) {
				DMOfferWall.getInstance(context).showOfferWall(context);
			}else if (jumpUrl.startsWith("offerwall://daoyoudao")){
				OfferWall.getInstance(context).showWall(context);
			}else if (jumpUrl.startsWith("offerwall://yisou")){
				OfferWalls.showOfferWallActivity(context);
			}
		} else if (jumpUrl.startsWith("activity://")) {
			// This is a prefix match, so any suffix after the activity name still opens that
			// activity.
			if (jumpUrl.startsWith("activity://SeckillActivity")) {
				openActivity(context, SeckillActivity.class);
			} else if (jumpUrl.startsWith("activity://EarnScoreActivity")) {
				openActivity(context, EarnScoreActivity.class);
			}
		}
	}
}
