package cn.obnorel.base.bean;

/**
 * One constructor sets all four fields; rows with isTitle true act as list headings.
 */
public class MenuGiftEntity {
	/** 是否是标题 */
	public boolean isTitle;

	/** 列表标题 */
	public String title;

	/** 礼物名 */
	public String name;

	/** 礼物值 */
	public String value;

	/**
	 * @param isTitle
	 *            是否是标题
	 * @param title
	 *            列表标题
	 * @param name
	 *            礼物名
	 * @param value
	 *            礼物值
	 */
	public MenuGiftEntity(boolean isTitle, String title, String name,
			String value) {
		super();
		this.isTitle = isTitle;
		this.title = title;
		this.name = name;
		this.value = value;
	}
}
