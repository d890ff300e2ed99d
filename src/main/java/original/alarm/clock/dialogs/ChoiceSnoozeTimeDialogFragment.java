/*
 * Shows a themed dialog with seven snooze-time radio buttons and reports the picked one as an
 * index from 0 to 6 through OnClickRadioButtonListener, then closes. newInstance stores the index
 * that should start checked in the arguments. onCreateDialog first wires the view in initView,
 * then builds the AlertDialog around it, and only then calls setStyle, which needs the built
 * dialog to attach its show listener. The theme number read from SharedPreferencesFile is kept in
 * a field and indexes every style and colour array, so it must lie within their bounds.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class ChoiceSnoozeTimeDialogFragment extends DialogFragment implements ConstantsStyle {

    /**
     * Receives the index of the checked button, which matches that button's position in
     * RB_SNOOZE_TIME.
     */
    public interface OnClickRadioButtonListener {
        void onClick(int position);
    }

    public static final String DIALOG_CHOICE_SNOOZE_TIME = "choice_snooze_time_dialog";

    public static final String EXTRA_POSITION = "extra_position";
    private View mRootView;
    private AlertDialog dialog;
    private int numberTheme;
    private RadioGroup mRadioGroup;
    /**
     * Index into RB_SNOOZE_TIME of the button checked on opening, so it must be 0 to 6.
     */
    private int mPosition; //Номер позиции

    //id всех RadioButton
    private final int[] RB_SNOOZE_TIME = {
            R.id.item_snooze_time_rb_1,
            R.id.item_snooze_time_rb_2,
            R.id.item_snooze_time_rb_3,
            R.id.item_snooze_time_rb_4,
            R.id.item_snooze_time_rb_5,
            R.id.item_snooze_time_rb_6,
            R.id.item_snooze_time_rb_7};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initView();
        // The positive button carries the cancel label and only cancels; a snooze time is chosen
        // by tapping a radio button.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outer field is named explicitly because the parameter called dialog
                        // hides it.
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                    }
                })
                .create();
        // Runs after create() because it registers a show listener on the built dialog.
        setStyle();
        return dialog;
    }

    private void initView() {
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        // Inflating through a ContextThemeWrapper applies STYLES[numberTheme] to the inflated
        // views.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_snooze_time_dialog, null);
        mRadioGroup = mRootView.findViewById(R.id.fg_snooze_time_radio_group);
        // Falls back to index 2 when the argument is missing, so the third button starts checked.
        mPosition = getArguments().getInt(EXTRA_POSITION, 2);

        // The button is checked before the change listener is attached, so this preselection
        // neither fires the callback nor closes the dialog.
        RadioButton button = mRootView.findViewById(RB_SNOOZE_TIME[mPosition]);
        button.setChecked(true);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each id reports its position in RB_SNOOZE_TIME, e.g. item_snooze_time_rb_4
                // reports 3. The listener gets the index before the dialog is cancelled, so one
                // tap both reports the choice and closes the dialog.
                switch (i) {
                    case R.id.item_snooze_time_rb_1:
                        radioButtonListener.onClick(0);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_2:
                        radioButtonListener.onClick(1);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_3:
                        radioButtonListener.onClick(2);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_4:
                        radioButtonListener.onClick(3);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_5:
                        radioButtonListener.onClick(4);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_6:
                        radioButtonListener.onClick(5);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;

                    case R.id.item_snooze_time_rb_7:
                        radioButtonListener.onClick(6);
                        ChoiceSnoozeTimeDialogFragment.this.dialog.cancel();
                        break;
                }
            }
        });
    }

    private void setStyle() {
        // One text colour is computed once and applied to all seven buttons; the title takes its
        // colour from a separate array.
        int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_snooze_time_title)).setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));
        for (int id : RB_SNOOZE_TIME) {
            ((RadioButton) mRootView.findViewById(id)).setTextColor(colorText);
        }

        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));


        // Window and button styling waits for the show event because the dialog's buttons exist
        // only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A drawable with a 15-pixel corner radius in the button background colour
                // replaces the window background, which rounds the window corners.
                GradientDrawable dialogViewBg = new GradientDrawable();
                dialogViewBg.setCornerRadius(15);
                dialogViewBg.setColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(dialogViewBg);

                Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                button.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
            }
        });
    }

    /**
     * The position must be 0 to 6, because initView uses it to index RB_SNOOZE_TIME.
     */
    public static ChoiceSnoozeTimeDialogFragment newInstance(int position) {
        ChoiceSnoozeTimeDialogFragment instance = new ChoiceSnoozeTimeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_POSITION, position);
        instance.setArguments(arguments);
        return instance;
    }

    //Реализация слушателя
    private OnClickRadioButtonListener radioButtonListener;

    /**
     * Must be set before the user checks a button, since the change handler calls the listener
     * directly.
     */
    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        radioButtonListener = listener;
    }
}
