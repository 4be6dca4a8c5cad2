// Stand-in for the Dianle SDK's lifecycle trace (a debug breadcrumb).
package com.fenreren;

final class LifecycleLog {
	static int stage;
	static String trace = "";
}
