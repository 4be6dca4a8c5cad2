/*
 * Server reply holding a list of Mail entries beneath the status fields.
 */
package cn.obnorel.base.data;

import cn.obnorel.base.bean.Mail;

import java.util.List;

public class MailReturnData extends BaseReturnData {
	private List<Mail> data;

	public List<Mail> getData() {
		return data;
	}

	public void setData(List<Mail> data) {
		this.data = data;
	}
}
