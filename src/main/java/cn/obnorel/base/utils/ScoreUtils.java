/*
 * Moves points earned on several offer walls into the user's account on the app server. For each
 * source, getOfferWallScore claims that source's AtomicBoolean in AppConstant, reads the balance,
 * spends the whole balance through the source's SDK, then calls addScoreToServer with a source
 * label. The nested listeners form these chains in pairs: a read listener starts the spend, and
 * the matching spend listener starts the upload. On failure and zero-balance branches the lock is
 * released with compareAndSet(true, false); after an upload it is released in the HTTP onFinish.
 */
package cn.obnorel.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dm.android.DMOfferWall;
import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;
import cn.obnorel.base.constants.AppConstant;
import cn.obnorel.base.https.FWHttpClient;
import cn.obnorel.base.ui.activity.OfferWall;
import cn.obnorel.base.ui.activity.UpdatePointsListener;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wifimiant.GTMListener;
import com.wifimiant.Gandky;
import com.wifimiant.SMListener;

import ecom.easou.mads.offerwall.OfferWalls;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ScoreUtils {

	/**
	 * Read step for one source. A positive balance is spent in full, and the same amount is passed
	 * to the spend listener so the uploaded score equals what was read; a zero balance or a failed
	 * read releases DAO_LOCK.
	 */
	private static class DaoGetScoreListener implements UpdatePointsListener {
		private Context context;
		private String session_id;

		public DaoGetScoreListener(Context context, String session_id) {
			this.context = context;
			this.session_id = session_id;
		}

		@Override
		public void getUpdatePoints(boolean isOk, int score) {
			if (score > 0) {
				OfferWall.getInstance(context).spendPoints(score,
						new DaoSpendScoreListener(context, session_id, score));
			} else {
				AppConstant.DAO_LOCK.compareAndSet(true, false);
			}
		}

		@Override
		public void getUpdatePointsFailed(String arg0) {
			AppConstant.DAO_LOCK.compareAndSet(true, false);
		}

	}

	private static class DaoSpendScoreListener implements UpdatePointsListener {
		private Context context;
		private String session_id;
		private int score;

		public DaoSpendScoreListener(Context context, String session_id,
				int score) {
			this.context = context;
			this.session_id = session_id;
			this.score = score;

		}

		@Override
		public void getUpdatePoints(boolean isOk, int score) {
			// The callback's own score argument is shadowed here; this.score, the amount requested
			// in the read step, is what gets uploaded.
			if (isOk) {
				addScoreToServer(context, session_id, this.score, "道有道",
						AppConstant.DAO_LOCK);
			} else {
				AppConstant.DAO_LOCK.compareAndSet(true, false);
			}
		}

		@Override
		public void getUpdatePointsFailed(String arg0) {
			AppConstant.DAO_LOCK.compareAndSet(true, false);
		}

	}

	private static class GetDomobScoreListener implements CheckPointListener {
		private Context context;
		private String session_id;

		public GetDomobScoreListener(Context context, String session_id) {
			this.context = context;
			this.session_id = session_id;
		}

		@Override
		public void onError(ErrorInfo errorInfo) {
			AppConstant.DOMOB_LOCK.compareAndSet(true, false);
		}

		@Override
		public void onResponse(Point point) {
			int point_total = point.point;
			int point_consumed = point.consumed;
			// The available balance is total earned minus already consumed. For example, 150
			// earned and 100 consumed gives 50 to spend, while 0 or less releases the lock.
			int score = point_total - point_consumed;
			if (score > 0) {
				DMOfferWall.getInstance(context).consumePoints(score,
						new SpendDomobScoreListener(context, score, session_id));
			} else {
				AppConstant.DOMOB_LOCK.compareAndSet(true, false);
			}
		}

	}

	private static class SpendDomobScoreListener implements CheckPointListener {
		private Context context;
		private int score;
		private String session_id;

		public SpendDomobScoreListener(Context context, int score,
				String session_id) {
			this.context = context;
			this.score = score;
			this.session_id = session_id;
		}

		@Override
		public void onError(ErrorInfo errorInfo) {
			AppConstant.DOMOB_LOCK.compareAndSet(true, false);
		}

		@Override
		public void onResponse(Point point) {
			// Only consume_success uploads. Any other status means the points were not taken, so
			// the lock is released without posting.
			switch (point.status) {
			case consume_success:
				addScoreToServer(context, session_id, score, "多盟",
						AppConstant.DOMOB_LOCK);
				break;
			default:
				AppConstant.DOMOB_LOCK.compareAndSet(true, false);
				break;
			}
		}

	}

	private static class GetWanpuScoreListener implements UpdatePointsNotifier {

		private Context context;
		private String session_id;

		public GetWanpuScoreListener(Context context, String session_id) {
			this.context = context;
			this.session_id = session_id;
		}

		@Override
		public void getUpdatePoints(String arg0, int point) {
			if (point > 0) {
				AppConnect.getInstance(context).spendPoints(point,
						new SpendWanpuScoreListener(context, point, session_id));
			} else {
				AppConstant.WANPU_LOCK.compareAndSet(true, false);
			}
		}

		@Override
		public void getUpdatePointsFailed(String arg0) {
			AppConstant.WANPU_LOCK.compareAndSet(true, false);
		}

	}

	private static class SpendWanpuScoreListener implements
			UpdatePointsNotifier {

		private Context context;
		private int score;
		private String session_id;

		public SpendWanpuScoreListener(Context context, int score,
				String session_id) {
			this.context = context;
			this.score = score;
			this.session_id = session_id;
		}

		@Override
		public void getUpdatePoints(String arg0, int point) {
			// Uploads the amount requested in the read step, not the point argument received here.
			addScoreToServer(context, session_id, score, "万普",
					AppConstant.WANPU_LOCK);

		}

		@Override
		public void getUpdatePointsFailed(String arg0) {
			AppConstant.WANPU_LOCK.compareAndSet(true, false);
		}

	}

	private static class GetDianleScoreListener implements GTMListener {

		private Context context;
		private String session_id;

		public GetDianleScoreListener(Context context, String session_id) {
			this.context = context;
			this.session_id = session_id;
		}

		@Override
		public void gTMF(String arg0) {
			AppConstant.DIANLE_LOCK.compareAndSet(true, false);
		}

		@Override
		public void gTMS(String arg0, long point) {
			if (point > 0) {
				// The SDK reports the balance as a long; it is cast to int for both the spend call
				// and the uploaded score.
				Gandky.spendMoney(context, (int) point,
						new SpendDianleScoreListener(context, (int) point,
								session_id));
			} else {
				AppConstant.DIANLE_LOCK.compareAndSet(true, false);
			}
		}

	}

	private static class SpendDianleScoreListener implements SMListener {

		private Context context;
		private int score;
		private String session_id;

		public SpendDianleScoreListener(Context context, int score,
				String session_id) {
			this.context = context;
			this.score = score;
			this.session_id = session_id;
		}

		@Override
		public void sMF(String arg0) {
			AppConstant.DIANLE_LOCK.compareAndSet(true, false);
		}

		@Override
		public void sMS(long arg0) {
			addScoreToServer(context, session_id, score, "点乐",
					AppConstant.DIANLE_LOCK);
		}

	}

	/**
	 * 将积分提交到服务器，结束后释放locker
	 */
	public static void addScoreToServer(final Context context,
			String session_id, int score, final String source,
			final AtomicBoolean locker) {
		// Without a session the points cannot be credited to anyone, so the user is sent to login
		// instead of posting.
		if (TextUtils.isEmpty(session_id)) {
			JumpUtils.gotoLogin(context);
		} else {
			FWHttpClient.addUserScore(context, session_id, score, source,
					locker, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject resStr) {
							super.onSuccess(resStr);
							// A reply whose code field is not 200 shows the server's detail text.
							// optInt yields 0 when code is absent, so such a reply also shows a
							// toast.
							if (resStr != null && resStr.optInt("code") != 200) {
								Toast.makeText(context,
										resStr.optString("detail"),
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Releasing here, after either success or failure, keeps the source
							// locked for the whole upload. A new getOfferWallScore call therefore
							// skips this source until the post ends.
							locker.compareAndSet(true, false);
						}
					});
		}

	}

	/**
	 * 获取所有积分墙积分
	 */
	public synchronized static void getOfferWallScore(Context context,
			String session_id) {
		// 没有会话时不领取(领出的积分无处可加), 先去登录
		if (TextUtils.isEmpty(session_id)) {
			JumpUtils.gotoLogin(context);
			return;
		}
		// 点乐领取积分
		if (AppConstant.DIANLE_LOCK.compareAndSet(false, true)) {
			Gandky.getTotalMoney(context, new GetDianleScoreListener(context,
					session_id));
		}
		// 万普领取积分
		if (AppConstant.WANPU_LOCK.compareAndSet(false, true)) {
			AppConnect.getInstance(context).getPoints(
					new GetWanpuScoreListener(context, session_id));
		}
		// 多盟领取积分
		if (AppConstant.DOMOB_LOCK.compareAndSet(false, true)) {
			DMOfferWall.getInstance(context).checkPoints(
					new GetDomobScoreListener(context, session_id));
		}
		// 道有道领取积分
		if (AppConstant.DAO_LOCK.compareAndSet(false, true)) {
			OfferWall.getInstance(context).getPoints(
					new DaoGetScoreListener(context, session_id));
		}
		// 宜搜领取积分
		if (AppConstant.YISOU_LOCK.compareAndSet(false, true)) {
			// This SDK reads and deducts the balance synchronously, so its whole read, spend and
			// upload chain runs inside this call rather than through listeners.
			int score = OfferWalls.getPoints(context);
			if (score > 0) {
				boolean result = OfferWalls.subPoints(context, score);
				if (result) {
					addScoreToServer(context, session_id, score, "宜搜",
							AppConstant.YISOU_LOCK);
				} else {
					AppConstant.YISOU_LOCK.compareAndSet(true, false);
				}
			} else {
				AppConstant.YISOU_LOCK.compareAndSet(true, false);
			}
		}
	}

}
