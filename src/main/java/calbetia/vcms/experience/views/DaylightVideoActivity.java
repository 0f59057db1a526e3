/*
 * Plays the video of the DayLightVisualization received as the "daylight" extra in a VideoView
 * with standard media controls, starting playback as soon as the screen opens.
 */
package calbetia.vcms.experience.views;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.models.DayLightVisualization;

public class DaylightVideoActivity extends ExpActivity {

	private DayLightVisualization mDayLight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daylight_video);

		mDayLight = (DayLightVisualization) getIntent().getExtras().get("daylight");

		// Looked up only after setContentView, since the layout must be inflated before
		// findViewById can find the view.
		VideoView video = (VideoView) findViewById(R.id.daylight_video);
		video.setVideoPath(mDayLight.getVideoSourcePath());
		video.setMediaController(new MediaController(this));
		video.requestFocus();
		video.start();
	}
}
