package calbetia.vcms.experience.services;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import calbetia.vcms.experience.dto.DownloadInfo;

/**
 * Runs downloads on a fixed thread pool and lets the caller block until every submitted one has
 * ended; the pool is shut down then.
 */
public class BatchLoader {

	private ExecutorService mPool;
	private List<Future<?>> mTasks = new ArrayList<Future<?>>();

	public BatchLoader(int poolSize) {
		mPool = Executors.newFixedThreadPool(poolSize);
	}

	public BatchLoader() {
		this(15);
	}

	public void add(DownloadInfo di) {
		// URLs that are null or shorter than 10 characters are skipped silently and never queued.
		if (di.getUrl() == null || di.getUrl().length() < 10)
			return;

		Future<?> task = mPool.submit(new DownloadThread(di));
		mTasks.add(task);
	}

	/**
	 * Waits on tasks in submission order; a failed or interrupted task is logged and the loop
	 * moves on, and once all have ended the first download failure is thrown on.
	 */
	public void waitForComplete() {
		ExecutionException failure = null;
		for (Future<?> future : mTasks) {
			try {
				future.get();
			} catch (InterruptedException iex) {
				BugSenseHandler.log("BatchLoader", iex);
			} catch (ExecutionException ex) {
				BugSenseHandler.log("BatchLoader", ex);
				if (failure == null)
					failure = ex;
			}
		}
		mPool.shutdown();
		if (failure != null)
			throw new RuntimeException(failure.getCause());
	}

	/**
	 * Each task hands its DownloadInfo to DownloadManager.download, whose failure ends the task.
	 */
	public class DownloadThread implements Runnable {

		private DownloadInfo mDi;

		public DownloadThread(DownloadInfo di) {
			mDi = di;
		}

		@Override
		public void run() {
			Log.d("DownloadThread", "Started for url " + mDi.getUrl());
			DownloadManager.download(mDi);
			Log.d("DownloadThread", "Finished for url " + mDi.getUrl());
		}
	}
}
