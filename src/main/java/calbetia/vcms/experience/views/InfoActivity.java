/*
 * Shows the app description as HTML in a WebView and adds a Statistics menu item that opens
 * StatisticsActivity. initControls loads the AppInfo models through the service manager's
 * ServiceInfo and the repository and uses only the first one. If the list is empty, or the first
 * item or its description is null, it returns early and leaves the WebView empty.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.dto.ServiceInfo;
import calbetia.vcms.experience.models.AppInfo;

public class InfoActivity extends ExpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info);
		initControls();
	}

	private void initControls() {
		ServiceInfo si = getExpApp().getServiceManager().getAppInfo();
		List<AppInfo> data = getExpApp().getRepo().getModels(si);
		if (data.size() == 0)
			return;

		AppInfo appInfo = data.get(0);
		if (appInfo == null)
			return;

		String description = appInfo.getDescription();
		if (description == null)
			return;

		WebView html = (WebView) findViewById(R.id.web_window_app_info);
		html.getSettings().setDefaultTextEncodingName("utf-8");
		// Loaded as is rather than URL-encoded, so percent and hash signs stay; the charset is
		// given both as the default encoding and here so non-ASCII text displays right.
		html.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
	}

	private void showStatistics() {
		Intent intent = new Intent(InfoActivity.this, StatisticsActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;

		switch (item.getItemId()) {
		case R.id.menu_item_statistics_action_bar:
			// The Statistics item opens StatisticsActivity; any other item falls through to
			// ExpActivity's own handling.
			showStatistics();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return (retVal);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.app_info_header, menu);
		// After inflation, the item's title is replaced by the translated "Statistics" text from
		// getTranslation.
		menu.findItem(R.id.menu_item_statistics_action_bar).setTitle(getExpApp().getTranslation("Statistics", R.string.statistics));

		return super.onCreateOptionsMenu(menu);
	}
}
