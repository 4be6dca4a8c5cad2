package cn.obnorel.base.bean;

/**
 * A store card with its detail page texts and links (score/card_msg).
 */
public class CardDetails extends ExchangeCard {
	/**
	 * There are no setters, so these are filled only by parsing, and missing keys stay null.
	 */
	private String explain_name;
	private String content_url;
	private String help_url;
	private String question_url;

	public String getExplain_name() {
		return explain_name;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getHelp_url() {
		return help_url;
	}

	public String getQuestion_url() {
		return question_url;
	}
}
