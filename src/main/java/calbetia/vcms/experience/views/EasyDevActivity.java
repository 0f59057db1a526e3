/*
 * Shows the static easydev layout with the shared ExpActivity behaviour and nothing more.
 */
package calbetia.vcms.experience.views;

import android.os.Bundle;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;

public class EasyDevActivity extends ExpActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.easydev);
	}
}
