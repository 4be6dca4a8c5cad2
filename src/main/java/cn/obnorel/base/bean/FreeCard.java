package cn.obnorel.base.bean;

/**
 * A free Wi-Fi account; pword is the password, DES-encrypted and Base64-encoded.
 */
public class FreeCard {
	/**
	 * There are no setters; both stay null unless the response carries them.
	 */
	private String number;
	private String pword;

	public String getNumber() {
		return number;
	}

	public String getPword() {
		return pword;
	}
}
