/*
 * Lists the device's alarm tones for one alarm and writes the tapped tone into it. onCreateView
 * reads the alarm from the arguments and fills two parallel lists with loadRingtones. It then
 * shows the names in a single-choice list with the current tone ticked, and themes the list. A tap
 * takes the name and path at the same index and opens the ringtone settings with the changed
 * alarm.
 */
package original.alarm.clock.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;

/**
 * The list of the device's alarm tones, headed by "without sound". A tap puts the tone into the
 * alarm and goes back to the ringtone settings.
 */
public class RingtoneListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View                mRootView;
    private AlarmTab            mAlarm;
    /**
     * mNames and mPaths are parallel: index n of each describes the same list row, and index 0 is
     * the silent entry.
     */
    private final List<String>  mNames = new ArrayList<>();
    private final List<String>  mPaths = new ArrayList<>();

    public static RingtoneListFragment newInstance(AlarmTab alarm) {
        RingtoneListFragment fragment = new RingtoneListFragment();
        Bundle args = new Bundle();
        args.putParcelable("alarm", alarm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context contextThemeWrapper = new ContextThemeWrapper(mActivity, STYLES[numberTheme]);
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_ringtone_list, container, false);
        // The alarm is read before the list is built because the ticked row depends on its tone
        // path.
        mAlarm = getArguments().getParcelable("alarm");
        loadRingtones();
        final int colorTextTitle = ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]);
        ListView listView = mRootView.findViewById(R.id.ringtone_list_view);
        listView.setAdapter(new ArrayAdapter<String>(contextThemeWrapper,
                android.R.layout.simple_list_item_single_choice, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter builds the single-choice row; only its text colour changes
                // here.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(colorTextTitle);
                return view;
            }
        });
        // The alarm's current tone is ticked; with none stored (the default tone) nothing is.
        int checked = mPaths.indexOf(mAlarm.getTonePatch());
        // A stored path that is not among the device's current tones also gives -1 and leaves no
        // row ticked.
        if (checked >= 0)
            listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(this);
        mRootView.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BACKGROUND[numberTheme]));
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(mActivity, COLOR_DELIMITER[numberTheme])));
        // A 1-pixel divider in the theme's delimiter colour.
        listView.setDividerHeight(1);
        return mRootView;
    }

    /**
     * "Without sound" (its path is the same string, which the alarm screen plays as silence), then
     * the alarm tones of RingtoneManager with their URIs.
     */
    private void loadRingtones() {
        // Clearing first keeps the lists from doubling when the view is created again.
        mNames.clear();
        mPaths.clear();
        mNames.add(getString(R.string.ringtone_without_sound));
        mPaths.add(getString(R.string.ringtone_without_sound));
        RingtoneManager ringtoneManager = new RingtoneManager(getContext());
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        // Each cursor row is one tone. getRingtoneUri takes the cursor position, so every URI
        // lines up with the name added beside it.
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            mNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            mPaths.add(ringtoneManager.getRingtoneUri(cursor.getPosition()).toString());
        }
        // Closed once read, since names and paths are already copied into the lists.
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both lists, so the name and path always come from the same row.
        mAlarm.setTonePatch(mPaths.get(position));
        mAlarm.setToneName(mNames.get(position));
        // The same alarm object is passed on, so the choice is carried forward rather than stored
        // here.
        mActivity.showFragment(RingtoneSettingsFragment.newInstance(mAlarm));
    }
}
