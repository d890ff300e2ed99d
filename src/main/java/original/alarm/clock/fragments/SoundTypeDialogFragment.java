/*
 * Offers three radio options; tapping one checks it, reports its position (0–2) through
 * OnClickRadioButtonListener and cancels the dialog. onCreateDialog first runs initView, which
 * inflates the layout in a context wrapped with the style for the stored night-light theme and
 * wires each radio button. It then builds the dialog with a Cancel button and runs setStyle, which
 * colours the text and, on show, the window and the button. The listener must be set before any
 * option is tapped.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class SoundTypeDialogFragment extends DialogFragment implements ConstantsStyle {

    public static final String DIALOG_SOUND_TYPE = "sound_type_dialog";

    private AlertDialog mDialog;

    private OnClickRadioButtonListener radioButtonListener;

    private View mRootView;

    private int numberTheme;

    /**
     * The position of an id in this array is the value reported to the listener, for example rb_2
     * reports 1.
     */
    private final int[] RB_TYPE = {R.id.item_sound_type_rb_1,
            R.id.item_sound_type_rb_2,
            R.id.item_sound_type_rb_3};

    public static SoundTypeDialogFragment newInstance() {
        return new SoundTypeDialogFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        initView();

        mDialog = new AlertDialog.Builder(getContext())
                .setView(mRootView)
                .setPositiveButton(R.string.cancel, null)
                .create();

        setStyle();

        return mDialog;
    }

    private void initView() {
        // The styling follows the night-light theme index, not the app theme.
        numberTheme = SharedPreferencesFile.getNumberThemeNightLight();

        // Wrapping the context with STYLES[numberTheme] makes the inflated radio buttons pick up
        // that theme's style attributes.
        Context contextThemeWrapper = new ContextThemeWrapper(getContext(), STYLES[numberTheme]);

        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_sound_type, null);

        for (int i = 0; i < RB_TYPE.length; i++) {
            // A final copy of i is needed for the anonymous listener to capture; each button keeps
            // its own position.
            final int position = i;
            ((RadioButton) mRootView.findViewById(RB_TYPE[i])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RadioButton) view).setChecked(true);
                    // Reports the position before cancelling, so the caller receives it while the
                    // dialog is still attached.
                    radioButtonListener.onClick(position);
                    mDialog.cancel();
                }
            });
        }
    }

    private void setStyle() {
        int colorText = ContextCompat.getColor(getContext(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);

        for (int i = 0; i < RB_TYPE.length; i++) {
            ((RadioButton) mRootView.findViewById(RB_TYPE[i])).setTextColor(colorText);
        }

        ((TextView) mRootView.findViewById(R.id.fg_sound_type_title))
                .setTextColor(ContextCompat.getColor(getContext(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(15);
                // The window background uses the same colour entry as the positive button's
                // background set below.
                shape.setColor(ContextCompat.getColor(getContext(), COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));

                ((AlertDialog) dialogInterface).getWindow().setBackgroundDrawable(shape);

                Button positiveButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getContext(), COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                positiveButton.setBackgroundColor(ContextCompat.getColor(getContext(), COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
            }
        });
    }

    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        this.radioButtonListener = listener;
    }

    public interface OnClickRadioButtonListener {
        void onClick(int themeNumber);
    }
}
