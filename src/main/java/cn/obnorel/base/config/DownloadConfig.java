package cn.obnorel.base.config;

/**
 * The update APK last announced by the server, and the file name it is saved under.
 */
public class DownloadConfig {
	/**
	 * These are static, so one value is shared by the whole process, and both are null until
	 * assigned.
	 */
	public static String downloadUrl;
	public static String fileName;
}
