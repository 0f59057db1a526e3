/*
 * Shows one product's name, image and HTML description, looked up from the "productId" and
 * "serviceKey" extras, and builds the share text for it. onCreate resolves the service by key,
 * fetches the model through the repository and keeps it in mModel. setShareIntent later reads
 * mModel, so sharing relies on onCreate having run first.
 */
package calbetia.vcms.experience.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;

import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.models.BaseModel;

public class ModelInfoActivity extends ExpActivity {

	BaseModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_info);
		// getExtras() is dereferenced directly, so the launching Intent must carry extras; a
		// missing productId reads as 0.
		int productId = getIntent().getExtras().getInt("productId");
		String serviceKey = getIntent().getExtras()
				.getString("serviceKey");
		mModel = getExpApp()
                .getRepo().getModelById(getExpApp().getServiceManager().getServiceByKey(serviceKey), productId);
		TextView txtName = (TextView) findViewById(R.id.txt_window_name);
		txtName.setText(mModel.getName());
		String absolutePath = mModel.getImage();
		ImageView imageView = (ImageView) findViewById(R.id.img_window_info);
		// BitmapFactory.decodeFile yields null if the file is missing or is not a decodable image,
		// and that null is passed on to ImageHelper.setImage.
		Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
		ImageHelper.setImage(bitmap, imageView);
		WebView html = (WebView) findViewById(R.id.web_window_description);
		html.getSettings().setDefaultTextEncodingName("utf-8");
		// The description is HTML held in memory, loaded as is rather than URL-encoded, with the
		// charset given both here and as the WebView default to keep non-ASCII text intact.
		html.loadDataWithBaseURL(null, mModel.getDescription(), "text/html", "UTF-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.item_info, menu);
		setupShareProvider(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setShareIntent(Intent intent) {
		// Set subject
		intent.putExtra(Intent.EXTRA_SUBJECT, mModel.getName());

		// Set URL
		String shareUrl = getSharePageUrl() + "?language="
				+ getExpApp().getLocale() + "&servicetype=" + mModel.getKey()
				+ "&itemid=" + mModel.getId();
		// The base class's share text format receives the URL as its argument, and Locale.US keeps
		// number formatting the same on every device. With locale en, key windows and id 12, the
		// URL ends with ?language=en&servicetype=windows&itemid=12.
		String text = String.format(Locale.US, getShareTextFormat(), shareUrl);
		intent.putExtra(Intent.EXTRA_TEXT, text);
	}
}
