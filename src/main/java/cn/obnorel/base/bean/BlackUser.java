package cn.obnorel.base.bean;

/**
 * A blacklisted device; a device is on the list when both its mac and idfa match an entry.
 */
public class BlackUser {
	private String mac;
	private String idfa;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BlackUser))
			return false;
		BlackUser other = (BlackUser) o;
		// Both fields must match, and a null field matches only null.
		return eq(mac, other.mac) && eq(idfa, other.idfa);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals so hashed sets find an entry; a null field hashes as 0.
		return (mac == null ? 0 : mac.hashCode()) * 31
				+ (idfa == null ? 0 : idfa.hashCode());
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
