/*
 * Request outcomes, each holding just the message that toString returns. Callers test results with
 * == against Success, which works because each outcome is a single shared instance.
 */
package cn.obnorel.base.ui.activity;

/**
 * 请求的结果：Success，或者失败及其提示语(toString)
 */
public class RequestResult {
	public static final RequestResult Success = new RequestResult("成功");
	public static final RequestResult NetworkError = new RequestResult("网络不给力，请稍后再试");
	public static final RequestResult DataError = new RequestResult("数据异常，请稍后再试");

	private final String message;

	RequestResult(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
