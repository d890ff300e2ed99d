/*
 * Shows a themed arithmetic problem with an on-screen digit keypad and reports a correct answer
 * through CorrectMatchCaptchListener. onCreateDialog inflates the view and generates a problem in
 * initView, wraps the view in an AlertDialog, then colours it in setStyle. The fragment itself
 * handles clicks on the ten digit keys and on the erase and check keys. Digits are appended to the
 * answer text. The check key parses that text and compares it with ANSWER: a wrong answer shows a
 * short Snackbar, and a correct one calls the listener. This class does not dismiss the dialog
 * after either outcome.
 */
package original.alarm.clock.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class MatchCaptchDialogFragment extends DialogFragment implements View.OnClickListener,
        ConstantsStyle {

    /**
     * Called on each correct check; a wrong check only shows the Snackbar.
     */
    public interface CorrectMatchCaptchListener {
        void onCorrect();
    }

    public static final String DIALOG_MATCH_CAPTCH = "match_captch_dialog";
    private View mRootView;
    private AlertDialog mDialog;
    private TextView mEditTextAnswerCaptch;
    private TextView mTextViewCaptch;
    private Snackbar mSnackbar;
    /**
     * Static field, overwritten each time initView generates a new problem.
     */
    private static int ANSWER; //Ответ math captch

    private int numberTheme;

    //id всех text
    private static final int[] ID_TEXT_KEYBOARD = {
            R.id.math_captch_key_number_0,
            R.id.math_captch_key_number_1,
            R.id.math_captch_key_number_2,
            R.id.math_captch_key_number_3,
            R.id.math_captch_key_number_4,
            R.id.math_captch_key_number_5,
            R.id.math_captch_key_number_6,
            R.id.math_captch_key_number_7,
            R.id.math_captch_key_number_8,
            R.id.math_captch_key_number_9,
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initView must come before create() because setView needs the inflated root.
        initView();
        mDialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .create();
        // setStyle needs mDialog to exist already, because it registers a show listener on it.
        setStyle();
        return mDialog;
    }

    private void initView() {
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_match_captch_dialog, null);
        mTextViewCaptch = mRootView.findViewById(R.id.math_captch_example);
        mEditTextAnswerCaptch = mRootView.findViewById(R.id.math_captch_edit_answer);

        // Every digit key is routed to this fragment's onClick, which tells the keys apart by view
        // id.
        for (int id : ID_TEXT_KEYBOARD) {
            TextView text = mRootView.findViewById(id);
            text.setOnClickListener(this);
        }

        // Generating the problem writes its text into mTextViewCaptch, so that view must be looked
        // up first.
        ANSWER = showMathCaptch();

        ((ImageView)mRootView.findViewById(R.id.math_captch_key_erase)).setImageResource(ICON_KEY_ERASE[numberTheme]);
        ((ImageView)mRootView.findViewById(R.id.math_captch_key_check_answer)).setImageResource(ICON_KEY_CHECK_ANSWER[numberTheme]);

        // The erase and check keys also go through onClick.
        mRootView.findViewById(R.id.math_captch_key_erase).setOnClickListener(this);
        mRootView.findViewById(R.id.math_captch_key_check_answer).setOnClickListener(this);
    }

    /**
     * Picks two operands in 1..100 and chooses addition or subtraction with equal odds, writes the
     * problem text and returns its result. Addition gives 2..200. Subtraction puts the larger
     * operand first, so the result is 0..99 and never negative: a=18, b=34 shows "34 - 18 = " and
     * returns 16.
     */
    private int showMathCaptch() {
        Random random = new Random();
        int a = random.nextInt(100) + 1;
        int b = random.nextInt(100) + 1;

        int actionA_B = random.nextInt(2);
        if (actionA_B == 0) { //Сложение
            mTextViewCaptch.setText(String.format("%d %s %d = ", a, "+", b)); //18 + 34 = x
            return a + b;
        } else { //Вычитание
            //Для более простого примера вычитание всегда уменьшаемое больше вычитаемого
            mTextViewCaptch.setText(String.format("%d - %d = ", Math.max(a, b), Math.min(a, b)));
            return Math.max(a, b) - Math.min(a, b);
        }
    }

    private void setStyle() {
        mEditTextAnswerCaptch.setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_TEXT_MATH_CAPTCH[numberTheme]));
        mTextViewCaptch.setTextColor(ContextCompat.getColor(getActivity(),
                COLOR_TEXT_MATH_CAPTCH[numberTheme]));

        for (int id : ID_TEXT_KEYBOARD) {
            TextView text = mRootView.findViewById(id);
            text.setTextColor(ContextCompat.getColor(getActivity(),
                    COLOR_TEXT_KEYBOARD_MATH_CAPTCH[numberTheme]));
        }

        ((TextView)mRootView.findViewById(R.id.math_captch_title)).setTextColor(ContextCompat.getColor(
                getActivity(), COLOR_TITLE_MATH_CAPTCH[numberTheme]));
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                COLOR_BG_MATH_CAPTCH[numberTheme]));

        mRootView.findViewById(R.id.match_captch_delimiter).setBackgroundColor(
                ContextCompat.getColor(getActivity(), COLOR_BG_DELIMITER_MATH_CAPTCH[numberTheme]));


        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
            }
        });
    }

    /**
     * Each digit key appends one character, so the answer text only ever holds the digits 0 to 9.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.math_captch_key_number_1:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "1");
                break;

            case R.id.math_captch_key_number_2:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "2");
                break;

            case R.id.math_captch_key_number_3:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "3");
                break;

            case R.id.math_captch_key_number_4:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "4");
                break;

            case R.id.math_captch_key_number_5:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "5");
                break;

            case R.id.math_captch_key_number_6:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "6");
                break;

            case R.id.math_captch_key_number_7:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "7");
                break;

            case R.id.math_captch_key_number_8:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "8");
                break;

            case R.id.math_captch_key_number_9:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "9");
                break;

            case R.id.math_captch_key_number_0:
                mEditTextAnswerCaptch.setText(mEditTextAnswerCaptch.getText().toString() + "0");
                break;

            // Drops the last character; on empty text nothing changes.
            case R.id.math_captch_key_erase:
                String editText = mEditTextAnswerCaptch.getText().toString();
                if (editText.length() != 0) {
                    mEditTextAnswerCaptch.setText(editText.substring(0, editText.length() - 1));
                }
                break;

            case R.id.math_captch_key_check_answer:
                String editTextAnswer = mEditTextAnswerCaptch.getText().toString();

                boolean correct;
                try {
                    // The empty check keeps "" from being parsed. Leading zeros still parse, so
                    // "016" matches 16. Digits-only text fails to parse only when it exceeds the
                    // int range, e.g. ten nines, and the catch counts that as wrong.
                    correct = !editTextAnswer.equals("") && ANSWER == Integer.parseInt(editTextAnswer);
                } catch (NumberFormatException e) {
                    //Слишком длинное число не может быть ответом
                    correct = false;
                }

                // A new Snackbar is built on every wrong check.
                if (!correct) {
                    mSnackbar = initCustomSnackbar();
                    mSnackbar.show();
                } else {
                    // The field is called directly, so the listener must be set before the user
                    // can press check.
                    matchCaptchListener.onCorrect();
                }
                break;
        }
    }

    private Snackbar initCustomSnackbar() {
        // Anchored to the dialog's root view, so the message appears inside the dialog.
        Snackbar snackbar = Snackbar.make(mRootView, R.string.incorrect_answer, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                COLOR_BG_SNACKBAR_MATH_CAPTCH[numberTheme]));
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(),
                COLOR_TEXT_SNACKBAR_MATH_CAPTCH[numberTheme]));

        TextView snackbarTextView = snackbarView.findViewById(R.id.snackbar_text);
        if (snackbarTextView != null) { //нужен для текста по центру
            // setTextAlignment needs API 17 (JELLY_BEAN_MR1); older versions use horizontal
            // gravity to centre the text instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                snackbarTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                snackbarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        // Replaces the LENGTH_SHORT duration with an explicit 1000 milliseconds.
        snackbar.setDuration(1000);
        return snackbar;
    }

    /**
     * Takes no arguments; each dialog generates its own problem when onCreateDialog runs.
     */
    public static MatchCaptchDialogFragment newInstance() {
        MatchCaptchDialogFragment instance = new MatchCaptchDialogFragment();
        return instance;
    }

    //Реализация слушателя
    private CorrectMatchCaptchListener matchCaptchListener;

    public void setCorrectMatchCaptchListener(CorrectMatchCaptchListener listener) {
        matchCaptchListener = listener;
    }

}
