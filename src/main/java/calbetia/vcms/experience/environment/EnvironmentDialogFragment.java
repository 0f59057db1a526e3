/*
 * Shows a dialog listing environments from a string array. Tapping an entry passes that
 * environment's base URL string to the listener registered through setListener.
 */
package calbetia.vcms.experience.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import calbetia.vcms.experience.R;

public class EnvironmentDialogFragment extends SherlockDialogFragment {

    public interface OnEnvironmentSelectedListener {
        void OnEnvironmentSelected(String url);
    }

    /**
     * Must be set before the user taps an item, because onClick calls it without a null check and
     * a null listener throws NullPointerException.
     */
    private OnEnvironmentSelectedListener mListener;

    public void setListener(OnEnvironmentSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.choose_environment_message);

        builder.setItems(R.array.environment_strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions 0, 1 and 2 map to the test, QA and production URL resources, so the
                // order of R.array.environment_strings must match. Any other index does nothing.
                switch (which) {
                    case 0:
                        mListener
                                .OnEnvironmentSelected(getString(R.string.test_environment_url));
                        break;
                    case 1:
                        mListener.OnEnvironmentSelected(getString(R.string.qa_environment_url));
                        break;
                    case 2:
                        mListener
                                .OnEnvironmentSelected(getString(R.string.production_environment_url));
                        break;
                    default:
                        break;
                }
            }
        });

        return builder.create();
    }

}
