/*
 * Wraps the hotspot list built by NearByWifiModel.parser; nearList stays null until setNearList.
 */
package cn.obnorel.base.bean;

import java.util.List;

public class NearByWifiListModel {
	private List<NearByWifiModel> nearList = null;

	public List<NearByWifiModel> getNearList() {
		return nearList;
	}

	public void setNearList(List<NearByWifiModel> nearList) {
		this.nearList = nearList;
	}

}
