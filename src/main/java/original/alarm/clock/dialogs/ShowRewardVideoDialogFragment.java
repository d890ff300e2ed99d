/*
 * Shows a themed two-button dialog asking the user to watch a reward video. onCreateDialog first
 * calls initView, which reads the theme number and inflates the view. It then builds the
 * AlertDialog with Watch and Cancel, colours the view, and arranges the window and button colours
 * for when the dialog appears. Watch hands the activity to the AdsUtils singleton, and the dialog
 * itself never tracks or grants anything.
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
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.AdsUtils;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * Dialog offering a reward video in exchange for a paid item. Watch shows the video through
 * AdsUtils, whose listener gets the reward; Cancel closes the dialog and nothing is shown.
 */
public class ShowRewardVideoDialogFragment extends DialogFragment implements ConstantsStyle {

    /**
     * Inflated in initView; the builder's setView and setStyle both use it.
     */
    private View mRootView;
    /**
     * Held so the Cancel handler and setStyle can reach the built dialog.
     */
    private AlertDialog dialog;
    /**
     * Theme index 0 to 3, set in initView and read by setStyle and its show listener.
     */
    private int numberTheme;

    /**
     * Takes no arguments, because the dialog keeps no state beyond its view, theme and dialog
     * reference.
     */
    public static ShowRewardVideoDialogFragment newInstance() {
        return new ShowRewardVideoDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initView();
        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(R.string.reward_video_watch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs from the positive button. An AlertDialog button closes its dialog
                        // after the click, so the dialog is gone while the video plays.
                        AdsUtils.getInstance().showRewardVideo(getActivity());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; no video is requested.
                        ShowRewardVideoDialogFragment.this.dialog.cancel();
                    }
                })
                .create();
        // Must run after create(), because setStyle registers the show listener on the dialog.
        setStyle();
        return dialog;
    }

    private void initView() {
        // This must come before setStyle, which indexes the colour arrays with this number.
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        // The themed wrapper makes the inflated layout pick up the current app theme's attributes.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES[numberTheme]);
        // Inflated without a parent, since the AlertDialog becomes its container through setView.
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_show_reward_video_dialog, null);
    }

    private void setStyle() {
        ((TextView) mRootView.findViewById(R.id.fg_reward_video_title)).setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_DIALOG_WAY_OFF_TITLE[numberTheme]));
        ((TextView) mRootView.findViewById(R.id.fg_reward_video_text)).setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_DIALOG_WAY_OFF_TITLE_RB[numberTheme]));

        // The root takes the dialog surface colour, and the rounded window set in onShow frames
        // it.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_WAY_OFF_BG[numberTheme]));

        // Window and button styling waits for onShow because AlertDialog.getButton returns null
        // before the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                GradientDrawable dialogViewBg = new GradientDrawable();
                // The 15-pixel corner radius rounds the dialog window.
                dialogViewBg.setCornerRadius(15);
                dialogViewBg.setColor(ContextCompat.getColor(getActivity(),
                        COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
                ((AlertDialog) dialog).getWindow().setBackgroundDrawable(dialogViewBg);

                // Both buttons get the same accent text on the surface colour, so they sit flat on
                // the window background.
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    button.setTextColor(ContextCompat.getColor(getActivity(),
                            COLOR_DIALOG_WAY_OFF_TEXT_BUTTON[numberTheme]));
                    button.setBackgroundColor(ContextCompat.getColor(getActivity(),
                            COLOR_DIALOG_WAY_OFF_BG_BUTTON[numberTheme]));
                }
            }
        });
    }
}
