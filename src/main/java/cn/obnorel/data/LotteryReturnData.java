/*
 * Holds a lottery response: a status code, a detail text and a list of ReturnData groups, where
 * each group carries its own type, message and list of Lottery entries.
 */
package cn.obnorel.data;

import cn.obnorel.entity.Lottery;

import java.util.List;

public class LotteryReturnData {
	
	private int code;
	private List<ReturnData> data;
	private String detail;
	public int getCode() {
		return code;
	}
	public List<ReturnData> getData() {
		return data;
	}
	public String getDetail() {
		return detail;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(List<ReturnData> data) {
		this.data = data;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	/**
	 * ReturnData is a non-static inner class, so code that builds one needs an enclosing
	 * LotteryReturnData instance, as in outer.new ReturnData().
	 */
	public class ReturnData{

		private List<Lottery> item;
		private String msg;
		private int type;
		public List<Lottery> getItem() {
			return item;
		}
		public String getMsg() {
			return msg;
		}
		public int getType() {
			return type;
		}
		public void setItem(List<Lottery> item) {
			this.item = item;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		
	}
		
	
	
	

	
		
}
