// Stand-in for the YJF SDK's ad row texts.
package com.dorvarex.escore.sdk.widget;

public final class GeneralInfo {
	public String wall_icon_Url;
	public String wall_left_first;
	public String wall_left_second;
	public String wall_left_third;
	public String wall_right;
	public String wall_desc;
}
