/*
 * Shows a help dialog once per instruction type, with a translated message, an image and a close
 * button. The type passed to the constructor picks a preference key, a translated message and a
 * drawable. Pressing close stores "true" under that key in the "CALBETIA_EXPERIENCE" shared
 * preferences. show() then checks the key and dismisses instead of showing whenever any value is
 * stored. removeSettings clears all four keys, so every dialog can appear again.
 */
package calbetia.vcms.experience.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import calbetia.vcms.experience.R;
import calbetia.vcms.experience.app.ExpApplication;

public class InstructionDialog extends Dialog {

	public static final String PREFERENCES_BLINDS_INSTRUCTION_HAS_READ = "blindsInstructionHasRead";
	public static final String PREFERENCES_WINDOW_INSTRUCTION_HAS_READ = "windowInstructionHasRead";
	public static final String PREFERENCES_SWIPE_INSTRUCTION_HAS_READ = "swipeInstructionHasRead";
	public static final String PREFERENCES_TAKEPICTURE_INSTRUCTION_HAS_READ = "takePictureItemInstructionHasRead";

	private Context mContext;
	private String mMessage;
	private int mImageId;
	private String mKey;

	/** Enum of various types used for storing persistent settings */
    public enum PREFERENCES_INSTRUCTION_TYPE {
    	MAIN, BLINDS, WINDOW, TAKEPICTURE
    }	
	
	public InstructionDialog(Context context, PREFERENCES_INSTRUCTION_TYPE type) {
		super(context);
		this.mContext = context;
		
		// init must run before the views below are filled, because it sets mMessage and mImageId,
		// which they read.
		init(type);
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_dialog);
		// Back and outside touches do not close the dialog, so the close button, which records the
		// read flag, is the only way out.
		setCancelable(false);

		TextView fHelpText = (TextView) findViewById(R.id.helpDialogText);
		fHelpText.setText(mMessage);
		
		ImageView fImage = (ImageView) findViewById(R.id.helpImage);
		fImage.setImageResource(mImageId);
		
		Button fButton = (Button) findViewById(R.id.helpClose);
		fButton.setText(ExpApplication.getInstance().getTranslation("Close", R.string.close));
		fButton.setOnClickListener(mOnCloseClickListener);
	}

	/**
	 * Any stored string counts as read, not only "true"; a missing key yields the null default and
	 * so false.
	 */
	private boolean hasRead()
	{
		SharedPreferences settings = mContext.getSharedPreferences("CALBETIA_EXPERIENCE", Context.MODE_PRIVATE);
		String value = settings.getString(mKey, null);
		
		return value != null;
	}

	private void init(InstructionDialog.PREFERENCES_INSTRUCTION_TYPE type)
	{
		ExpApplication application = ExpApplication.getInstance();
	    
		// Each of the four enum values sets all three fields; MAIN uses the swipe key, so
		// removeSettings clearing that key resets the MAIN dialog.
		switch (type)
		{
			case MAIN:
				mKey = PREFERENCES_SWIPE_INSTRUCTION_HAS_READ;
				mMessage = application.getTranslation("MainScreenHelpLayer", R.string.main_screen_help);
				mImageId = R.drawable.help_main;
				break;
			case BLINDS:
				mKey = PREFERENCES_BLINDS_INSTRUCTION_HAS_READ;
				mMessage = application.getTranslation("BlindsHelpLayer", R.string.blinds_help);
				mImageId = R.drawable.help_blinds;
				break;
			case WINDOW:
				mKey = PREFERENCES_WINDOW_INSTRUCTION_HAS_READ;
				mMessage = application.getTranslation("RoomHelpLayer", R.string.room_help);
				mImageId = R.drawable.help_window;
				break;
			case TAKEPICTURE:
				mKey = PREFERENCES_TAKEPICTURE_INSTRUCTION_HAS_READ;
				mMessage = application.getTranslation("TakePictureHelpLayer", R.string.take_picture_help);
				mImageId = R.drawable.help_camera;
				break;
		}
	}

	/**
	 * commit() writes synchronously, so the flag is saved before the dialog goes away and before a
	 * later show() checks it.
	 */
	private View.OnClickListener mOnCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences settings = mContext
					.getSharedPreferences("CALBETIA_EXPERIENCE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(mKey, "true");

			editor.commit();

			dismiss();
		}
	};

	@Override
	public void show()
	{
		// Callers can call show() unconditionally; after the first close, the dialog never becomes
		// visible again for that key.
		if (hasRead())
		{
			dismiss();
		}
		else
		{
			super.show();
		}
	}
	
	/** Removes all saved instruction messages */
	public static void removeSettings(Context context) {
		// Uses the same preferences name as hasRead and the close listener; a different name would
		// leave the flags in place.
		SharedPreferences settings = context
				.getSharedPreferences("CALBETIA_EXPERIENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(InstructionDialog.PREFERENCES_SWIPE_INSTRUCTION_HAS_READ);
		editor.remove(InstructionDialog.PREFERENCES_BLINDS_INSTRUCTION_HAS_READ);
		editor.remove(InstructionDialog.PREFERENCES_TAKEPICTURE_INSTRUCTION_HAS_READ);
		editor.remove(InstructionDialog.PREFERENCES_WINDOW_INSTRUCTION_HAS_READ);
		editor.commit();
	}
}
