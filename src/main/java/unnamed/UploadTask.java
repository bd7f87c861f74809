/*
 * Uploads one file plus three text fields as a single multipart POST. onPreExecute shows the
 * dialog and picks the file and settings on the UI thread, doInBackground streams the body, and
 * onPostExecute or onCancelled undo the dialog and fragment state. The setters must be called
 * before execute, and cancelTask can stop the upload at any point.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import gov.bbg.voa.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.fragment.UploadFormFragment;
import org.pritetix.ui.fragment.dialog.ProgressDialog;
import org.pritetix.util.io.HttpUtil;

/**
 * Sends the form as multipart/form-data (title, content, author, file) to the service's upload
 * URL, behind a ProgressDialog; toasts the result and closes the screen on success.
 */
public class UploadTask extends AsyncTask<Void, Void, Boolean> {

	private UploadFormFragment fragment;
	private Context context;
	private String title;
	private String content;
	private String author;
	private File file;
	private String url;
	private boolean useProxy;
	/**
	 * Written on the background thread and read by cancelTask on another thread, hence volatile.
	 */
	private volatile HttpPost post;

	public UploadTask(UploadFormFragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity().getApplicationContext();
	}

	/**
	 * A null value still goes into the body as the text null, since StringBuilder appends it that
	 * way.
	 */
	public static void setTitle(UploadTask task, String title) {
		task.title = title;
	}

	public static void setContent(UploadTask task, String content) {
		task.content = content;
	}

	public static void setAuthor(UploadTask task, String author) {
		task.author = author;
	}

	/** Cancels the task and aborts the request in flight. */
	public void cancelTask() {
		// cancel(true) interrupts the worker, but a blocking socket read may not notice, so the
		// request itself is aborted. Copying the field once keeps the null check and the abort on
		// the same object.
		cancel(true);
		HttpPost p = post;
		if (p != null) {
			p.abort();
		}
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog dialog = new ProgressDialog();
		dialog.show(fragment.getFragmentManager(), "FRAGMENT_PROGRESS_DIALOG");
		UploadFormFragment.setProgressDialog(fragment, dialog);

		// A camera photo ("NEW" uri) is read from the path createImageFile saved.
		String uriExtra = fragment.getActivity().getIntent().getStringExtra("uri");
		int type = UploadFormFragment.getContentType(fragment);
		if (type == 4) {
			file = context.getFileStreamPath(UploadFormFragment.getTextFileName(fragment));
		} else if (type == 1 && (UploadFormFragment.getUri(fragment) == null || (uriExtra != null && uriExtra.startsWith("NEW")))) {
			file = new File(UploadFormFragment.getFilePath(fragment));
		} else {
			file = new File(UploadFormFragment.getUri(fragment).getPath());
		}
		// url and useProxy are captured here, before doInBackground runs.
		Cfg cfg = AppUtil.getCfg(context);
		url = cfg.urlUpload();
		useProxy = cfg.userProxyEnabled();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The boundary comes from the clock: 12345 gives ----upload12345. Every part delimiter is
		// two dashes plus the boundary.
		String boundary = "----upload" + System.currentTimeMillis();
		InputStream body = null;
		try {
			String mime = URLConnection.guessContentTypeFromName(file.getName());
			StringBuilder head = new StringBuilder();
			addField(head, boundary, "title", title);
			addField(head, boundary, "content", content);
			addField(head, boundary, "author", author);
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"\r\nContent-Type: ")
					.append(mime == null ? "application/octet-stream" : mime).append("\r\n\r\n");
			// Byte lengths, not character counts, feed the declared length, so a two-byte UTF-8
			// character in the title counts as 2.
			byte[] start = head.toString().getBytes("UTF-8");
			byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			body = new SequenceInputStream(new SequenceInputStream(new ByteArrayInputStream(start),
					new FileInputStream(file)), new ByteArrayInputStream(end));

			// Content length is header + file + trailer, e.g. 300 + 1000 + 30 = 1330 bytes. This
			// lets the body stream from disk without being buffered.
			InputStreamEntity entity = new InputStreamEntity(body, start.length + file.length() + end.length);
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post = new HttpPost(url);
			post.setEntity(entity);
			// A cancelTask that arrived before post was assigned had nothing to abort, so
			// cancellation is checked again here.
			if (isCancelled()) {
				return false;
			}
			HttpResponse response = HttpUtil.newHttpClient(context, useProxy).execute(post);
			int status = response.getStatusLine().getStatusCode();
			// Only a 2xx status counts as success; a 302 or a 500 returns false.
			return status >= 200 && status < 300;
		} catch (Exception e) {
			Log.e(UploadFormFragment.getLogTag(), "Upload to " + url + " failed", e);
			return false;
		} finally {
			try {
				// Closing the sequence stream also closes the FileInputStream inside it.
				if (body != null) {
					body.close();
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}

	private static void addField(StringBuilder b, String boundary, String name, String value) {
		b.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
				.append("\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(value).append("\r\n");
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		done();
		Toaster.showText(context, ok ? R.string.msg_upload_success : R.string.msg_upload_failed);
		// The fragment may have been detached during the upload, leaving no activity to finish.
		if (ok && fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}

	@Override
	protected void onCancelled(Boolean ok) {
		done();
	}

	private void done() {
		ProgressDialog dialog = UploadFormFragment.getProgressDialog(fragment);
		if (dialog != null) {
			// Allowing state loss lets the dialog go even if the activity has already saved its
			// state.
			dialog.dismissAllowingStateLoss();
		}
		UploadFormFragment.setProgressDialog(fragment, null);
		UploadFormFragment.clearUploadTask(fragment);
		// The temporary text file of type 4 is deleted after success, failure or cancel alike.
		if (UploadFormFragment.getContentType(fragment) == 4) {
			context.deleteFile(UploadFormFragment.getTextFileName(fragment));
		}
	}
}
