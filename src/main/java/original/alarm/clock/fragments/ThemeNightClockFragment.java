/*
 * Lets the user pick one of eight night clock styles, marks the choice with a green border and
 * saves it to preferences. Every style but the first needs a rewarded video unless a pro version
 * or trial period is active. onCreateView inflates the layout and looks up the eight style tiles
 * and seven price badges. initView then wires click handling, and setStyle paints the borders and
 * the save button. selectedClock is the shared state: it starts from the stored style, changes on
 * each tile click, drives coloredBorder and updateAdIcons, and is what buttonSave writes.
 */
package original.alarm.clock.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import original.alarm.clock.R;
import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.dialogs.ShowRewardVideoDialogFragment;
import original.alarm.clock.utils.AdsUtils;
import original.alarm.clock.utils.AnalyticsUtils;
import original.alarm.clock.utils.SharedPreferencesFile;

/*Этот класс-Фрагмент для выбора стиля ночных часов*/
public class ThemeNightClockFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. The view lookups in initView, updateAdIcons and setStyle go
     * through it, so they only work after onCreateView has run.
     */
    private View mRootView;

    /**
     * One selectable tile per style, in the same order as CLOCK_ONE to CLOCK_EIGHT: dig_clock is
     * 0, dig_clock_std is 1, and analog_clock_one to analog_clock_six are 2 to 7.
     */
    private LinearLayout dig_clock;
    private LinearLayout dig_clock_std;
    private LinearLayout analog_clock_one;
    private LinearLayout analog_clock_two;
    private LinearLayout analog_clock_three;
    private LinearLayout analog_clock_four;
    private LinearLayout analog_clock_five;
    private LinearLayout analog_clock_six;

    /**
     * Badges shown on paid styles. By the order of idAdsItems, price_night_clock_dig belongs to
     * the dig_clock_std tile and price_night_clock_one to six belong to the analog tiles; the
     * first tile has no badge.
     */
    private LinearLayout price_night_clock_dig;
    private LinearLayout price_night_clock_one;
    private LinearLayout price_night_clock_two;
    private LinearLayout price_night_clock_three;
    private LinearLayout price_night_clock_four;
    private LinearLayout price_night_clock_five;
    private LinearLayout price_night_clock_six;

    /**
     * Placeholder in slot 0 of idAdsItems for the first style, which has no badge. updateAdIcons
     * skips the lookup when it reads this value, and it cannot clash with a real view id because
     * Android resource ids are never 0.
     */
    private static final int CLOCK_ONE_NO_ADS = 0;
    /**
     * These are compile-time constants, because they are final with constant initializers, and
     * that is what lets them serve as case labels in onClick and coloredBorder. They run from 0 to
     * 7, so CLOCK_EIGHT is 7, and each value is also an index into idAdsItems.
     */
    private final int CLOCK_ONE = 0;
    private final int CLOCK_TWO = CLOCK_ONE + 1;
    private final int CLOCK_THREE = CLOCK_TWO + 1;
    private final int CLOCK_FOUR = CLOCK_THREE + 1;
    private final int CLOCK_FIVE = CLOCK_FOUR + 1;
    private final int CLOCK_SIX = CLOCK_FIVE + 1;
    private final int CLOCK_SEVEN = CLOCK_SIX + 1;
    private final int CLOCK_EIGHT = CLOCK_SEVEN + 1;

    //Индекс совпадает с номером часов; у первых часов значка рекламы нет
    private int[] idAdsItems = new int[]{CLOCK_ONE_NO_ADS, R.id.price_night_clock_digital, R.id.price_night_clock_one,
            R.id.price_night_clock_two, R.id.price_night_clock_three, R.id.price_night_clock_four, R.id.price_night_clock_five,
            R.id.price_night_clock_six};

    /**
     * Read once when the fragment object is built, so it holds the stored style until a tile is
     * clicked. It must stay within 0 to 7: updateAdIcons uses it as an array index, and
     * coloredBorder matches no case outside that range.
     */
    private int selectedClock = SharedPreferencesFile.getPositionNLType();

    /**
     * Attaches an empty argument bundle so that getArguments in onStart returns a bundle. The
     * bundle carries no "from" key, so for a fragment made here analytics receives null for it.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ThemeNightClockFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_theme_night_clock, container, false);
        setHasOptionsMenu(true);

        dig_clock = mRootView.findViewById(R.id.nl_clock_digital_style);
        dig_clock_std = mRootView.findViewById(R.id.nl_clock_digital_style_second);
        analog_clock_one = mRootView.findViewById(R.id.nl_clock_analog_one_style);
        analog_clock_two = mRootView.findViewById(R.id.nl_clock_analog_two_style);
        analog_clock_three = mRootView.findViewById(R.id.nl_clock_analog_three_style);
        analog_clock_four = mRootView.findViewById(R.id.nl_clock_analog_four_style);
        analog_clock_five = mRootView.findViewById(R.id.nl_clock_analog_five_style);
        analog_clock_six = mRootView.findViewById(R.id.nl_clock_analog_six_style);

        price_night_clock_dig = mRootView.findViewById(R.id.price_night_clock_digital);
        price_night_clock_one = mRootView.findViewById(R.id.price_night_clock_one);
        price_night_clock_two = mRootView.findViewById(R.id.price_night_clock_two);
        price_night_clock_three = mRootView.findViewById(R.id.price_night_clock_three);
        price_night_clock_four = mRootView.findViewById(R.id.price_night_clock_four);
        price_night_clock_five = mRootView.findViewById(R.id.price_night_clock_five);
        price_night_clock_six = mRootView.findViewById(R.id.price_night_clock_six);

        // Runs after every field above is filled, since initView sets listeners on those views and
        // hides badges through them.
        initView();

        return mRootView;
    }

    private void initView() {
        //Включаем кнопку назад в тулбаре
        mActivity.visibleBackButton(true);

        // With a pro version or an active trial, every style is free, so every badge is hidden
        // here. updateAdIcons returns early under the same condition, so the badges stay hidden on
        // resume.
        if (SharedPreferencesFile.getProVersion() || SharedPreferencesFile.getTrialPeriod()) {
            price_night_clock_dig.setVisibility(View.GONE);
            price_night_clock_one.setVisibility(View.GONE);
            price_night_clock_two.setVisibility(View.GONE);
            price_night_clock_three.setVisibility(View.GONE);
            price_night_clock_four.setVisibility(View.GONE);
            price_night_clock_five.setVisibility(View.GONE);
            price_night_clock_six.setVisibility(View.GONE);
        }

        // The fragment is the single listener for the save button and all eight tiles, and onClick
        // tells them apart by view id.
        mRootView.findViewById(R.id.fg_theme_save_button).setOnClickListener(this);
        dig_clock.setOnClickListener(this);
        dig_clock_std.setOnClickListener(this);
        analog_clock_one.setOnClickListener(this);
        analog_clock_two.setOnClickListener(this);
        analog_clock_three.setOnClickListener(this);
        analog_clock_four.setOnClickListener(this);
        analog_clock_five.setOnClickListener(this);
        analog_clock_six.setOnClickListener(this);

        // Runs after the listeners are set, painting the border of the style loaded from
        // preferences before any click.
        setStyle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the badges follow the current pro or trial state and selection
        // after returning from another screen or from the reward dialog.
        updateAdIcons();
    }

    @Override
    public void onClick(View v) {
        // A tile click only changes selectedClock and repaints the borders; nothing is stored
        // until the save button is pressed. For example, tapping the third analog tile sets
        // selectedClock to 4 (CLOCK_FIVE) and gives analog_clock_three the green border.
        switch (v.getId()) {
            case R.id.fg_theme_save_button:
                buttonSave();
                break;

            case R.id.nl_clock_digital_style:
                selectedClock = CLOCK_ONE;
                coloredBorder();
                break;

            case R.id.nl_clock_digital_style_second:
                selectedClock = CLOCK_TWO;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_one_style:
                selectedClock = CLOCK_THREE;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_two_style:
                selectedClock = CLOCK_FOUR;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_three_style:
                selectedClock = CLOCK_FIVE;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_four_style:
                selectedClock = CLOCK_SIX;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_five_style:
                selectedClock = CLOCK_SEVEN;
                coloredBorder();
                break;

            case R.id.nl_clock_analog_six_style:
                selectedClock = CLOCK_EIGHT;
                coloredBorder();
                break;
        }
    }

    private void buttonSave() {
        // The first style is free, and pro or trial makes every style free; only the remaining
        // case goes through the rewarded video. For example, selectedClock 3 without pro or trial
        // shows the dialog, while selectedClock 0 saves at once.
        if (selectedClock != CLOCK_ONE && !SharedPreferencesFile.getProVersion()
                && !SharedPreferencesFile.getTrialPeriod()) {
            // Shown through the child fragment manager with a null tag, so it lives inside this
            // fragment.
            ShowRewardVideoDialogFragment.
                    newInstance()
                    .show(getChildFragmentManager(), null);

            // The listener is registered on the shared AdsUtils instance after the dialog is
            // shown, and the save happens only when that listener is called. The lambda reads
            // selectedClock at call time, so a tile tapped in between changes what gets stored.
            AdsUtils.getInstance().setAdRewardVideoListener
                    (() -> SharedPreferencesFile.setPositionNLType(selectedClock));
        } else {
            // Free path: the choice is written straight away, with no dialog.
            SharedPreferencesFile.setPositionNLType(selectedClock);
        }
    }

    /**
     * Shows every badge, then hides the badge of the current selection, so the chosen style
     * carries no badge while the rest stay visible.
     */
    private void updateAdIcons() {
        if (SharedPreferencesFile.getProVersion() || SharedPreferencesFile.getTrialPeriod()) {
            return;
        }

        // Starts at 1 because slot 0 holds the no-badge placeholder, not a view id, so the loop
        // covers the seven badges.
        for (int i = 1; i < idAdsItems.length; i++) {
            int idAdsItem = idAdsItems[i];
            mRootView.findViewById(idAdsItem).setVisibility(View.VISIBLE);
        }

        // Example: selectedClock 2 reads idAdsItems[2], the price_night_clock_one badge of
        // analog_clock_one, and hides it. selectedClock 0 reads the placeholder and hides nothing.
        int idAdsItem = idAdsItems[selectedClock];
        if (idAdsItem != CLOCK_ONE_NO_ADS) {
            mRootView.findViewById(idAdsItem).setVisibility(View.GONE);
        }
    }

    //Метод для оформления экрана (рамки, кнопка сохранения, заголовок)
    private void setStyle() {
        //Выделяем рамкой выбранные часы
        coloredBorder();

        // The save button is looked up as a TextView, and its background is replaced by a rounded
        // shape filled with a theme color, with matching text color.
        TextView t = mRootView.findViewById(R.id.fg_theme_save_button);
        GradientDrawable shape = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, so the corners are 15 px regardless of
        // screen density.
        shape.setCornerRadius(15);
        shape.setColor(ContextCompat.getColor(mActivity, R.color.theme_1_color_change_theme_get_coin_bg));
        t.setBackground(shape);
        t.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_1_color_change_theme_get_coin_text));

        //Включаем кнопку "домой" в ActionBar и назначаем заголовок
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }
        // The cast and getSupportActionBar calls above throw if the host is not MainActivity or
        // has no action bar. The catch lets the screen still reach this line and set its title.
        mActivity.setTitle(getString(R.string.night_clock_style));
    }

    @Override
    public void onStart() {
        // super.onStart runs first, then the analytics call, so a window-open event is sent again
        // each time the fragment starts, not only on creation.
        super.onStart();
        AnalyticsUtils.sendWindowOpen(mActivity, this, getArguments().getString("from"));
    }

    private void coloredBorder(){
        // Each case gives the chosen tile the borders_green drawable and the other seven the plain
        // borders drawable, so for a value from 0 to 7 exactly one tile is highlighted. A fresh
        // drawable is fetched for every tile, and a value outside that range matches no case and
        // leaves the borders unchanged.
        switch (selectedClock){
            case CLOCK_ONE:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            case CLOCK_TWO:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            // CLOCK_THREE is 2, the first analog tile, so analog_clock_one gets the green border
            // here.
            case CLOCK_THREE:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            case CLOCK_FOUR:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            case CLOCK_FIVE:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            case CLOCK_SIX:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            case CLOCK_SEVEN:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                break;

            // CLOCK_EIGHT is 7, the last slot, matching analog_clock_six and the
            // price_night_clock_six badge in idAdsItems.
            case CLOCK_EIGHT:
                dig_clock.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                dig_clock_std.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_one.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_two.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_three.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_four.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_five.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders));
                analog_clock_six.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.borders_green));
                break;
        }
    }
}
