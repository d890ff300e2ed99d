/*
 * Shows a rating prompt that cannot be cancelled and offers three text actions, coloured from the
 * app theme index stored in shared preferences. onCreateDialog runs initView to read the theme,
 * inflate the layout and wire the actions, then builds the AlertDialog, then runs setStyle.
 * setStyle needs numberTheme and mRootView from initView and the dialog field from the builder, so
 * that order is required. Both the rate and deny actions set the lock-reminder flag, while "later"
 * only closes.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class RateUsDialogFragment extends DialogFragment implements ConstantsStyle, View.OnClickListener {

    private TextView mRateTextView, mLaterTextView, mDenyTextView;

    private View mRootView;
    /**
     * Index into the ConstantsStyle colour arrays; read once in initView and used by setStyle and
     * the show listener.
     */
    private int numberTheme;

    private AlertDialog dialog;

    public static RateUsDialogFragment newInstance() {
        RateUsDialogFragment fragment = new RateUsDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        initView();

        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // the three text views in onClick are the only way out.
        dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).setView(mRootView).create();

        setStyle();

        return dialog;
    }

    private void initView() {

        // Binds the preferences helper to the activity before the theme index is read from it.
        SharedPreferencesFile.initSharedReferences(getActivity());

        numberTheme = SharedPreferencesFile.getNumberThemeApp();

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_rate_us, null);

        mRateTextView = (TextView) mRootView.findViewById(R.id.fg_rate_ok_text_view);
        mLaterTextView = (TextView) mRootView.findViewById(R.id.fg_rate_later_text_view);
        mDenyTextView = (TextView) mRootView.findViewById(R.id.fg_rate_deny_text_view);

        mRateTextView.setOnClickListener(this);
        mLaterTextView.setOnClickListener(this);
        mDenyTextView.setOnClickListener(this);
    }

    private void setStyle() {

        // All three action texts share one colour entry for the current theme.
        int colorButton = ContextCompat.getColor(getActivity(), COLOR_DIALOG_RATE_TEXT_BUTTON[numberTheme]);

        mRateTextView.setTextColor(colorButton);
        mDenyTextView.setTextColor(colorButton);
        mLaterTextView.setTextColor(colorButton);

        ((TextView) mRootView.findViewById(R.id.fg_rate_head))
                .setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_RATE_TEXT_HEAD[numberTheme]));
        ((TextView) mRootView.findViewById(R.id.fg_rate_title))
                .setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_RATE_TEXT_TITLE[numberTheme]));

        // The window background can only be replaced reliably once the dialog is showing, so it is
        // swapped in from the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                GradientDrawable shape = new GradientDrawable();
                // GradientDrawable takes the corner radius in pixels, so the rounding does not
                // scale with screen density.
                shape.setCornerRadius(15);
                shape.setColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_RATE_BG[numberTheme]));

                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(shape);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_rate_ok_text_view:
                // Opens the rating flow through MainActivity, then sets the same lock flag that
                // the deny action sets.
                MainActivity.showRateUs(getActivity());
                SharedPreferencesFile.setLockReminder(true);
                dialog.dismiss();
                break;
            case R.id.fg_rate_later_text_view:
                dialog.dismiss();
                break;
            case R.id.fg_rate_deny_text_view:
                SharedPreferencesFile.setLockReminder(true);
                dialog.dismiss();
                break;
        }

    }

}
