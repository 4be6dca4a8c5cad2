// Stand-in for the offer-wall SDK's string codec. The code's encoded strings stay hidden: it decodes nothing.
package cn.obnorel.base.ui.activity;

final class Codec {

	static byte[] decode(String encoded) {
		return new byte[0];
	}
}
