// Stand-in for the Dianle SDK's file downloader: fetches the offer's APK over HTTP.
package com.fenreren;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class FileDownloader {
	private final String url;
	private String tag;

	FileDownloader(Context context, String url, String appName) {
		this.url = url;
	}

	void setTag(String tag) {
		this.tag = tag;
	}

	/** 下载到 dest, 成功返回 true */
	boolean download(File dest) {
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[16384];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			dest.delete();
			return false;
		}
	}
}
