package cn.obnorel.data;

import cn.obnorel.entity.CardEntity;

import java.util.List;

/**
 * Holds a code, detail, title and card list; getters return exactly what was set, so data may be
 * null.
 */
public class CardExchangeReturnData {
	
	private int code;
	private List<CardEntity> data;
	private String detail;
	private String title;
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the data
	 */
	public List<CardEntity> getData() {
		return data;
	}
	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(List<CardEntity> data) {
		this.data = data;
	}
	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	
}
