package cn.obnorel.base.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DESUtilTest {
	/** The server's side of the scheme: DES/ECB/PKCS5Padding with the first 8 bytes of the key. */
	private static Cipher server(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		return c;
	}

	@Test
	public void signsMadeAsFWHttpClientMakesThemAreReadByTheServer() throws Exception {
		String plain = "session-1,card_vip_1,860000000000001,,,," + 1700000000000L + ",点乐";
		for (String key : new String[] { "YOUR_SIGN_KEY", "YOUR_EXCHANGE_KEY", "YOUR_CARD_KEY" }) {
			String sign = Base64.encodeToString(DESUtil.encrypt(plain.getBytes("UTF-8"), key.getBytes()),
					Base64.DEFAULT);
			byte[] raw = java.util.Base64.getDecoder().decode(sign.replaceAll("\\s", ""));
			assertEquals(plain, new String(server(Cipher.DECRYPT_MODE, key).doFinal(raw), "UTF-8"));
		}
	}

	@Test
	public void freeCardPasswordFromTheServerIsDecryptedAsConnectActivityDoes() throws Exception {
		String pword = java.util.Base64.getEncoder().encodeToString(
				server(Cipher.ENCRYPT_MODE, "CHANGEME").doFinal("wifi-密码".getBytes("UTF-8")));
		assertEquals("wifi-密码", DESUtil.decrypt(Base64.decode(pword, Base64.DEFAULT), "CHANGEME".getBytes()));
	}
}
