/*
 * Shows details of one blind design passed as the "Blind" and "Design" extras: the blind's name,
 * the design image and the blind's HTML description in a web view. Sharing builds a URL from the
 * locale, blind key, blind id and design id, in the same shape as BlindsActivity.
 */
package calbetia.vcms.experience.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;

import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpActivity;
import calbetia.vcms.experience.image.ImageHelper;
import calbetia.vcms.experience.models.Blind;
import calbetia.vcms.experience.models.BlindDesign;

public class BlindsInfoActivity extends ExpActivity {

    private Blind mBlind;
    private BlindDesign mBlindDesign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.model_info);

        // Both extras must be present; the rest of onCreate dereferences them without checks.
        mBlind = (Blind) getIntent().getExtras().get("Blind");
        mBlindDesign = (BlindDesign)getIntent().getExtras().get("Design");

        TextView txtName = (TextView) findViewById(R.id.txt_window_name);
        txtName.setText(mBlind.getName());

        ImageView imageView = (ImageView) findViewById(R.id.img_window_info);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The image is capped at half the display height in pixels. Center crop fills the view and
        // cuts off any overflow.
        int displayHeight = display.getHeight();
        imageView.setMaxHeight(displayHeight / 2);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The bitmap is decoded from the file path stored on the design.
        Bitmap bitmap = ImageHelper.getBitmapFromPath(mBlindDesign.getImage());
        ImageHelper.setImage(bitmap, imageView);

        WebView html = (WebView) findViewById(R.id.web_window_description);
        html.getSettings().setDefaultTextEncodingName("utf-8");
        // The description is loaded as HTML content as is, not as a URL-encoded data URL.
        html.loadDataWithBaseURL(null, mBlind.getDescription(), "text/html", "UTF-8", null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.item_info, menu);
        setupShareProvider(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setShareIntent(Intent intent) {
        intent.putExtra(Intent.EXTRA_SUBJECT, mBlind.getName());
        // Values are appended to the query string as they are.
        String shareUrl = getSharePageUrl() + "?language=" + getExpApp().getLocale() +
                "&servicetype=" + mBlind.getKey() + "&itemid=" + mBlind.getId() +
                "&childid=" + mBlindDesign.getId();
        // The share text pattern receives the URL as its single argument.
        String text = String.format(Locale.US, getShareTextFormat(), shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }
}
