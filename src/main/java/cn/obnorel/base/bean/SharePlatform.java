/*
 * One entry in ShareBean's platform list: an id, a name, an integer bean count and a nested
 * ShareContentBean. The getter returns the nested object itself, so changes made through it show
 * in this entry.
 */
package cn.obnorel.base.bean;

public class SharePlatform {
	private int share_platform_id;
	private String name;
	private int bean;
	private ShareContentBean content;

	public int getShare_platform_id() {
		return share_platform_id;
	}

	public void setShare_platform_id(int share_platform_id) {
		this.share_platform_id = share_platform_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBean() {
		return bean;
	}

	public void setBean(int bean) {
		this.bean = bean;
	}

	public ShareContentBean getContent() {
		return content;
	}

	public void setContent(ShareContentBean content) {
		this.content = content;
	}

}
