/*
 * Shows a dialog with three speed-unit radio options, checks the one whose index
 * SharedPreferencesFile.getPositionUnitsSpeed returns, and passes the tapped option's index to
 * OnClickRadioButtonListener before closing. onCreateDialog first runs initView to inflate and
 * wire the layout, then builds the AlertDialog around that view, then runs setStyle. setStyle
 * colours the views and adds an OnShowListener that styles the window and Cancel button. mDialog,
 * mRootView and numberTheme are shared across these steps, so the order initView, create, setStyle
 * must be kept.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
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

public class UnitsSpeedDialogFragment extends DialogFragment implements ConstantsStyle {

    public static final String DIALOG_UNITS_SPEED = "units_speed_dialog";
    public static final String EXTRA_POSITION = "position_unit_speed";

    /**
     * Assigned only after the builder's create returns. The click handlers made earlier in
     * initView read it at tap time, when it is already set.
     */
    private AlertDialog mDialog;
    private View mRootView;
    private OnClickRadioButtonListener radioButtonListener;
    /**
     * Index into the ConstantsStyle style and colour arrays. initView always sets it to 3, so this
     * dialog uses the same palette whatever the app theme is.
     */
    private int numberTheme;
    /** массив id RadioButton для кастомизации */
    private final int[] RB_UNITS = new int[]{R.id.item_units_speed_rb_1, R.id.item_units_speed_rb_2,
    R.id.item_units_speed_rb_3};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run first: it sets mRootView and numberTheme, which both the builder and setStyle
        // read.
        initView();
        // The positive button shows R.string.cancel and has a null listener, so tapping it only
        // dismisses the dialog and never reaches radioButtonListener.
        mDialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(R.string.cancel, null)
                .create();
        // Runs after create because it installs the show listener on mDialog.
        setStyle();
        return mDialog;
    }

    /**
     * Инициализация всех UI элементов окна
     */
    private void initView() {
        /** номер темы окна (всегда одна и та же) */
        numberTheme = 3;
        /** контекст с заданной темой*/
        Context mContext = new ContextThemeWrapper(getActivity(), STYLES_NIGHT_LIGHT[numberTheme]);
        // Inflating through the themed context applies STYLES_NIGHT_LIGHT[3] to the views. The
        // stored preference index then picks which RB_UNITS entry is checked, so it must be 0 to 2
        // or the array lookup throws.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_units_speed, null);
        ((RadioButton) mRootView.findViewById(RB_UNITS[SharedPreferencesFile.getPositionUnitsSpeed()]))
                .setChecked(true);
        // Each button gets its own listener that remembers its array index. Tapping the second
        // button reports 1, so callers receive positions, not view ids.
        for (int i = 0; i < RB_UNITS.length; i++) {
            // Copied into a final local so the anonymous listener can capture it.
            final int position = i;
            ((RadioButton) mRootView.findViewById(RB_UNITS[position]))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RadioButton) v).setChecked(true);
                            // setOnClickRadioButtonListener has to be called before the user taps,
                            // because the listener is called directly here.
                            radioButtonListener.onClick(position);
                            // Closing at once makes one tap both select and confirm.
                            mDialog.cancel();
                        }
                    });
        }
    }

    /**
     * Настройка стилей для всех элентов окна
     */
    private void setStyle() {
        // Looked up once and shared by all three radio buttons.
        @ColorInt final int colorText = ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT[numberTheme]);
        for (int i = 0; i < RB_UNITS.length; i++) {
            ((RadioButton) mRootView.findViewById(RB_UNITS[i]))
                    .setTextColor(colorText);
        }
        ((TextView) mRootView.findViewById(R.id.fg_units_speed_title))
                .setTextColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TITLE[numberTheme]));
        // Window and button styling waits for onShow because AlertDialog.getButton returns the
        // button only after the dialog is shown.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Настраиваем вид диалогового окна и кнопки
                GradientDrawable shape = new GradientDrawable();
                // GradientDrawable takes the radius in pixels.
                shape.setCornerRadius(15); // радиус скругления
                shape.setColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_BG[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(shape);

                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT_BUTTON[numberTheme]));
                // The button background matches the window colour, so the button blends into the
                // dialog.
                positiveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_BG[numberTheme]));
            }
        });
    }

    /**
     * Создаем и инициализируем фрагмент
     */
    public static UnitsSpeedDialogFragment newInstance() {
        // No arguments are stored; initView reads the checked option from SharedPreferencesFile.
        UnitsSpeedDialogFragment fragment = new UnitsSpeedDialogFragment();
        return fragment;
    }

    /**
     * Обрабатываем нажатие на radio button
     */
    public interface OnClickRadioButtonListener {
        /**
         * @param position позиция для полученного значения скорости ветра
         */
        void onClick(int position);
    }

    /**
     * Holds one receiver; a later call replaces the earlier one.
     */
    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        radioButtonListener = listener;
    }

}
