/*
 * Plain holder for one ranking entry: a name, a score kept as a String, an integer order and a
 * user id. It has no ORMLite annotations, so it maps to no table.
 */
package cn.obnorel.base.bean;

public class Rank {
	private String name;
	private String score;
	private int order;
	private String unique_user_id;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUnique_user_id() {
		return unique_user_id;
	}

	public void setUnique_user_id(String unique_user_id) {
		this.unique_user_id = unique_user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
