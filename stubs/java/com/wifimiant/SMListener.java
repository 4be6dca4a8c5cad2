// Stand-in for the Dianle offer wall's spend callback.
package com.wifimiant;

public interface SMListener {
	void sMS(long remaining);

	void sMF(String error);
}
