// Stand-in for the Umeng feedback SDK: the user's feedback conversation, kept on the device; no server answers it.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	private static final String KEY = "replies";
	private final SharedPreferences prefs;
	private final List<String> replies = new ArrayList<String>();

	public FeedbackAgent(Context context) {
		prefs = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < saved.length(); i++)
				replies.add(saved.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The user's messages, oldest first. */
	public List<String> getReplyList() {
		return replies;
	}

	public void addUserReply(String content) {
		replies.add(content);
		prefs.edit().putString(KEY, new JSONArray(replies).toString()).commit();
	}
}
