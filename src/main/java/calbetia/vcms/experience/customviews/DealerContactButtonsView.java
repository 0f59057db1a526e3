package calbetia.vcms.experience.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Locale;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;
import calbetia.vcms.experience.models.Dealer;
import calbetia.vcms.experience.models.EmailParcelable;

/**
 * Buttons to call, e-mail, visit the web site of, and plan the route to a dealer; only those the
 * dealer has data for show.
 */
public class DealerContactButtonsView extends LinearLayout {

	/**
	 * %f writes six decimals. Example: 52.5 and 13.4 give daddr=52.500000,13.400000.
	 */
	private static final String ROUTE_URL_FORMAT = "http://maps.google.com/maps?daddr=%f,%f";

	private Dealer mDealer;
	private EmailParcelable mEmailData;

	/**
	 * The item must hold a dealer. emailData, when not null, adds its link to the e-mail text and
	 * its picture as attachment.
	 */
	public DealerContactButtonsView(Context context, DealerOverlayItem item, EmailParcelable emailData) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dealer_contact_buttons, this, true);
		mDealer = item.getDealer();
		mEmailData = emailData;

		// getPhone, getEmail and getWebsite must not return null. An empty string hides the
		// button. Each intent is built even when its button stays hidden.
		setupButton(R.id.btn_call, "Call", R.string.dealer_call, mDealer.getPhone().length() > 0,
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDealer.getPhone())));
		setupButton(R.id.btn_email, "SendEmail", R.string.send_email, mDealer.getEmail().length() > 0,
				createEmailIntent());
		setupButton(R.id.btn_website, "Website", R.string.dealer_website, mDealer.getWebsite().length() > 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(mDealer.getWebsite())));
		// Locale.US keeps a dot as decimal separator in the coordinates.
		setupButton(R.id.btn_route, "Route", R.string.dealer_route, mDealer.isShowRoutePlanning(),
				new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, ROUTE_URL_FORMAT,
						mDealer.getLatitude(), mDealer.getLongitude()))));
	}

	private Intent createEmailIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle e-mail.
		intent.setType("message/rfc822");
		// EXTRA_EMAIL takes an array of recipients, here only the dealer.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mDealer.getEmail() });
		if (mEmailData != null && mEmailData.getHasExternalUrl()) {
			intent.putExtra(Intent.EXTRA_TEXT, mEmailData.getExternalLinkUrl());
		}
		if (mEmailData != null && mEmailData.getHasAttachment()) {
			// The attachment is passed as a file Uri of the gallery picture path.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mEmailData.getMyGalleryPicturePath())));
		}
		return intent;
	}

	/** Shows the button with its translated text when isShown, starting the intent on a tap. */
	private void setupButton(int id, String translationKey, int textId, boolean isShown, final Intent intent) {
		Button button = (Button) findViewById(id);
		// A hidden button gets neither text nor listener.
		if (!isShown) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(ExpApplication.getInstance().getTranslation(translationKey, textId));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the intent prepared in the constructor, unchanged.
				getContext().startActivity(intent);
			}
		});
	}
}
