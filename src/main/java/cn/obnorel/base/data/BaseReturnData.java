/*
 * Common envelope of every server reply; callers treat code 200 as success and show detail
 * otherwise.
 */
package cn.obnorel.base.data;

public class BaseReturnData {
	private int code;
	private String detail;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
