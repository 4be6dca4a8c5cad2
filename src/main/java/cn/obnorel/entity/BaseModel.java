package cn.obnorel.entity;

/**
 * 返回数据基类
 */
public class BaseModel {
	//操作是否成功标识
	private int code;
	//错误代码
	private int error;

	/**
	 * @return the code
	 */
	public int getCode() {
		// The meaning of a given code is set by each subclass; AppUpdateInfoModel uses 200 for an
		// available update and 500 otherwise.
		return code;
	}

	/**
	 * @return the error
	 */
	public int getError() {
		return error;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(int error) {
		this.error = error;
	}
}
