/*
 * Hosts every screen as a fragment in one container under the toolbar, and starts on
 * EditAlarmFragment with a new, empty AlarmTab. Fragments change screens through the two
 * showFragment methods. Both the back key and the toolbar's up arrow go through onBackPressed,
 * which lets some screens handle back before the default runs, or instead of it.
 */
package original.alarm.clock.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.fragments.AdvancedSettingsFragment;
import original.alarm.clock.fragments.EditAlarmFragment;
import original.alarm.clock.fragments.MusicEventFragment;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * The launcher: a toolbar over one container in which the screens (fragments) are shown.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any fragment is created, since screens such as ColorDialogFragment read the
        // theme number through SharedPreferencesFile.
        SharedPreferencesFile.initSharedReferences(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A recreated activity gets its screen back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(EditAlarmFragment.newInstance(new AlarmTab()));
        }
    }

    /**
     * Replaces everything in the container with the given screen. No back-stack entry is added, so
     * the back key does not return to the replaced screen.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Takes the current screen out of the container and puts the next one in.
     */
    public void showFragment(Fragment current, Fragment next) {
        // Both steps commit together, and no back-stack entry is added here either.
        getSupportFragmentManager().beginTransaction()
                .remove(current)
                .add(R.id.fragment_container, next)
                .commit();
    }

    /**
     * Shows or hides the toolbar's up arrow, and does nothing when the activity has no action bar.
     */
    public void visibleBackButton(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // AdvancedSettingsFragment takes over back entirely, so the activity does not go back on
        // its own. MusicEventFragment is told first, and then the default back runs.
        if (fragment instanceof AdvancedSettingsFragment) {
            ((AdvancedSettingsFragment) fragment).onBackPressed();
        } else if (fragment instanceof MusicEventFragment) {
            ((MusicEventFragment) fragment).onBackPressed();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes exactly the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the app's page in the store app, or in the browser where no store app is installed.
     */
    public static void showRateUs(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
