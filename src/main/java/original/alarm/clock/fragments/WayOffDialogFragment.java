/*
 * Shows four radio options, checks the one whose index the caller passed through newInstance, and
 * reports the tapped option as 0 to 3 through OnClickRadioButtonListener, then cancels.
 * newInstance stores the position in the arguments. onCreateDialog runs initView, which reads the
 * theme from preferences and the position from the arguments and makes this fragment the click
 * handler for all four buttons. After that, the AlertDialog is built and setStyle applies colours,
 * with the window and Cancel button styled once the dialog is shown. onClick maps view ids to
 * indices in the same order as SELECTED_WAY_OFF.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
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

public class WayOffDialogFragment extends DialogFragment implements ConstantsStyle, View.OnClickListener {

    public static final String DIALOG_WAY = "way_dialog";
    public static final String EXTRA_POSITION = "position_way_off";

    /**
     * Assigned in onCreateDialog. The Cancel handler and onClick read it only after it is set.
     */
    private AlertDialog dialog;
    private View mRootView;
    private OnClickRadioButtonListener radioButtonListener;
    private RadioGroup mRadioGroup;
    private RadioButton mOneRadioButton;
    private RadioButton mTwoRadioButton;
    private RadioButton mThreeRadioButton;
    private RadioButton mFourRadioButton;
    /**
     * Read from the arguments; used only to pre-check a button.
     */
    private int mPosition;
    private int numberTheme;
    /**
     * Position i checks SELECTED_WAY_OFF[i]. The switch in onClick uses the same order, so reorder
     * both together.
     */
    private final int[] SELECTED_WAY_OFF = new int[]{R.id.item_way_rb_one, R.id.item_way_rb_two,
    R.id.item_way_rb_three, R.id.item_way_rb_four};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initView();
        // The Cancel button cancels the dialog explicitly and sends no selection to the listener.
        dialog = new AlertDialog.Builder(getActivity()).setView(mRootView)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.cancel();
                    }
                }).create();
        setStyle();
        return dialog;
    }

    /**
     * Инициализация всех UI элементов окна
     */
    private void initView() {
        // The theme comes from app preferences and indexes STYLES, so the look follows the current
        // app theme.
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        Context mContext = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_way_off, null);

        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.fg_way_off_radio_group);
        // getArguments must be non-null, so the fragment has to be made through newInstance. A
        // missing key gives 0, and any stored value must be 0 to 3 to index SELECTED_WAY_OFF.
        mPosition = getArguments().getInt(EXTRA_POSITION, 0);

        ((RadioButton) mRootView.findViewById(SELECTED_WAY_OFF[mPosition])).setChecked(true);

        mOneRadioButton = (RadioButton) mRootView.findViewById(R.id.item_way_rb_one);
        mTwoRadioButton = (RadioButton) mRootView.findViewById(R.id.item_way_rb_two);
        mThreeRadioButton = (RadioButton) mRootView.findViewById(R.id.item_way_rb_three);
        mFourRadioButton = (RadioButton) mRootView.findViewById(R.id.item_way_rb_four);

        // The fragment itself is the single click handler, and onClick tells the buttons apart by
        // id.
        mOneRadioButton.setOnClickListener(this);
        mTwoRadioButton.setOnClickListener(this);
        mThreeRadioButton.setOnClickListener(this);
        mFourRadioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps id to index: tapping item_way_rb_three reports 2. The listener must be set before
        // any tap. Ids outside the four cases do nothing.
        switch (v.getId()) {
            case R.id.item_way_rb_one:
                radioButtonListener.onClick(0);
                dialog.cancel();
                break;
            case R.id.item_way_rb_two:
                radioButtonListener.onClick(1);
                dialog.cancel();
                break;
            case R.id.item_way_rb_three:
                radioButtonListener.onClick(2);
                dialog.cancel();
                break;
            case R.id.item_way_rb_four:
                radioButtonListener.onClick(3);
                dialog.cancel();
                break;
        }
    }

    /**
     * Настройка стилей для всех элентов окна
     */
    private void setStyle() {
        // One colour is shared by all four radio buttons.
        final int colorText = ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]);
        ((TextView) mRootView.findViewById(R.id.fg_way_off_title)).setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));
        mOneRadioButton.setTextColor(colorText);
        mTwoRadioButton.setTextColor(colorText);
        mThreeRadioButton.setTextColor(colorText);
        mFourRadioButton.setTextColor(colorText);
        // The root view is filled as well as the window, so the content area matches the rounded
        // background.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Настраиваем вид диалогового окна и кнопки
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(15); // радиус скругления
                // The window uses the button background colour, so the window and the Cancel
                // button share one colour.
                shape.setColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(shape);

                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                positiveButton.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
            }
        });
    }

    /**
     * Создаем и инициализируем фрагмент
     */
    public static WayOffDialogFragment newInstance(int position) {
        // The position is kept in the arguments bundle, which the fragment system keeps across
        // recreation.
        WayOffDialogFragment fragment = new WayOffDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Обрабатываем нажатие на radio button
     */
    public interface OnClickRadioButtonListener {
        /**
         * @param position позиция для полученного способа отключения будильника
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
