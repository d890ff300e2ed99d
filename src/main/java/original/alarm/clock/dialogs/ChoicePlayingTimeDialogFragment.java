/*
 * Presents a themed dialog of eight radio buttons for picking a playing time and hands the picked
 * index to a listener supplied by the caller. newInstance puts the current index into the fragment
 * arguments. onCreateDialog calls initView to inflate the themed layout, preselect that index and
 * hook up the radio group. It then creates the AlertDialog and calls setStyle, which colors the
 * views and defers button styling to the show event. Choosing another button sends its index, 0 to
 * 7, to the listener and cancels the dialog, and the positive button only cancels. numberTheme,
 * mRootView and dialog are fields filled in that order and read by the later steps.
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

/**
 * Класс отвечает за диалоговое окно выбора времени проигрывания сигнала.
 *
 */
public class ChoicePlayingTimeDialogFragment extends DialogFragment
        implements ConstantsStyle {

    public final static String DIALOG_CHOICE_PLAYING_TIME = "choice_playing_time_dialog";
    public final static String EXTRA_POSITION = "extra_position_auto_snooze";

    /**
     * Ids in display order. The position handed in by newInstance and the value reported to the
     * listener are both indexes into this array, and the switch below repeats the same mapping.
     */
    private final int[] RB_PLAYING_TIME = {
            R.id.item_playing_time_rb_1,
            R.id.item_playing_time_rb_2,
            R.id.item_playing_time_rb_3,
            R.id.item_playing_time_rb_4,
            R.id.item_playing_time_rb_5,
            R.id.item_playing_time_rb_6,
            R.id.item_playing_time_rb_7,
            R.id.item_playing_time_rb_8
    };

    /**
     * Null until setOnClickRadioButtonListener runs. It is dereferenced on every selection, so it
     * has to be set before the dialog can be used.
     */
    private OnClickRadioButtonListener radioButtonListener;
    private RadioGroup mRadioGroup;
    private View mRootView;
    /**
     * Index of the preselected button, valid from 0 to 7.
     */
    private int mPosition;

    /**
     * Theme number, used as an index into STYLES and the COLOR_DIALOG_WAY_OFF_* arrays, so it must
     * be within each of their bounds.
     */
    private int numberTheme;
    /**
     * Field rather than local so the handlers created in initView and the positive button can
     * cancel it.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds mRootView and reads numberTheme before the builder and setStyle use them.
        initView();
        dialog =  new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(
                        R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChoicePlayingTimeDialogFragment.this.dialog.cancel();
                            }
                        }
                ).create();
        // Needs dialog to be non-null, because it attaches an OnShowListener to it.
        setStyle();
        return dialog;
    }

    /**
     * Метод создание экрана, добавление слушателя.
     */
    private void initView(){

        numberTheme = SharedPreferencesFile.getNumberThemeApp();

        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        mRootView = localInflater.inflate(R.layout.fragment_playing_time_dialog, null);
        mRadioGroup = mRootView.findViewById(R.id.fg_playing_time_radio_group);

        // The default of 2 preselects the third button when the key is absent. getArguments() is
        // null if the fragment was not made through newInstance, and an index outside 0 to 7
        // throws on the next line.
        mPosition = getArguments().getInt(EXTRA_POSITION, 2);
        ((RadioButton) mRootView.findViewById(RB_PLAYING_TIME[mPosition])).setChecked(true);

        // Attached after setChecked so the initial selection does not count as a user pick.
        // Because only changes are reported, re-tapping the checked item leaves the dialog open.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Turns a button id back into its array index; for example, item_playing_time_rb_8
                // reports 7. The listener gets the index before the dialog is cancelled.
                switch (radioButtonId){
                    case R.id.item_playing_time_rb_1:{
                        radioButtonListener.onClick(0);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_2:{
                        radioButtonListener.onClick(1);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_3:{
                        radioButtonListener.onClick(2);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_4:{
                        radioButtonListener.onClick(3);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_5:{
                        radioButtonListener.onClick(4);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_6:{
                        radioButtonListener.onClick(5);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_7:{
                        radioButtonListener.onClick(6);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_playing_time_rb_8:{
                        radioButtonListener.onClick(7);
                        dialog.cancel();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Задание стилей экрана.
     */
    private void setStyle(){

        // One text color is used for every radio button, with a separate title color, both picked
        // by numberTheme.
        final int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_playing_time_title)).setTextColor(
                ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));

        for (int aRbPlayingTime : RB_PLAYING_TIME) {
            ((RadioButton) mRootView.findViewById(aRbPlayingTime)).setTextColor(colorText);
        }

        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));

        // Button styling happens in onShow because the AlertDialog's buttons are set up only when
        // it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The radius of 15 is in pixels. The rounded drawable replaces the window
                // background, so its color shows around the inflated view.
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
     * Puts the position into the arguments Bundle that initView reads. Fragment arguments are
     * restored when the system recreates the fragment.
     */
    public static ChoicePlayingTimeDialogFragment newInstance(int position) {
        ChoicePlayingTimeDialogFragment fragment = new ChoicePlayingTimeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Метод добавление слушателя.
     * @param listener слушатель.
     */
    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        radioButtonListener = listener;
    }

    /**
     * Класс слушателя.
     */
    public interface OnClickRadioButtonListener{

        /**
         * Метод срабатывает при выборе пункта.
         * @param position позиция выбранного пункта.
         */
        void onClick(int position);
    }
}
