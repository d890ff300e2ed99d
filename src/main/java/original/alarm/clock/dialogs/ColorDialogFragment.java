/*
 * Builds an AlertDialog around an inflated layout of eight swatches, themed by the app's theme
 * number. onCreateDialog reads the starting index from the arguments and marks that swatch. Each
 * swatch tap moves the mark and updates numberColorAlarm, and OK passes the index to the listener
 * set through setOnClickColorListener. The dialog's colors come from the ConstantsStyle arrays,
 * indexed by the theme number read from SharedPreferencesFile.
 */
package original.alarm.clock.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * Dialog with eight color swatches. A check mark shows the selection, OK reports its index, and
 * Cancel closes without reporting.
 */
public class ColorDialogFragment extends DialogFragment implements View.OnClickListener,
        ConstantsStyle {

    /**
     * Receives the chosen index, 0 to 7, in ID_COLOR order.
     */
    public interface OnClickColorListener {
        void onClick(int colorPosition);
    }

    public static final String DIALOG_COLOR = "color_dialog";
    /**
     * Argument key for the starting swatch index.
     */
    private static final String EXTRA_COLOR_POSITION = "color_position";
    /**
     * Array order defines the reported index: item_1 is 0 and item_8 is 7.
     */
    private static final int[] ID_COLOR = {
            R.id.fg_color_alarm_item_1,
            R.id.fg_color_alarm_item_2,
            R.id.fg_color_alarm_item_3,
            R.id.fg_color_alarm_item_4,
            R.id.fg_color_alarm_item_5,
            R.id.fg_color_alarm_item_6,
            R.id.fg_color_alarm_item_7,
            R.id.fg_color_alarm_item_8
    };
    /**
     * The inflated layout; every swatch lookup, including those in the tap listeners, goes through
     * it.
     */
    private View mRootView;
    /**
     * Kept so setStyle can attach the show listener after create.
     */
    private AlertDialog dialog;
    /**
     * The theme index, read once per dialog build; it must be a valid index into each
     * COLOR_DIALOG_WAY_OFF array used in setStyle.
     */
    private int numberTheme;
    /**
     * Index of the swatch carrying the check mark. It changes on every tap but reaches the
     * listener only through OK.
     */
    private int numberColorAlarm;

    private ImageView color1ImageView;
    private ImageView color2ImageView;
    private ImageView color3ImageView;
    private ImageView color4ImageView;
    private ImageView color5ImageView;
    private ImageView color6ImageView;
    private ImageView color7ImageView;
    private ImageView color8ImageView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the builder, which takes mRootView. setStyle must come after create,
        // since it sets a listener on the built dialog.
        initView();
        // Cancel has no listener, so it only closes the dialog and the last tapped swatch is
        // dropped; OK reports numberColorAlarm, and then the dialog closes.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // colorListener must be set before OK is pressed, or this throws.
                        colorListener.onClick(numberColorAlarm);
                    }
                })
                .create();
        setStyle();
        return dialog;
    }

    private void initView() {
        // Read again on every build, so a theme change shows up the next time the dialog is built.
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        // Defaults to 0. The position must be 0 to 7, because it indexes ID_COLOR when the mark
        // moves to another swatch.
        numberColorAlarm = getArguments().getInt(EXTRA_COLOR_POSITION, 0);
        // Inflated with no parent, since the dialog window receives it through setView.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_color_alarm_clock, null);

        color1ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_1);
        color2ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_2);
        color3ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_3);
        color4ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_4);
        color5ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_5);
        color6ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_6);
        color7ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_7);
        color8ImageView = mRootView.findViewById(R.id.fg_color_alarm_item_8);

        //Анонимный класс для всех цветов
        for (int i = 0; i < ID_COLOR.length; i++) {
            // The anonymous listener needs a final copy of the loop index to capture.
            final int number = i;
            // With numberColorAlarm at 2, a tap on the sixth swatch (number 5) puts the check on
            // item_6, clears item_3 and sets numberColorAlarm to 5; a tap on item_3 at that point
            // would reverse it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Если вернулись к текущему цвету, то ничего не происходит. Иначе отображается чек на нажатом цвете,
                    //убирется с цвета, на котором ранее стоял.
                    if (number != numberColorAlarm) {
                        ((ImageView) mRootView.findViewById(ID_COLOR[number])).setImageResource(R.drawable.check);
                        ((ImageView) mRootView.findViewById(ID_COLOR[numberColorAlarm])).setImageDrawable(null);
                        // Assigned last because the old index is still needed above to clear the
                        // previous mark.
                        numberColorAlarm = number;
                    }
                }
            };

            // Each swatch gets its own listener object, bound to its own index.
            mRootView.findViewById(ID_COLOR[i]).setOnClickListener(listener);

            // Only the swatch given in the arguments starts with the check mark.
            if (i == numberColorAlarm) {
                ((ImageView) mRootView.findViewById(ID_COLOR[i])).setImageResource(R.drawable.check);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fg_color_alarm_item_1:
                numberColorAlarm = 0;
                break;

            case R.id.fg_color_alarm_item_2:
                numberColorAlarm = 1;
                break;

            case R.id.fg_color_alarm_item_3:
                numberColorAlarm = 2;
                break;

            case R.id.fg_color_alarm_item_4:
                numberColorAlarm = 3;
                break;

            case R.id.fg_color_alarm_item_5:
                numberColorAlarm = 4;
                break;

            case R.id.fg_color_alarm_item_6:
                numberColorAlarm = 5;
                break;

            case R.id.fg_color_alarm_item_7:
                numberColorAlarm = 6;
                dismiss();
                break;

            case R.id.fg_color_alarm_item_8:
                numberColorAlarm = 7;
                break;
        }
    }

    /**
     * The title color is set now, while the window background and the button colors wait for
     * onShow.
     */
    private void setStyle() {
        ((TextView) mRootView.findViewById(R.id.fg_color_alarm_title)).setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));

        // Buttons are styled on show because getButton returns null until the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // Runs on every show; getActivity must still return the activity then, since all
            // colors are resolved through it.
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable dialogViewBg = new GradientDrawable();
                // The radius is in pixels, and the rounded shape replaces the window's default
                // background.
                dialogViewBg.setCornerRadius(15);
                dialogViewBg.setColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(dialogViewBg);

                // Both buttons get the same text and background colors from the theme.
                Button buttonPositive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                buttonPositive.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));

                Button buttonNegative = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                buttonNegative.setBackgroundColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
            }
        });
    }

    /**
     * The color index is kept in the arguments so it survives recreation. The listener must be set
     * separately.
     */
    public static ColorDialogFragment newInstance(int colorPosition) {
        ColorDialogFragment instance = new ColorDialogFragment();
        // initView reads this bundle, so the dialog must be created through this method.
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_COLOR_POSITION, colorPosition);
        instance.setArguments(arguments);
        return instance;
    }

    //Реализация слушателя
    private OnClickColorListener colorListener;

    /**
     * Must be set before the user presses OK.
     */
    public void setOnClickColorListener(OnClickColorListener listener) {
        // Replaces any earlier listener. A dialog recreated by the system starts with no listener,
        // because it is not kept in the arguments.
        this.colorListener = listener;
    }
}
