/*
 * Displays a themed dialog of eleven radio buttons for picking a reduction of snooze time and
 * reports the chosen index to a listener supplied by the caller. newInstance saves the current
 * index in the arguments. onCreateDialog calls initView, which inflates the themed layout, checks
 * that index and gives each button its own click listener. It then creates the AlertDialog and
 * styles it through setStyle. Any tap on a button, including the one already checked, sends its
 * index, 0 to 10, to the listener and cancels the dialog.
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
 * Класс отвечает за диалоговое окно выбора уменьшение времени каждого отложенного подъёма.
 *
 */
public class ChoiceReductionSnoozeTimeDialogFragment extends DialogFragment
        implements ConstantsStyle {

    public final static String DIALOG_CHOICE_REDUCTION_SNOOZE_TIME = "choice_reduction_snooze_time_dialog";
    public final static String EXTRA_POSITION = "extra_position";

    /**
     * Ids in display order. The array index is both the preselected position and the value
     * reported on a click, as the loop in initView shows.
     */
    private final int[] RB_REDUCTION_SNOOZE_TIME = {
            R.id.item_reduction_snooze_time_rb_1,
            R.id.item_reduction_snooze_time_rb_2,
            R.id.item_reduction_snooze_time_rb_3,
            R.id.item_reduction_snooze_time_rb_4,
            R.id.item_reduction_snooze_time_rb_5,
            R.id.item_reduction_snooze_time_rb_6,
            R.id.item_reduction_snooze_time_rb_7,
            R.id.item_reduction_snooze_time_rb_8,
            R.id.item_reduction_snooze_time_rb_9,
            R.id.item_reduction_snooze_time_rb_10,
            R.id.item_reduction_snooze_time_rb_11
    };

    /**
     * Null until setOnClickRadioButtonListener is called. Every button click calls it directly, so
     * it must be set before the dialog is shown.
     */
    private OnClickRadioButtonListener radioButtonListener;
    private View mRootView;
    private int mPosition;

    /**
     * Selects the style and colors from STYLES and the COLOR_DIALOG_WAY_OFF_* arrays, so it must
     * be a valid index into each of them.
     */
    private int numberTheme;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Creates mRootView and sets numberTheme, which the builder and setStyle then rely on.
        initView();
        dialog =  new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(
                        R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChoiceReductionSnoozeTimeDialogFragment.this.dialog.cancel();
                            }
                        }
                ).create();
        // Must follow create(), since it sets an OnShowListener on dialog.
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
        mRootView = localInflater.inflate(R.layout.fragment_reduction_snooze_time_dialog, null);

        // Without the key the third button is checked. Arguments exist only if set, as newInstance
        // does, and an index outside 0 to 10 throws on the next line.
        mPosition = getArguments().getInt(EXTRA_POSITION, 2);
        ((RadioButton) mRootView.findViewById(RB_REDUCTION_SNOOZE_TIME[mPosition])).setChecked(true);

        // Each button gets its own click listener. The loop index is copied to a final local so
        // the anonymous class can capture it, so button i reports i; for example, the eleventh
        // button reports 10.
        for (int i = 0; i < RB_REDUCTION_SNOOZE_TIME.length; i++) {
            final int position = i;
            ((RadioButton) mRootView.findViewById(RB_REDUCTION_SNOOZE_TIME[i]))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click fires even when the tapped button is already checked, so
                            // re-picking the current choice still reports it and closes the
                            // dialog.
                            radioButtonListener.onClick(position);
                            dialog.cancel();
                        }
                    });
        }
    }

    /**
     * Задание стилей экрана.
     */
    private void setStyle(){

        // The same text color is applied to all eleven buttons, and the title has its own color
        // from the theme.
        final int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_reduction_snooze_time_title)).setTextColor(
                ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));

        for (int anRbReductionSnoozeTime : RB_REDUCTION_SNOOZE_TIME) {
            ((RadioButton) mRootView.findViewById(anRbReductionSnoozeTime)).setTextColor(colorText);
        }

        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));

        // Buttons exist only once the dialog is shown, which is why their colors and the rounded
        // background are applied in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable gradientDrawable = new GradientDrawable();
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
     * Saves the position in the fragment's arguments, where initView reads it back under
     * EXTRA_POSITION.
     */
    public static ChoiceReductionSnoozeTimeDialogFragment newInstance(int position) {
        ChoiceReductionSnoozeTimeDialogFragment fragment = new ChoiceReductionSnoozeTimeDialogFragment();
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
