/*
 * Shows the app's collected statistics as HTML in a WebView, grouped by group name, with
 * action-bar items that clear them or send them by email. initControls builds the HTML once and
 * keeps it in mOutput. sendStatistics later turns that same string into styled text for the email
 * body, so it relies on onCreate having run first. Clearing empties the application's statistics
 * and closes the screen.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Statistics;

public class StatisticsActivity extends ExpActivity {

	private String mOutput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		initControls();
	}

	private void initControls() {
		WebView html = (WebView) findViewById(R.id.web_window_statistics);
		html.getSettings().setDefaultTextEncodingName("utf-8");
		// mOutput is stored so the email body matches exactly what the WebView shows.
		mOutput = getFormattedStatistics();
		// The charset matches the UTF-8 default set above; the HTML is loaded as is, not
		// URL-encoded.
		html.loadDataWithBaseURL(null, mOutput, "text/html", "UTF-8", null);
	}
	
	private String getFormattedStatistics() {
		ExpApplication app = ExpApplication.getInstance();
		// The HashMap gives no order, so group headings can appear in any order. Items inside a
		// group keep the order that getStatistics returned them in.
		Map<String,List<Statistics>> statisticsPerGroup = new HashMap<String,List<Statistics>>();
		for (Statistics item: app.getStatistics()) {
			String groupName = item.getGroupName();
			List<Statistics> items = statisticsPerGroup.get(groupName);
			// The first item of a group creates its list, and later items with an equal name join
			// it.
			if (items == null) {
				items = new ArrayList<Statistics>();
				statisticsPerGroup.put(groupName, items);
			}
			items.add(item);
		}

		StringBuilder content = new StringBuilder();
		for (String groupName : statisticsPerGroup.keySet()) {
			content.append(String.format("<h3>%s</h3>", groupName));
			List<Statistics> items = statisticsPerGroup.get(groupName);
			for (Statistics item : items) {
				// %s formats through String.valueOf, so a null description or value shows as the
				// text null.
				String description = String.format("%s", item.getDescription());
				String value = String.format("<strong>%s</strong>", item.getValue());
				String row = String.format("<p>%s %s</p>", description, value);
				content.append(row);
			}
		}
		return content.toString();
	}
	
	private void clearStatistics() {
		ExpApplication.getInstance().clearStatistics();
		// The screen closes after clearing, so the old HTML in the WebView is not shown again.
		finish();
	}
	
	private void sendStatistics() {
        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto, and leaves
        // the recipient empty.
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "CALBETIA Experience APP Statistics");
        sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mOutput));
        startActivity(Intent.createChooser(sendEmail, ExpApplication.getInstance().getTranslation("SendEmail", R.string.send_email)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two handled items; any other id is passed to the superclass.
		switch (item.getItemId()) {
			case R.id.menu_item_clear_statistics_action_bar:
				clearStatistics();
				break;
			case R.id.menu_item_send_statistics_action_bar:
				sendStatistics();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
        return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.statistics_header, menu);
		MenuItem item = menu.findItem(R.id.menu_item_clear_statistics_action_bar);
		item.setTitle(getExpApp().getTranslation("ClearStatistics", R.string.clear_statistics)); 
		item = menu.findItem(R.id.menu_item_send_statistics_action_bar);
		item.setTitle(getExpApp().getTranslation("SendEmail", R.string.send_email)); 
		return super.onCreateOptionsMenu(menu);
	}
}
