/*
 * Lets the user pick one of four night-light themes; the choice is written to preferences and
 * passed to the listener given to setOnClickThemeListener. onCreateDialog calls initView to read
 * the current theme index, inflate the layout and wire the four items. It then builds a dialog
 * whose only button is Cancel, and calls setStyle. setStyle colours the titles, highlights the
 * item that matches the stored theme, and on show rounds the window and colours the button. The
 * listener must be set before the dialog is shown, because onClick calls it without a null check.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class SkinsNightLightDialogFragment extends DialogFragment implements View.OnClickListener, ConstantsStyle {

    public static final String DIALOG_SKINS = "skins_dialog";

    private OnClickThemeListener listener;

    private int numberTheme;
    private View rootView;
    private AlertDialog dialog;

    /**
     * Maps a theme index 0–3 to its item view, so setStyle can highlight the currently stored
     * theme; numberTheme must stay within 0–3.
     */
    private final int[] mIdItem = new int[]{R.id.fg_skins_night_light_item_1,
            R.id.fg_skins_night_light_item_2,
            R.id.fg_skins_night_light_item_3,
            R.id.fg_skins_night_light_item_4};

    public static SkinsNightLightDialogFragment newInstance() {
        return new SkinsNightLightDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initView();

        dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Refers to the dialog field, not the callback parameter; cancelling
                        // closes the dialog without changing the stored theme.
                        dialog.cancel();
                    }
                })
                .create();

        setStyle();

        return dialog;
    }

    private void initView() {
        // Reads the stored index that decides both the colours and which item starts highlighted.
        numberTheme = SharedPreferencesFile.getNumberThemeNightLight();

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skins_night_light, null);

        LinearLayout item1 = (LinearLayout) rootView.findViewById(R.id.fg_skins_night_light_item_1);
        LinearLayout item2 = (LinearLayout) rootView.findViewById(R.id.fg_skins_night_light_item_2);
        LinearLayout item3 = (LinearLayout) rootView.findViewById(R.id.fg_skins_night_light_item_3);
        LinearLayout item4 = (LinearLayout) rootView.findViewById(R.id.fg_skins_night_light_item_4);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each item stores its index, notifies the listener, then closes; for example, tapping
        // item_3 saves 2 and calls listener.onClick(2).
        switch (view.getId()) {
            case R.id.fg_skins_night_light_item_1:
                SharedPreferencesFile.setNumberThemeNightLight(0);
                listener.onClick(0);
                dismiss();
                break;
            case R.id.fg_skins_night_light_item_2:
                SharedPreferencesFile.setNumberThemeNightLight(1);
                listener.onClick(1);
                dismiss();
                break;
            case R.id.fg_skins_night_light_item_3:
                SharedPreferencesFile.setNumberThemeNightLight(2);
                listener.onClick(2);
                dismiss();
                break;
            case R.id.fg_skins_night_light_item_4:
                SharedPreferencesFile.setNumberThemeNightLight(3);
                listener.onClick(3);
                dismiss();
                break;
        }
    }

    private void setStyle() {
        int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_TITLE_TEXT[numberTheme]);
        ((TextView) rootView.findViewById(R.id.fg_skins_night_light_title_skin_1)).setTextColor(colorText);
        ((TextView) rootView.findViewById(R.id.fg_skins_night_light_title_skin_2)).setTextColor(colorText);
        ((TextView) rootView.findViewById(R.id.fg_skins_night_light_title_skin_3)).setTextColor(colorText);
        ((TextView) rootView.findViewById(R.id.fg_skins_night_light_title_skin_4)).setTextColor(colorText);

        // Marks the current choice; for example, a stored theme of 2 selects mIdItem[2], item_3,
        // and gives it the selected-theme colour.
        rootView.findViewById(mIdItem[numberTheme])
                .setBackgroundColor(
                        ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_SELECTED_THEME[numberTheme]));

        ((TextView) rootView.findViewById(R.id.fg_skins_night_light_title))
                .setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_TITLE[numberTheme]));

        // The button and window decor are only reliably available once the dialog is shown, so
        // background and button styling happen here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(15);
                shape.setColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_BG[numberTheme]));

                ((AlertDialog) dialogInterface).getWindow().setBackgroundDrawable(shape);

                // The Cancel button gets its own text and background colours so that it matches
                // the theme.
                Button positiveButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_TEXT_BUTTON[numberTheme]));
                positiveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_SKINS_NL_BG_BUTTON[numberTheme]));
            }
        });
    }

    public void setOnClickThemeListener(OnClickThemeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen theme index, 0 to 3, after it has already been saved to preferences.
     */
    public interface OnClickThemeListener {
        void onClick(int themeNumber);
    }
}
