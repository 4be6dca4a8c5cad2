package cn.obnorel.entity;

import java.util.List;

/**
 * 附近wifi列表数据类
 */
public class NearByWifiListModel {
	/**
	 * Starts as null; NearByWifiModel.parser replaces it with a list, which may be empty, whenever
	 * it returns a model.
	 */
	private List<NearByWifiModel> nearList = null;

	/**
	 * @return the nearList
	 */
	public List<NearByWifiModel> getNearList() {
		return nearList;
	}

	/**
	 * @param nearList the nearList to set
	 */
	public void setNearList(List<NearByWifiModel> nearList) {
		this.nearList = nearList;
	}
}
