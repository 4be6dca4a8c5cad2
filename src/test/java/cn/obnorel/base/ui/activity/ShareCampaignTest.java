/*
 * Exercises the share screens under Robolectric against the Server from AppTestSupport. The first
 * test adds an account, signs it in and appends a second campaign to the server's seed data. It
 * then opens the share list and follows the row click into ShareActivity, and shareTwice shares
 * each campaign twice, checking the toast and the account's score. The second test opens
 * ShareActivity with an id "99" and waits until the share board's platform list is emptied. It
 * then checks that the share button got no click listener. The seed change is undone in a finally
 * block.
 */
package cn.obnorel.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.obnorel.base.AppTestSupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Server;

/** Share campaigns: the list from the server, each live campaign shared through the Umeng stand-in, reported to to_share. */
@RunWith(RobolectricTestRunner.class)
public class ShareCampaignTest {
	@Test
	public void eachLiveCampaignIsSharedAndScoredOnce() {
		// The server is fetched before signing in or building any screen, because the account and
		// the seed data both come from it.
		Server server = AppTestSupport.server();
		Server.Account u = server.addUser("13914000001", "secret", 100);
		AppTestSupport.signIn(RuntimeEnvironment.getApplication(), u);
		// a second live campaign, listed after the first
		JsonArray shares = server.seed.getAsJsonArray("shares");
		// Gson's deepCopy keeps the copy's edits out of the first campaign. The copy keeps the
		// first campaign's other fields, so shareTwice can expect the same title for both
		// campaigns.
		JsonObject second = shares.get(0).getAsJsonObject().deepCopy();
		// The id "2" is the one the hand-built intent in this test asks for.
		second.addProperty("share_id", 2);
		for (JsonElement p : second.getAsJsonArray("share_platform"))
			p.getAsJsonObject().addProperty("share_platform_id", p.getAsJsonObject().get("share_platform_id").getAsInt() + 10);
		// Appended, so the copy is listed after the first campaign.
		shares.add(second);
		try {
			ShareListActivity list = Robolectric.buildActivity(ShareListActivity.class).setup().get();
			ListView lv = (ListView) list.findViewById(R.id.share_list);
			// Waits up to 30 s until the adapter holds exactly one row. Campaign 2 is then reached
			// through a hand-built intent rather than through the list.
			assertTrue(AppTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1, 30000));
			// The ListView must build its row views first, or performItemClick has no row at
			// position 0 to click.
			shadowOf(lv).populateItems();
			shadowOf(lv).performItemClick(0);
			// Takes the intent that the row click started; its shareID ties row 0 to campaign 1.
			Intent i = shadowOf(list).getNextStartedActivity();
			assertEquals("1", i.getStringExtra("shareID"));
			shareTwice(u, i);
			shareTwice(u, new Intent(list, ShareActivity.class).putExtra("shareID", "2"));
		} finally {
			// Runs even when an assertion fails, so the seed holds its earlier campaigns again
			// after the test.
			shares.remove(second);
		}
	}

	@Test
	public void anUnknownCampaignLeavesTheScreenUnwired() {
		// Only the call's setup is needed here; the returned server is not used.
		AppTestSupport.server();
		SocializeConfig board = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig();
		// QZONE becomes the only platform on the board, so the board turning empty shows that the
		// screen has handled the server's answer.
		board.setPlatforms(SHARE_MEDIA.QZONE);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("shareID", "99")).setup().get();
		// the answer (no campaign) has been handled once the share board has been emptied
		assertTrue(AppTestSupport.idleUntil(() -> board.getPlatforms().isEmpty(), 30000));
		// With no campaign found, the share button (tv_right) is left without a click listener.
		assertFalse(share.findViewById(R.id.tv_right).hasOnClickListeners());
	}

	/** Shares the campaign twice: the first share earns the platform's beans, the repeat nothing. */
	private static void shareTwice(Server.Account u, Intent i) {
		// Each call builds a fresh ShareActivity from the given intent.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		TextView title = (TextView) share.findViewById(R.id.tv_title);
		// Waits until the title names 20 beans. The second campaign copies the first, so both
		// campaigns show this title.
		assertTrue(AppTestSupport.idleUntil(() -> "分享得20银豆".equals(title.getText().toString()), 30000));
		// Snapshot of the score before the share, for comparison after it.
		int score = u.score;
		share.findViewById(R.id.tv_right).performClick();
		// The wait needs a toast starting with "分享". The previous call's last toast, "您已经分享过了",
		// does not start with it, so the wait cannot pass on that older toast.
		assertTrue(AppTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("分享"), 30000));
		String done = ShadowToast.getTextOfLatestToast();
		assertTrue(done, done.matches("分享成功，获得\\d+银豆"));
		// Strips every non-digit, so "分享成功，获得20银豆" gives "20" and the expected score rises by 20.
		// That total must match the server account's score.
		score += Integer.parseInt(done.replaceAll("\\D", ""));
		assertEquals(score, u.score);
		// A second share of the same campaign must show the "already shared" toast and leave the
		// score as it was.
		share.findViewById(R.id.tv_right).performClick();
		assertTrue(AppTestSupport.idleUntil(() -> "您已经分享过了".equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertEquals(score, u.score);
	}
}
