// Stands in for xUtils 2.x BitmapUtils: shows a picture from a URL through Universal-Image-Loader (MyApplication sets it up).
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		// Needs ImageLoader initialised, unlike xUtils; else UIL throws.
		ImageLoader.getInstance().displayImage(uri, container);
	}
}
