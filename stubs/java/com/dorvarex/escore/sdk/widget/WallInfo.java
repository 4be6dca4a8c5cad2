// Stand-in for the YJF SDK's ad of the recommend wall (state 3: installed).
package com.dorvarex.escore.sdk.widget;

public final class WallInfo implements Cloneable {
	public int id, ownerId, resourceSize, page_type, interval, adimage_width, adimage_height, ad_type, state, bannerTag;
	public String title, resourceUrl, fileName, packageName, catagory, adimage_url, ad_url;
	public GeneralInfo generalInfo;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
