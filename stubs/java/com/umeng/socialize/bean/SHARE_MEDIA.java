// Stand-in for the Umeng social SDK's platforms; each one's text is its lower-case name.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	QQ, TENCENT, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
