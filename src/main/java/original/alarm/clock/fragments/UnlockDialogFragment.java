/*
 * Shows an unlock dialog that picks one of nine shapes at random, shows its image, and checks the
 * pattern the user draws on UnlockView. initView chooses the index, builds the expected sequence
 * and its reverse from the key table, and registers a pattern listener. A drawn pattern equal to
 * either list calls CorrectUnlockListener.onCorrect. Any other completed pattern shows a short,
 * centred snackbar and leaves the dialog open. setStyle colours the title, pattern view, shape and
 * background from the app's current theme index. This class never closes the dialog itself on
 * success.
 */
package original.alarm.clock.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;
import original.alarm.clock.views.UnlockView;

public class UnlockDialogFragment extends DialogFragment implements ConstantsStyle
{

    public static final String DIALOG_UNLOCK = "unlock_dialog"; // код для идентификации нашего фрагмента
    /**
     * One drawable per row of key. The same random index selects both, so the two arrays must stay
     * in the same order.
     */
    private static final int ID_DRAW[] = new int[]{R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3, R.drawable.shape_4,
            R.drawable.shape_5, R.drawable.shape_6, R.drawable.shape_7, R.drawable.shape_8, R.drawable.shape_9};
    /**
     * Each row is the expected sequence for the shape at the same index. Rows hold six or seven
     * entries. They are boxed as Integer so Arrays.asList gives a List<Integer> that can be
     * compared with the ArrayList<Integer> UnlockView reports.
     */
    private static final Integer[][] key = new Integer[][]{{0, 3, 6, 7, 8, 5}, {0, 3, 6, 1, 8, 5, 2}, {0, 3, 6, 7, 8, 5, 2}, {0, 3, 6, 4, 2, 5, 8},
            {6, 3, 0, 4, 8, 5, 2}, {6, 3, 0, 1, 2, 5, 8}, {6, 3, 0, 7, 2, 5, 8}, {0, 3, 6, 7, 8, 5, 1}, {3, 6, 7, 8, 5, 2}};

    private View mRootView;
    private UnlockView mConnectPatternView;
    /**
     * May be null; it is checked before onCorrect is called.
     */
    private CorrectUnlockListener unlockListener;
    /**
     * Read from app preferences, so unlike the units dialogs this one follows the current theme.
     */
    private int numberTheme;
    private ImageView mShapeImageView;
    /**
     * список с правильной последовательностью нажатых кнопок в виджете для разблокировки
     */
    private List<Integer> mKeyList;
    /**
     * список с этой же последоватлеьностью реверсивной
     */
    private List<Integer> mKeyListReverse;

    /**
     * Вызываеться в том случае, когда пользователь верно прошел разблокировку будильника
     */
    public interface CorrectUnlockListener
    {
        void onCorrect();
    }

    public void setCorrectUnlockListener(CorrectUnlockListener listener)
    {
        unlockListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Must run first: setStyle uses mRootView, mConnectPatternView and numberTheme, which it
        // sets.
        initView();
        // No buttons are added, so drawing the pattern is the only control in the dialog.
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .create();
        setStyle();
        return dialog;
    }

    /**
     * Инициализация всех UI элементов окна
     * инициализация всех необходимых переменных и листенеров
     */
    private void initView()
    {
        mRootView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_unlock, null);
        mConnectPatternView = (UnlockView) mRootView.findViewById(R.id.fragment_unlock_pattern_view);
        mShapeImageView = (ImageView) mRootView.findViewById(R.id.fg_unlock_img);

        numberTheme = SharedPreferencesFile.getNumberThemeApp(); // номер текущей темы приложения ( день/ночь, ночь, день..)

        /** переменная для рандома позции массива ключей*/
        final int ind = new Random().nextInt(9);
        // nextInt(9) gives 0 to 8, one value per row. For example, ind 8 expects 3,6,7,8,5,2 and
        // shows shape_9. The row is copied into its own ArrayList.
        mKeyList = new ArrayList<>(Arrays.asList(key[ind]));
        // A reversed copy lets the shape be drawn from either end. For row 8 the reverse is
        // 2,5,8,7,6,3.
        mKeyListReverse = new ArrayList<>(mKeyList.size());
        mKeyListReverse.addAll(mKeyList);
        Collections.reverse(mKeyListReverse);
        mShapeImageView.setImageResource(ID_DRAW[ind]);

        mConnectPatternView.setOnConnectPatternListener(new UnlockView.OnConnectPatternListener()
        {
            @Override
            public void onPatternEntered(ArrayList<Integer> passPattern)
            { // если пользователь верно выполняет последоваательность нажатий и правильно разблокирует будильник
                // List.equals compares element by element in order. The entered pattern must match
                // one list exactly, in both length and order. A partial pattern or one with extra
                // points fails.
                if (passPattern.equals(mKeyList) || passPattern.equals(mKeyListReverse))
                {
                    // сообщаем об успешной разблокировке
                    if (unlockListener != null)
                    {
                        unlockListener.onCorrect();
                    }
                    // Returning here means a correct pattern never shows the error snackbar.
                    return;
                }
                // A new snackbar is built for every wrong attempt.
                initCustomSnackbar().show();
            }

            // Abandoned patterns are ignored: no snackbar and no callback.
            @Override
            public void onPatternAbandoned()
            {

            }
        });
    }

    /**
     * Настройка стилей для всех элентов окна
     */
    private void setStyle()
    {
        ((TextView) mRootView.findViewById(R.id.fg_unlock_title)).setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_UNLOCK_TITLE[numberTheme]));
        // Circle and line colours are set separately on the pattern view.
        mConnectPatternView.setCircleColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_UNLOCK_CIRCLE[numberTheme]));
        mConnectPatternView.setLineColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_UNLOCK_LINE[numberTheme]));
        // The colour filter tints the shape drawable to the theme colour.
        mShapeImageView.setColorFilter(ContextCompat.getColor(getActivity(), COLOR_SHAPE_UNLOCK[numberTheme]));
        // The background is set on the root view; the window keeps the default AlertDialog frame.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_UNLOCK_BG[numberTheme]));
    }

    /**
     * Инициализация и настройка кастомного снекбара
     **/
    private Snackbar initCustomSnackbar()
    {
        // Anchored to mRootView so it appears inside the dialog.
        Snackbar snackbar = Snackbar.make(mRootView,
                R.string.incorrect_answer, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), COLOR_BG_SNACKBAR_MATH_CAPTCH[numberTheme]));
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), COLOR_TEXT_SNACKBAR_MATH_CAPTCH[numberTheme]));
        // R.id.snackbar_text is the Material snackbar's message view; findViewById can return
        // null, hence the check.
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        if (textView != null)
        {
            // setTextAlignment exists from API 17, JELLY_BEAN_MR1. Older versions centre the text
            // with gravity instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else
            {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        }
        // Replaces LENGTH_SHORT with an explicit 1000 ms.
        snackbar.setDuration(1000);
        return snackbar;
    }

    /**
     * Создаем и инициализируем фрагмент
     */
    public static UnlockDialogFragment newInstance()
    {
        // Takes no arguments. A new shape is drawn at random each time onCreateDialog runs.
        UnlockDialogFragment fragment = new UnlockDialogFragment();
        return fragment;
    }
}
