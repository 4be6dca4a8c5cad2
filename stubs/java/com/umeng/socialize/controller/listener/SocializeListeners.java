// Stand-in for the Umeng social SDK's listener interfaces.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** stCode 200 is a share done. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
