/*
 * Holds two process-wide static values with no synchronization; they go back to their initial
 * values on each process start.
 */
package cn.obnorel.base;

public class RunTimeData {
	public static int my_score = 0;
	public static boolean is_first = true;

}
