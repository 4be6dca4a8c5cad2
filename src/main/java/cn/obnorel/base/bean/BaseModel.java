/*
 * Holds a result code and an error value that response models extend.
 */
package cn.obnorel.base.bean;

public class BaseModel {

	// 返回码
	private int code;

	private int error;

	public int getCode() {
		return code;
	}

	public int getError() {
		return error;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setError(int error) {
		this.error = error;
	}
}
