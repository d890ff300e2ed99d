/*
 * Gives each screen fragment the hosting MainActivity and the current theme number, which
 * subclasses use to theme their views.
 */
package original.alarm.clock.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * A screen shown in MainActivity's container.
 */
public class BaseFragment extends Fragment implements ConstantsStyle {

    protected MainActivity mActivity;
    /**
     * The app theme, read in onCreate, before onCreateView.
     */
    protected int numberTheme;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host fails here.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation, so a theme change shows only in fragments created after it.
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
    }
}
