/*
 * Holds one ad-list response envelope: a status code, a list of AdEntity rows and a detail text,
 * each read and written through plain accessors.
 */
package cn.obnorel.data;

import cn.obnorel.entity.AdEntity;

import java.util.List;

public class AdReturnData {
	
	private int code;
	private List<AdEntity> data;
	private String detail;
	public int getCode() {
		return code;
	}
	public List<AdEntity> getData() {
		return data;
	}
	public String getDetail() {
		return detail;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<AdEntity> data) {
		this.data = data;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}

	
	
	
}
