/*
 * Tests the screen where an event's music is chosen. It lists the tracks stored in the app's own
 * table first, then the device's tracks, which are read through a content provider. A play button
 * on each row starts and stops a MediaPlayer preview, and a tap on the row writes that track's
 * title and path into the Event. Tracks added through a file picker are saved to the app's table.
 * The screen sets the music stream volume while open and brings back the earlier volume when the
 * user leaves. The one in-memory database and the list of created players are shared by setup and
 * the tests, and both are rebuilt before each test.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.elements.MusicTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.fragments.EditAlarmFragment;
import original.alarm.clock.fragments.MusicEventFragment;
import original.alarm.clock.models.Event;

/**
 * The music screen of an event, shown through MainActivity. The device's media store is a provider
 * over SQLite ("media"); a picker's results come from another one ("picked").
 */
@RunWith(RobolectricTestRunner.class)
public class MusicEventTest {

    /**
     * One provider class is registered under both authorities. It uses the authority as the table
     * name, so "media" and "picked" each read their own table from the shared static database.
     */
    public static class Provider extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().size() > 3) {
                selection = "_id = ?";
                args = new String[]{uri.getLastPathSegment()};
            }
            return db.query(uri.getAuthority(), projection, selection, args, null, null, sort);
        }

        /**
         * Inserts one row with the columns the screen reads: _id, title, the file path in _data,
         * and _display_name.
         */
        static void add(String table, long id, String title, String data, String name) {
            ContentValues v = new ContentValues();
            v.put("_id", id);
            v.put("title", title);
            v.put("_data", data);
            v.put("_display_name", name);
            db.insert(table, null, v);
        }

        /**
         * Only query is used by the screen. The other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Row 10 of "picked" has a file path. Row 11 has a null _data, which the tests use for a
     * picked file that has no path.
     */
    private static final Uri SONG = Uri.parse("content://picked/external/audio/media/10");
    private static final Uri NO_PATH = Uri.parse("content://picked/external/audio/media/11");

    /**
     * Collects every MediaPlayer that gets created, through the create listener, so a test can
     * check the one the screen made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    /**
     * The event the screen writes the chosen music title and path into.
     */
    private final Event event = new Event();

    @Before
    public void setUp() throws Exception {
        // A new in-memory database for each test, so no rows carry over from one test to the next.
        Provider.db = SQLiteDatabase.create(null);
        for (String table : new String[]{"media", "picked"}) {
            Provider.db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, _display_name TEXT)");
        }
        // The device tracks get ids 3, 1 and 2. The play test expects Night Rain, with id 2, to be
        // played from .../media/2.
        Provider.add("media", 3, "Sea Waves", "/sdcard/Music/sea.mp3", "sea.mp3");
        Provider.add("media", 1, "Morning Birds", "/sdcard/Music/birds.mp3", "birds.mp3");
        Provider.add("media", 2, "Night Rain", "/sdcard/Music/rain.mp3", "rain.mp3");
        Provider.add("picked", 10, "Song", "/sdcard/Download/song.mp3", "song.mp3");
        Provider.add("picked", 11, "Cloud", null, "cloud.mp3");
        Robolectric.setupContentProvider(Provider.class, "media");
        Robolectric.setupContentProvider(Provider.class, "picked");
        // Every data source reports 60,000 ms of audio and no preparation delay, so a preview
        // starts at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One track is stored in the app's table before the screen opens, so it shows first, at
        // position 0.
        MusicTab custom = new MusicTab();
        custom.setTitle("My Track");
        custom.setPath("/sdcard/my.mp3");
        HelperFactory.getHelper().getMusicDAO().create(custom);
        // A starting volume of 4, so the test can see it come back after the screen changes the
        // volume.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        activity.showFragment(MusicEventFragment.newInstance(event));
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.music_recycler_view);
    }

    @After
    public void tearDown() {
        // The screen's destruction clears the adapter's static chosen and playing tracks.
        controller.destroy();
    }

    @Test
    public void listsPlaysChoosesAddsAndSetsTheVolume() {
        // Stored tracks come first, then the device's tracks. The search view shows only on this
        // screen.
        assertEquals("[My Track, Morning Birds, Night Rain, Sea Waves]", titles());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());

        // Position 2 is Night Rain. Its play button plays the device URI built from its _id, and a
        // second tap stops it.
        row(2).findViewById(R.id.item_music_play).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.parse("content://media/external/audio/media/2")),
                shadowOf(player).getDataSource());
        row(2).findViewById(R.id.item_music_play).performClick();
        assertFalse(player.isPlaying());

        // A tap on the row, not on its play button, picks the track. It stores the content URI as
        // the path and checks the row's radio button.
        row(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Night Rain", event.getMusicTitle());
        assertEquals("content://media/external/audio/media/2", event.getMusicPath());
        assertTrue(((RadioButton) row(2).findViewById(R.id.item_music_check)).isChecked());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "files";
        picker.activityInfo.name = "files.Picker";
        Intent get = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).setType("audio/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(get, picker);
        clickMenu(R.id.menu_item_add_music);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(SONG));
        ShadowLooper.idleMainLooper();
        // A picked track is listed under its display name, not its title column, and is placed
        // right after the first stored track.
        assertEquals("[My Track, song.mp3, Morning Birds, Night Rain, Sea Waves]", titles());

        ((SeekBar) activity.findViewById(R.id.music_volume_control)).setProgress(9);
        // The seek bar's progress becomes the stream volume directly.
        assertEquals(9, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        // Leaving the screen puts back the volume it found (4) and hides the search view.
        activity.showFragment(EditAlarmFragment.newInstance(new AlarmTab()));
        ShadowLooper.idleMainLooper();
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
    }

    @Test
    public void searchFiltersDeviceTracksAndBackLeavesTheScreen() {
        // Search mode lists only the device's tracks, not the stored ones.
        clickMenu(R.id.menu_item_search_music);
        ShadowLooper.idleMainLooper();
        assertEquals("[Morning Birds, Night Rain, Sea Waves]", titles());

        EditText field = searchField();
        // "RAIN" finds "Night Rain", so the match ignores case. Clearing the field shows all three
        // device tracks again, and the IME search action filters too.
        field.setText("RAIN");
        ShadowLooper.idleMainLooper();
        assertEquals("[Night Rain]", titles());
        field.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals("[Morning Birds, Night Rain, Sea Waves]", titles());
        field.setText("wave");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals("[Sea Waves]", titles());

        // Back from this screen finishes the activity and hides the search view.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
    }

    @Test
    public void addsPickedTracksWithAFilePathOnly() throws Exception {
        // With no picker registered, the add item shows a snackbar instead of opening a chooser.
        clickMenu(R.id.menu_item_add_music);
        ShadowLooper.idleMainLooper();
        TextView snack = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.not_found_explorer), snack.getText().toString());

        // The row for NO_PATH has no file path, so an error toast is shown and nothing is stored.
        fragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(NO_PATH));
        assertEquals(activity.getString(R.string.error_file_path), ShadowToast.getTextOfLatestToast());
        fragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(SONG));
        ShadowLooper.idleMainLooper();
        assertEquals("[My Track, song.mp3, Morning Birds, Night Rain, Sea Waves]", titles());
        // What gets stored is the file path from _data, not the content URI. It is the second
        // stored track, after My Track.
        assertEquals("/sdcard/Download/song.mp3",
                HelperFactory.getHelper().getMusicDAO().getAllMusic().get(1).getPath());

        // Called on NO_PATH it stores nothing. Called on SONG it stores a third track, named from
        // the title column ("Song") rather than the display name.
        MusicEventFragment.getFilePathFromUri(activity, NO_PATH);
        MusicEventFragment.getFilePathFromUri(activity, SONG);
        List<MusicTab> stored = HelperFactory.getHelper().getMusicDAO().getAllMusic();
        assertEquals(3, stored.size());
        assertEquals("Song", stored.get(2).getTitle());
    }

    @Test
    public void choosingARowAfterTheCustomListGrew() {
        // Night Rain is chosen at position 2. A picked track is then inserted at position 1, and
        // the check mark must move with Night Rain to position 3.
        row(2).performClick();
        ShadowLooper.idleMainLooper();
        fragment().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(SONG));
        ShadowLooper.idleMainLooper();
        assertTrue(checked(3));

        // After the list has grown, position 4 is Sea Waves, and position 1 is the picked track,
        // whose stored path is its file path.
        row(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sea Waves", event.getMusicTitle());
        assertEquals("content://media/external/audio/media/3", event.getMusicPath());
        assertFalse(checked(3));
        assertTrue(checked(4));
        row(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("/sdcard/Download/song.mp3", event.getMusicPath());
    }

    @Test
    public void screenRebuiltFromTheBackStackKeepsItsListAndPlayer() {
        // Detaching and attaching the fragment rebuilds its views, so the RecyclerView is looked
        // up again before rows are read.
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().detach(fragment()).commitNow();
        manager.beginTransaction().attach(fragment()).commitNow();
        list = activity.findViewById(R.id.music_recycler_view);
        ShadowLooper.idleMainLooper();
        assertEquals("[My Track, Morning Birds, Night Rain, Sea Waves]", titles());

        row(2).findViewById(R.id.item_music_play).performClick();
        // Leaving while a preview plays must release every player created. END is the state after
        // release().
        activity.showFragment(EditAlarmFragment.newInstance(new AlarmTab()));
        ShadowLooper.idleMainLooper();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    private MusicEventFragment fragment() {
        return (MusicEventFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private void clickMenu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    private EditText searchField() {
        View searchView = activity.findViewById(R.id.search_view);
        // Relies on the search view's layout: the text field is the second child of its first
        // child.
        return (EditText) ((ViewGroup) ((ViewGroup) searchView).getChildAt(0)).getChildAt(1);
    }

    private View row(int position) {
        // Returns null for a row that is not laid out. All rows here fit on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean checked(int position) {
        return ((RadioButton) row(position).findViewById(R.id.item_music_check)).isChecked();
    }

    /**
     * Reads the titles of the rows now laid out, in their on-screen order.
     */
    private String titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_music_title)).getText().toString());
        }
        return titles.toString();
    }
}
