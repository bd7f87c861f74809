/*
 * Stores downloads under the app's external files directory, one subfolder per type, names each
 * file from its URL, and deletes files that are no longer listed. dir() creates the folder on
 * every call, so callers need no setup step. FOLDERS is indexed by type, so the type must be 1, 2
 * or 3.
 */
package org.pritetix.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collection;

import unnamed.FileSaveListener;

/**
 * Downloaded files on external storage, one folder per type: 1 image, 2 video, 3 audio.
 */
public class FileManager {
	/**
	 * Index 0 is left empty so the type numbers index the array directly.
	 */
	private static final String[] FOLDERS = {null, "images", "videos", "audios"};
	private final Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	private File dir(int type) {
		File dir = new File(context.getExternalFilesDir(null), FOLDERS[type]);
		dir.mkdirs();
		return dir;
	}

	public boolean canWrite() {
		// True only while external storage is mounted with read-write access.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public String getImagesDir() {
		return dir(1).getAbsolutePath();
	}

	public String videoPath(String fileName) {
		return new File(dir(2), fileName).getAbsolutePath();
	}

	public String audioPath(String fileName) {
		return new File(dir(3), fileName).getAbsolutePath();
	}

	public boolean fileExists(int type, String fileName) {
		return new File(dir(type), fileName).isFile();
	}

	/** Writes in into the type's folder, reporting the bytes so far; a failed file is removed. */
	public boolean saveFile(int type, String fileName, InputStream in, FileSaveListener listener) {
		File file = new File(dir(type), fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					// Gets the running byte total after each chunk, not the chunk size.
					listener.onProgress(total);
				}
			} finally {
				// Closed in finally so a failed read or write does not leak the stream. An
				// IOException from close also reaches the catch below.
				out.close();
			}
			return true;
		} catch (IOException e) {
			// Removes the partial file so that fileExists does not report an incomplete download
			// as present.
			file.delete();
			return false;
		}
	}

	/** Deletes every file of the type's folder whose name is not in keep. */
	public void deleteOldFiles(int type, Collection<String> keep) {
		File[] files = dir(type).listFiles();
		if (files != null) {
			for (File file : files) {
				// An empty keep collection deletes every file in the folder.
				if (!keep.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}

	/** The local name of a downloaded URL: MD5 of the URL in hex, plus the URL's file extension. */
	public static String fileNameFromUrl(String url) {
		// The query and fragment are dropped only to find the extension. Example: a URL ending in
		// "/a/pic.jpg?w=2" gives the name "pic.jpg" and the extension ".jpg". The hash still
		// covers the full URL with its query, so two sizes of one image get distinct files.
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x pads with leading zeros, so the hex part is always 32 characters, followed by
			// the extension, or by nothing when the name has no dot.
			return String.format("%032x", new BigInteger(1, md5)) + (dot < 0 ? "" : name.substring(dot));
		} catch (Exception e) {
			// The Java platform requires both MD5 and UTF-8 to be present, so this is not reached
			// in normal runs.
			throw new IllegalStateException(e);
		}
	}
}
