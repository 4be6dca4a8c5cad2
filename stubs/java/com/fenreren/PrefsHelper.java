// Stand-in for the Dianle SDK's preferences helper: saves the task lists as JSON.
package com.fenreren;

import android.content.Context;

import java.util.LinkedList;

import org.json.JSONArray;

final class PrefsHelper {

	static void saveString(Context context, String key, String value) {
		context.getSharedPreferences("dianle", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	static boolean isValidApk(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	static LinkedList<AppTask> loadTaskList(Context context, String key) {
		LinkedList<AppTask> list = new LinkedList<AppTask>();
		try {
			JSONArray array = new JSONArray(context.getSharedPreferences("dianle", Context.MODE_PRIVATE).getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(new AppTask(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}

	static String serializeTaskList(LinkedList<AppTask> list) {
		JSONArray array = new JSONArray();
		for (AppTask task : list) {
			array.put(task.attrs);
		}
		return array.toString();
	}
}
