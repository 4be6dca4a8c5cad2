// Stand-in for the Domob offer wall's points answer: points earned, consumed, and how a spend went.
package cn.dm.android.model;

public class Point {
	public enum Status {
		consume_success
	}

	public int point;
	public int consumed;
	public Status status;

	public Point(int point, int consumed, Status status) {
		this.point = point;
		this.consumed = consumed;
		this.status = status;
	}
}
