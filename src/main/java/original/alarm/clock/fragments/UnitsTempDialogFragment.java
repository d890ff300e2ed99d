/*
 * Shows a dialog with two temperature-unit radio options, checks the one at the index from
 * SharedPreferencesFile.getPositionUnitsTemp, and reports the tapped index to
 * OnClickRadioButtonListener before closing. onCreateDialog calls initView to inflate and wire the
 * view, builds the AlertDialog, then calls setStyle for colours and an OnShowListener that styles
 * the window and Cancel button. initView must run before the builder, and setStyle after create,
 * because they share mDialog, mRootView and numberTheme.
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

public class UnitsTempDialogFragment extends DialogFragment implements ConstantsStyle {

    public static final String DIALOG_UNITS_TEMP = "units_speed_dialog";

    /**
     * Set after create. The tap handlers read it only when clicked, by which time it exists.
     */
    private AlertDialog mDialog;
    private View mRootView;
    private OnClickRadioButtonListener radioButtonListener;
    /**
     * Always 3, set in initView, so the palette does not follow the app theme.
     */
    private int numberTheme;
    /** массив id RadioButton для кастомизации */
    private final int[] RB_UNITS = new int[]{R.id.item_units_temp_rb_one, R.id.item_units_temp_rb_two};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets mRootView and numberTheme before anything reads them.
        initView();
        // The Cancel button has no listener, so it just dismisses without a callback.
        mDialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(R.string.cancel, null)
                .create();
        // Needs mDialog, which is why it runs after create.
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
        // The themed context styles the inflated views. The saved index chooses the checked button
        // and must be 0 or 1 to stay inside RB_UNITS.
        mRootView = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_units_temp, null);
        ((RadioButton) mRootView.findViewById(RB_UNITS[SharedPreferencesFile.getPositionUnitsTemp()]))
                .setChecked(true);
        // Each listener captures its own index, so tapping rb_two reports 1.
        for (int i = 0; i < RB_UNITS.length; i++) {
            // The anonymous class can only capture a final copy of the loop variable.
            final int position = i;
            ((RadioButton) mRootView.findViewById(RB_UNITS[position])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RadioButton) v).setChecked(true);
                    // Calls the listener directly, so it must be registered before any tap.
                    radioButtonListener.onClick(position);
                    // Closes right after reporting, so a single tap both chooses and confirms.
                    mDialog.cancel();
                }
            });
        }
    }

    /**
     * Настройка стилей для всех элентов окна
     */
    private void setStyle() {
        // One text colour is shared by both radio buttons.
        @ColorInt final int colorText = ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT[numberTheme]);
        for (int i = 0; i < RB_UNITS.length; i++) {
            ((RadioButton) mRootView.findViewById(RB_UNITS[i]))
                    .setTextColor(colorText);
        }
        ((TextView) mRootView.findViewById(R.id.fg_units_temp_title))
                .setTextColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TITLE[numberTheme]));
        // Deferred to onShow because the positive button exists only once the dialog is shown.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Настраиваем вид диалогового окна и кнопки
                GradientDrawable shape = new GradientDrawable();
                // The radius is in pixels.
                shape.setCornerRadius(15); // радиус скругления
                shape.setColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_BG[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(shape);

                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_TEXT_BUTTON[numberTheme]));
                // Same colour as the window, so the button has no separate background.
                positiveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_NIGHT_LIGHT_THEME_DIALOG_BG[numberTheme]));
            }
        });
    }

    /**
     * Создаем и инициализируем фрагмент
     */
    public static UnitsTempDialogFragment newInstance() {
        // No arguments; the selection comes from preferences.
        UnitsTempDialogFragment fragment = new UnitsTempDialogFragment();
        return fragment;
    }

    /**
     * Обрабатываем нажатие на radio button
     */
    public interface OnClickRadioButtonListener {
        /**
         * @param position позиция для выбранных единиц температуры
         */
        void onClick(int position);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnClickRadioButtonListener(OnClickRadioButtonListener listener) {
        radioButtonListener = listener;
    }
}
