/*
 * Puts text on the clipboard as a plain-text clip with a null label, then confirms with a short
 * toast.
 */
package cn.obnorel.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class StringUtils {

	/**
	 * 复制内容到剪贴板
	 */
	public static void copyContent(Context context, String content) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null content is stored as an empty clip, not passed on as null.
		cm.setPrimaryClip(ClipData.newPlainText(null, content == null ? ""
				: content));
		Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
	}
}
