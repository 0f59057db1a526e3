package calbetia.vcms.experience.utils;

import android.graphics.Bitmap;

import com.bugsense.trace.BugSenseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the images saved in My Gallery and the app's folder.
 */
public class FileUtils {
	private static final int JPEG_QUALITY = 90;

	/**
	 * Deletes the file, or the folder with everything in it; nothing happens for a null or empty
	 * path or a missing file.
	 */
	public static void deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// Null for a plain or missing file, which ends the recursion. Children are deleted first
		// because a folder must be empty before it can go.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// The result is ignored, so a missing file or a failed delete passes silently.
		file.delete();
	}

	/**
	 * Creates the folder and its parents when they do not exist yet.
	 */
	public static void ensureFolderExists(String path) {
		File folder = new File(path);
		// A plain file at the path also counts as existing, and then no folder is made.
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Writes the bitmap as JPEG to the path, replacing an existing file.
	 */
	public static void writeBitmapToFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} finally {
				// Closed even when compress throws. A failed open or close is logged, not thrown.
				out.close();
			}
		} catch (IOException e) {
			BugSenseHandler.log(FileUtils.class.getSimpleName(), e);
		}
	}
}
