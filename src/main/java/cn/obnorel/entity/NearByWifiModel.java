package cn.obnorel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近WIFI信息类
 */
public class NearByWifiModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 4265214903409269681L;
	//地址
	private String address;
	//广播内容
	private String broadcastTitle;
	//距离
	private int distance;
	//是否有广播信息
	private int hasBroadcast;
	//是否是商家
	private int isBusiness;
	//是否已经是共享状态
	private int isSharedPwd;
	//商家电话
	private String phone;
	//运营商
	private int isp;
	//纬度
	private int lat;
	//经度
	private int lng;
	//广播信息数量
	private int messageCount;
	//连接密码
	private String password;
	//PlaceType 类别
	private int placeTypeId;
	//WIFI的ssid
	private String ssid;
	//WIFI信息ID
	private int wifiId;
	//WIFI名称
	private String wifiName;

	/**
	 * 解析附近WIFI JSON
	 */
	public static NearByWifiListModel parser(String response) {
		// Returns null when the code is not 200 or the JSON is malformed. When the code is 200 it
		// returns a model whose list may be empty.
		NearByWifiListModel nearModelList = null;

		try {
			JSONObject jsObj = new JSONObject(response);
			if (200 == jsObj.optInt("code")) {
				nearModelList = new NearByWifiListModel();

				List<NearByWifiModel> nearList = new ArrayList<NearByWifiModel>();
				JSONArray JSMainArray = jsObj.optJSONArray("data");
				// A null or "[]" data array leaves nearList empty but still set, so a code-200
				// reply is never returned with a null list.
				if (JSMainArray != null
						&& !JSMainArray.toString().equals("null")) {
					if (!JSMainArray.toString().equals("[]")) {

						// The data array is nested: each element is itself an array of wifi
						// objects, and all inner arrays are flattened into one list in order.
						for (int i = 0; i < JSMainArray.length(); i++) {
							// getJSONArray and getJSONObject throw when an element has the wrong
							// type, and the catch then discards every row parsed so far.
							JSONArray JSInnerArray = JSMainArray
									.getJSONArray(i);
							for (int j = 0; j < JSInnerArray.length(); j++) {
								JSONObject JSNearByWifiObj = JSInnerArray
										.getJSONObject(j);
								
								NearByWifiModel nearWifi = new NearByWifiModel();

								nearWifi.setAddress(JSNearByWifiObj
										.optString("address"));
								nearWifi.setBroadcastTitle(JSNearByWifiObj
										.optString("broadcast_title"));
								nearWifi.setIsBusiness(JSNearByWifiObj
										.optInt("is_business"));
								nearWifi.setDistance(JSNearByWifiObj
										.optInt("distance"));
								nearWifi.setHasBroadcast(JSNearByWifiObj
										.optInt("has_broadcast"));
								// lat and lng are read with optInt, so a fractional value in the
								// JSON is cut to its integer part and a missing one becomes 0.
								nearWifi.setLat(JSNearByWifiObj.optInt("lat"));
								nearWifi.setLng(JSNearByWifiObj.optInt("lng"));
								nearWifi.setMessageCount(JSNearByWifiObj
										.optInt("message_count"));
								nearWifi.setPlaceTypeId(JSNearByWifiObj
										.optInt("place_type_id"));
								// The wifi id comes from the JSON key "id" and the wifi name from
								// "name"; is_shared and telephone likewise map to differently
								// named fields.
								nearWifi.setWifiId(JSNearByWifiObj.optInt("id"));
								nearWifi.setWifiName(JSNearByWifiObj
										.optString("name"));
								nearWifi.setIsSharedPwd(JSNearByWifiObj
										.optInt("is_shared"));
								nearWifi.setPhone(JSNearByWifiObj
										.optString("telephone"));
								nearWifi.setSsid(JSNearByWifiObj
										.optString("ssid"));
								nearWifi.setPassword(JSNearByWifiObj
										.optString("password"));
								nearWifi.setIsp(JSNearByWifiObj
										.optInt("isp"));
								// No deduplication is done, so a wifi that appears in two inner
								// arrays is added twice.
								nearList.add(nearWifi);
							}
						}
					}
				}
				nearModelList.setNearList(nearList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Setting null here ensures that a half-built model is never returned after a parse
			// error.
			nearModelList = null;
		}

		return nearModelList;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the broadcastTitle
	 */
	public String getBroadcastTitle() {
		return broadcastTitle;
	}

	/**
	 * @return the distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @return the hasBroadcast
	 */
	public int getHasBroadcast() {
		return hasBroadcast;
	}

	/**
	 * @return the isBusiness
	 */
	public int getIsBusiness() {
		return isBusiness;
	}

	/**
	 * @return the isSharedPwd
	 */
	public int getIsSharedPwd() {
		return isSharedPwd;
	}

	/**
	 * @return the isp
	 */
	public int getIsp() {
		return isp;
	}

	/**
	 * @return the lat
	 */
	public int getLat() {
		return lat;
	}

	/**
	 * @return the lng
	 */
	public int getLng() {
		return lng;
	}

	/**
	 * @return the messageCount
	 */
	public int getMessageCount() {
		return messageCount;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the placeTypeId
	 */
	public int getPlaceTypeId() {
		return placeTypeId;
	}

	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * @return the wifiId
	 */
	public int getWifiId() {
		return wifiId;
	}

	/**
	 * @return the wifiName
	 */
	public String getWifiName() {
		return wifiName;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param broadcastTitle
	 *            the broadcastTitle to set
	 */
	public void setBroadcastTitle(String broadcastTitle) {
		this.broadcastTitle = broadcastTitle;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * @param hasBroadcast
	 *            the hasBroadcast to set
	 */
	public void setHasBroadcast(int hasBroadcast) {
		this.hasBroadcast = hasBroadcast;
	}

	/**
	 * @param isBusiness
	 *            the isBusiness to set
	 */
	public void setIsBusiness(int isBusiness) {
		this.isBusiness = isBusiness;
	}

	/**
	 * @param isSharedPwd
	 *            the isSharedPwd to set
	 */
	public void setIsSharedPwd(int isSharedPwd) {
		this.isSharedPwd = isSharedPwd;
	}

	/**
	 * @param isp
	 *            the isp to set
	 */
	public void setIsp(int isp) {
		this.isp = isp;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(int lat) {
		this.lat = lat;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(int lng) {
		this.lng = lng;
	}

	/**
	 * @param messageCount
	 *            the messageCount to set
	 */
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param placeTypeId
	 *            the placeTypeId to set
	 */
	public void setPlaceTypeId(int placeTypeId) {
		this.placeTypeId = placeTypeId;
	}

	/**
	 * @param ssid
	 *            the ssid to set
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * @param wifiId
	 *            the wifiId to set
	 */
	public void setWifiId(int wifiId) {
		this.wifiId = wifiId;
	}

	/**
	 * @param wifiName
	 *            the wifiName to set
	 */
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
}
