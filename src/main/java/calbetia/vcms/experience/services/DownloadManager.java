/*
 * Copies a URL to local storage through a temporary ".part" file that is renamed into place, and
 * deletes stored files. BatchLoader's tasks call download, so the RuntimeException it rethrows
 * reaches waitForComplete as the cause of an ExecutionException.
 */
package calbetia.vcms.experience.services;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import calbetia.vcms.experience.dto.DownloadInfo;

public class DownloadManager {

	/**
	 * Streams the URL into folder/fileName, replacing an existing file only once the whole file
	 * has come; failures are logged and thrown on to the caller.
	 */
	public static void download(DownloadInfo di) {
		// This is built before the try so that the catch block can remove it.
		File partFile = new File(di.getFolder(), di.getFileName() + ".part");
		
		try {
			long start = System.currentTimeMillis();
			Log.d("DownloadManager.Start", di.getUrl());
			
			URL url = new URL(di.getUrl());
			InputStream input = new BufferedInputStream(url.openStream());
			Log.d("DownloadManager.StreamOpened", di.getUrl() + " opened in " + (System.currentTimeMillis() - start));
			
			File file = new File(di.getFolder(), di.getFileName());
			OutputStream output = new FileOutputStream(partFile);
			byte data[] = new byte[30720];
			int count;
			int done = 0;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
				done += count;
			}

			output.flush();
			// Streams are closed only on success; an exception mid-copy leaves them open.
			output.close();
			input.close();
			if (!partFile.renameTo(file)) {
				throw new IOException("Cannot replace " + file);
			}
			
			double duration = System.currentTimeMillis() - start;
			// done is in bytes and duration in ms, so 2,048,000 bytes in 1000 ms gives 2000. A
			// zero duration yields Infinity, not an exception, because the math is double.
			double speed = 1000.0 * done / 1024.0 / duration; // kb per second
			Log.d("DownloadManager.End", di.getUrl() + " finished in " + duration + " ms, done " + done + " bytes with speed " + speed + " kbytes/seconds");

		} catch (Exception ex) {
			BugSenseHandler.log("DownloadManager", ex);
			Log.e("DownloadManager.DownloadError", "URL: " + di.getUrl() + ".Exception: " + Log.getStackTraceString(ex));
			partFile.delete();
			// The exception is wrapped as unchecked because the method declares no checked
			// exceptions.
			throw new RuntimeException(ex);
		}	
	}

	public static void delete(DownloadInfo di) {
		Log.d("DownloadManager.Delete", di.getFolder() + di.getFileName());
		try {
			File file = new File(di.getFolder(), di.getFileName());
			// A missing file is skipped, and any error is only logged, never thrown.
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			BugSenseHandler.log("DownloadManager", ex);
		}
	}
	
}
