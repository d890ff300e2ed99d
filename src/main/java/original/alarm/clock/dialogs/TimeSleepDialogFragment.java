/*
 * Shows a themed single-choice dialog of eight sleep-time settings and passes the tapped index to
 * OnClickRadioButtonListener. The current index comes in through the arguments set by newInstance.
 * initView reads the theme, inflates the view, ticks that index and attaches a handler to each
 * button. onCreateDialog then wraps the view in an AlertDialog whose only button is Cancel and
 * calls setStyle, which colours the view at once and the window and button in the show listener.
 * numberTheme and the dialog field are shared between these steps, so the order initView, create,
 * setStyle is required.
 */
package original.alarm.clock.dialogs;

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

/**
 * Dialog choosing the sleep time the alarm reminds of, position 0 meaning off. Picking a choice
 * reports its index to the listener and closes the dialog; Cancel reports nothing.
 */
public class TimeSleepDialogFragment extends DialogFragment implements ConstantsStyle {

    /**
     * Key of the preselected index; when it is absent, initView reads 0.
     */
    public final static String EXTRA_POSITION = "extra_position_time_sleep";

    /**
     * Ids of the eight buttons in position order: index n is the position ticked and reported, 0
     * being the first button.
     */
    private final int[] RB_TIME_SLEEP = {
            R.id.item_time_sleep_rb_1,
            R.id.item_time_sleep_rb_2,
            R.id.item_time_sleep_rb_3,
            R.id.item_time_sleep_rb_4,
            R.id.item_time_sleep_rb_5,
            R.id.item_time_sleep_rb_6,
            R.id.item_time_sleep_rb_7,
            R.id.item_time_sleep_rb_8
    };

    /**
     * Called on every tap with the button's index. It must be set before a choice is tapped, as no
     * null check guards the call.
     */
    private OnClickRadioButtonListener radioButtonListener;
    private View mRootView;
    private int numberTheme;
    /**
     * Assigned in onCreateDialog; the button handlers and setStyle use it to close or style the
     * dialog.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fills mRootView and numberTheme, which the builder and setStyle below both need.
        initView();
        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(
                        R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog and leaves the listener uncalled.
                                TimeSleepDialogFragment.this.dialog.cancel();
                            }
                        }
                ).create();
        setStyle();
        return dialog;
    }

    private void initView() {
        numberTheme = SharedPreferencesFile.getNumberThemeApp();

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_time_sleep_dialog, null);

        // The position must be 0 to 7, since it indexes RB_TIME_SLEEP directly; for example, 0
        // ticks item_time_sleep_rb_1.
        int position = getArguments().getInt(EXTRA_POSITION, 0);
        ((RadioButton) mRootView.findViewById(RB_TIME_SLEEP[position])).setChecked(true);

        for (int i = 0; i < RB_TIME_SLEEP.length; i++) {
            // A final copy per iteration gives each handler its own index.
            final int number = i;
            mRootView.findViewById(RB_TIME_SLEEP[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener sees the choice before the dialog closes.
                    radioButtonListener.onClick(number);
                    dialog.cancel();
                }
            });
        }
    }

    private void setStyle() {
        // Choice labels take the value colour, and the title takes the title colour set next.
        int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_time_sleep_title)).setTextColor(
                ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));
        for (int id : RB_TIME_SLEEP) {
            ((RadioButton) mRootView.findViewById(id)).setTextColor(colorText);
        }
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));

        // Window and button colours wait for onShow, when the dialog's window and buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The corners are rounded to 15 pixels, and the window and button share the button
                // background colour.
                gradientDrawable.setCornerRadius(15);
                gradientDrawable.setColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(gradientDrawable);
                Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                button.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
            }
        });
    }

    /**
     * position is the preset index, 0 to 7.
     */
    public static TimeSleepDialogFragment newInstance(int position) {
        TimeSleepDialogFragment fragment = new TimeSleepDialogFragment();
        // Kept in the fragment arguments, so a recreated fragment restores the preselection.
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        radioButtonListener = listener;
    }

    /**
     * Callback for a tapped choice, given its index from 0.
     */
    public interface OnClickRadioButtonListener {
        void onClick(int position);
    }
}
