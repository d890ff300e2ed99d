/*
 * Shows a themed single-choice dialog of six radio buttons and reports the picked index to a
 * listener supplied by the caller. newInstance stores the preselected index in the fragment
 * arguments. onCreateDialog first calls initView, which reads the stored theme number and that
 * index, inflates the layout under the theme and preselects a button. It then builds the
 * AlertDialog and calls setStyle to color it. Picking a different button passes its index, 0 to 5,
 * to the listener and cancels the dialog, while the positive button, labelled with
 * R.string.cancel, only cancels. The theme number, root view and dialog are fields shared by these
 * steps, so they must run in this order.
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
 * Класс отвечает за диалоговое окно выбора количечества отложенных подъёмов.
 *
 */
public class ChoiceNumberSnoozesDialogFragment extends DialogFragment
        implements ConstantsStyle {

    public final static String DIALOG_CHOICE_NUMBER_SNOOZES = "choice_number_snoozes_dialog";
    public final static String EXTRA_POSITION = "extra_position_number_snoozes";

    /**
     * Radio button ids in display order. An item's array index is the position passed in and
     * reported out, so the switch in initView must map each id to the same index it has here.
     */
    private final int[] RB_NUMBER_SNOOZE = {
            R.id.item_number_snoozes_rb_1,
            R.id.item_number_snoozes_rb_2,
            R.id.item_number_snoozes_rb_3,
            R.id.item_number_snoozes_rb_4,
            R.id.item_number_snoozes_rb_5,
            R.id.item_number_snoozes_rb_6
    };

    /**
     * Stays null until setOnClickRadioButtonListener is called. The check-change handler calls it
     * without a null check, so a caller must set it before the user can pick an item.
     */
    private OnClickRadioButtonListener radioButtonListener;
    private RadioGroup mRadioGroup;
    private View mRootView;
    /**
     * Preselected index read from the arguments. It indexes RB_NUMBER_SNOOZE, so only 0 to 5 are
     * valid.
     */
    private int mPosition;

    /**
     * Theme number from preferences. It indexes STYLES and each COLOR_DIALOG_WAY_OFF_* array used
     * below, so it must be in range for all of them.
     */
    private int numberTheme;
    /**
     * Kept as a field so the button and radio-group handlers can cancel the dialog that
     * onCreateDialog built.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first: it fills mRootView, which setView needs, and numberTheme, which setStyle
        // needs.
        initView();
        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(
                        R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChoiceNumberSnoozesDialogFragment.this.dialog.cancel();
                            }
                        }
                ).create();
        // Runs after create() because it registers a show listener on dialog, which is still null
        // before this point.
        setStyle();
        return dialog;
    }

    /**
     * Метод создание экрана, добавление слушателя.
     */
    private void initView(){

        numberTheme = SharedPreferencesFile.getNumberThemeApp();

        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        mRootView = localInflater.inflate(R.layout.fragment_number_snoozes_dialog, null);
        mRadioGroup = mRootView.findViewById(R.id.fg_number_snoozes_radio_group);

        // getArguments() is null unless arguments were set, as newInstance does. A missing key
        // falls back to the first item, and a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException on the next line.
        mPosition = getArguments().getInt(EXTRA_POSITION, 0);
        ((RadioButton) mRootView.findViewById(RB_NUMBER_SNOOZE[mPosition])).setChecked(true);

        // Registered after the preselection so that checking the initial button neither fires the
        // handler nor closes the dialog at once. RadioGroup only reports a change of selection, so
        // tapping the button that is already checked does nothing.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Maps a button id to its index in RB_NUMBER_SNOOZE; for example,
                // item_number_snoozes_rb_3 reports 2. The listener is told first, then the dialog
                // is cancelled.
                switch (radioButtonId){
                    case R.id.item_number_snoozes_rb_1:{
                        radioButtonListener.onClick(0);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_number_snoozes_rb_2:{
                        radioButtonListener.onClick(1);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_number_snoozes_rb_3:{
                        radioButtonListener.onClick(2);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_number_snoozes_rb_4:{
                        radioButtonListener.onClick(3);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_number_snoozes_rb_5:{
                        radioButtonListener.onClick(4);
                        dialog.cancel();
                        break;
                    }
                    case R.id.item_number_snoozes_rb_6:{
                        radioButtonListener.onClick(5);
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

        // All radio buttons share one text color, while the title uses its own; both come from the
        // arrays for the current theme.
        final int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_number_snoozes_title)).setTextColor(
                ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));

        for (int aRbNumberSnooze : RB_NUMBER_SNOOZE) {
            ((RadioButton) mRootView.findViewById(aRbNumberSnooze)).setTextColor(colorText);
        }

        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                COLOR_DIALOG_WAY_OFF_BG[numberTheme]));

        // Styling waits for the show event because AlertDialog sets up its buttons only when
        // shown, so getButton cannot be relied on before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // GradientDrawable takes the radius in pixels, so the rounding looks smaller on
                // denser screens. The window is filled with the same color as the button
                // background.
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
     * Stores the preselected index in the arguments Bundle, which the fragment manager restores
     * when it recreates the fragment.
     */
    public static ChoiceNumberSnoozesDialogFragment newInstance(int position) {
        ChoiceNumberSnoozesDialogFragment fragment = new ChoiceNumberSnoozesDialogFragment();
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
