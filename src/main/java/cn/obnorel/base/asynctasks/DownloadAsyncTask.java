/*
 * Downloads an update APK over HTTP into the app's external files directory, names it after the
 * last URL segment and shows a horizontal percentage dialog. onPreExecute builds the dialog on the
 * UI thread, doInBackground copies the stream and publishes progress, and onPostExecute dismisses
 * the dialog and either hands the file to the package installer or shows a failure toast.
 */
package cn.obnorel.base.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（以URL最后一段为文件名），显示进度，下载完成后交给系统安装
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, File> {
	private Context context;
	/**
	 * Created in onPreExecute and used by the progress and post-execute callbacks, which run on
	 * the UI thread after it exists.
	 */
	private ProgressDialog dialog;

	public DownloadAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载新版本...");
		dialog.setCancelable(false);
		dialog.setMax(100);
		dialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		// The file is named after the text following the last '/'; for example ".../app-2.apk"
		// saves as "app-2.apk". A URL with no '/' gives index -1 + 1 = 0, so the whole string
		// becomes the name.
		File file = new File(context.getExternalFilesDir(null),
				url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; the check below then skips progress and
			// the dialog stays at 0 until the download ends.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len, done = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0)
					publishProgress((int) (done * 100L / total));
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the file to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// This flag is needed because the context may not be an Activity, and starting an activity
		// from one requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
