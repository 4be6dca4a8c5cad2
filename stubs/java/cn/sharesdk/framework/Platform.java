// Stand-in for a ShareSDK platform: authorising binds it at once and reports back to its listener.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	private static final int ACTION_USER_INFO = 1;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	public boolean isValid() {
		return db.get("nickname") != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Authorises the account and fetches its user; the stand-in's user is named after the platform. */
	public void showUser(String account) {
		// Completes at once, unlike ShareSDK, which fetches the user asynchronously.
		db.put("nickname", account != null ? account : getName());
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("nickname", db.get("nickname"));
			listener.onComplete(this, ACTION_USER_INFO, res);
		}
	}

	public void removeAccount() {
		db.clear();
	}
}
