/*
 * Parses a nearby-WiFi response into a NearByWifiListModel whose list holds one NearByWifiModel
 * per hotspot, and also serves as that per-hotspot data holder. The parser returns null when the
 * code is not 200 or the JSON is malformed, and otherwise returns a list model that may be empty.
 * The "data" value is an array of arrays, flattened in order into one list.
 */
package cn.obnorel.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByWifiModel extends BaseModel implements Serializable {

	/**
	 * Fixed so serialized hotspots stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 4265214903409269681L;

	private String address;

	private String broadcastTitle;

	/**
	 * Read with optInt, so a missing key gives 0; the unit is not fixed here.
	 */
	private int distance;// 距离

	private int hasBroadcast;

	private int isBusiness;

	private int isSharedPwd;

	private int isp;

	/**
	 * Stored as int; lat and lng both pass through optInt, which truncates any fractional part.
	 */
	private int lat;

	private int lng;

	private int messageCount;

	private String password;

	private String phone;

	private int placeTypeId;

	private String ssid;

	private int wifiId;

	private String wifiName;

	public static NearByWifiListModel parser(final String response) {
		// Stays null unless the code is 200, so callers must check for null before use.
		NearByWifiListModel model = null;
		try {
			// Malformed JSON throws JSONException here, caught below, and the method returns null.
			final JSONObject jsonObject = new JSONObject(response);
			// A missing "code" reads as 0 and takes the null path.
			final int code = jsonObject.optInt("code");
			if (code == 200) {
				model = new NearByWifiListModel();
				final List<NearByWifiModel> wifiList = new ArrayList<NearByWifiModel>();
				final JSONArray array = jsonObject.optJSONArray("data");
				// When "data" is missing or empty, the list stays empty but the list model is
				// still returned.
				if (null != array
						&& !array.toString().equals("null")
						&& !array.toString().equals("[]")) {
					// Each outer element must itself be an array; any other element makes
					// getJSONArray throw, and the whole result becomes null, including hotspots
					// already parsed. For example, [[{a},{b}],[{c}]] yields a, b, c in that order.
					for (int index1 = 0; index1 < array.length(); index1++) {
						final JSONArray jsonArray = array
								.getJSONArray(index1);
						for (int index = 0; index < jsonArray.length(); index++) {
							final JSONObject json = jsonArray
									.getJSONObject(index);
							// The per-item code and error inherited from BaseModel are left at 0;
							// only the outer response code is checked.
							final NearByWifiModel wifiModel = new NearByWifiModel();
							wifiModel.setAddress(json.optString("address"));
							wifiModel.setBroadcastTitle(json
									.optString("broadcast_title"));
							wifiModel.setIsBusiness(json.optInt("is_business"));
							wifiModel.setDistance(json.optInt("distance"));
							wifiModel
									.setHasBroadcast(json.optInt("has_broadcast"));
							// optInt truncates decimals, so 39.9 becomes 39.
							wifiModel.setLat(json.optInt("lat"));
							wifiModel.setLng(json.optInt("lng"));
							wifiModel.setMessageCount(json.optInt("message_count"));
							wifiModel
									.setPlaceTypeId(json.optInt("place_type_id"));
							// Several JSON keys differ from the field names: "id" fills wifiId,
							// "is_shared" fills isSharedPwd and "telephone" fills phone.
							wifiModel.setWifiId(json.optInt("id"));
							wifiModel.setWifiName(json.optString("name"));
							wifiModel.setIsSharedPwd(json.optInt("is_shared"));
							wifiModel.setPhone(json.optString("telephone"));
							wifiModel.setSsid(json.optString("ssid"));
							wifiModel.setPassword(json.optString("password"));
							wifiModel.setIsp(json.optInt("isp"));
							wifiList.add(wifiModel);
						}
					}
				}
				// Set even when no hotspots were found, so a 200 response never yields a null
				// list.
				model.setNearList(wifiList);
			}
		} catch (JSONException e) {
			// The error is only printed; callers see just the null return.
			e.printStackTrace();
			model = null;
		}
		return model;
	}

	public NearByWifiModel() {
		super();
	}

	public String getAddress() {
		return address;
	}

	public String getBroadcastTitle() {
		return broadcastTitle;
	}

	public int getDistance() {
		return distance;
	}

	public int getHasBroadcast() {
		return hasBroadcast;
	}

	public int getIsBusiness() {
		return isBusiness;
	}

	public int getIsSharedPwd() {
		return isSharedPwd;
	}

	public int getIsp() {
		return isp;
	}

	public int getLat() {
		return lat;
	}

	public int getLng() {
		return lng;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public int getPlaceTypeId() {
		return placeTypeId;
	}

	public String getSsid() {
		return ssid;
	}

	public int getWifiId() {
		return wifiId;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBroadcastTitle(String broadcastTitle) {
		this.broadcastTitle = broadcastTitle;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setHasBroadcast(int hasBroadcast) {
		this.hasBroadcast = hasBroadcast;
	}

	public void setIsBusiness(int isBusiness) {
		this.isBusiness = isBusiness;
	}

	public void setIsSharedPwd(int isSharedPwd) {
		this.isSharedPwd = isSharedPwd;
	}

	public void setIsp(int isp) {
		this.isp = isp;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPlaceTypeId(int placeTypeId) {
		this.placeTypeId = placeTypeId;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setWifiId(int wifiId) {
		this.wifiId = wifiId;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

}
