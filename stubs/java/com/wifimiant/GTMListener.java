// Stand-in for the Dianle offer wall's balance callback.
package com.wifimiant;

public interface GTMListener {
	void gTMS(String currencyName, long total);

	void gTMF(String error);
}
