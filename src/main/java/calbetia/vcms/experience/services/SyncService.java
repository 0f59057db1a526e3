package calbetia.vcms.experience.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import calbetia.vcms.experience.sync.Synchronizer;

/**
 * Runs the content sync against the host given in the "HOST_URL" extra; a start while a sync is
 * still running starts no second one.
 */
public class SyncService extends Service {

	private Synchronizer mSynchronizer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A pending or running task is left alone. An AsyncTask can execute only once, so a
		// finished one is replaced by a new one.
		if (mSynchronizer == null || mSynchronizer.getStatus() == AsyncTask.Status.FINISHED) {
			String hostUrl = intent.getStringExtra("HOST_URL");
			mSynchronizer = new Synchronizer(hostUrl);
			mSynchronizer.execute();
		}
		// The system does not restart the service after killing it, so onStartCommand never gets a
		// null intent from a restart.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
