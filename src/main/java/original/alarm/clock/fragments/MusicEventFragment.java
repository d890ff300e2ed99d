/*
 * Lets the user pick a melody for an event. It lists device audio from MediaStore together with
 * user-added tracks stored in the database, filters the device list by title through the
 * activity's search view, and previews tracks through a MediaPlayer handed to MusicEventAdapter.
 * onCreateView runs initView, which wires the search view and the volume bar and saves the current
 * music volume, and then setStyle. onResume builds the adapter or refreshes it. The add menu opens
 * a system picker, and onActivityResult stores the chosen file and reloads the custom list.
 * onDestroy restores the saved volume, releases the player, clears the adapter's static URIs and
 * hides the shared search view.
 */
package original.alarm.clock.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import original.alarm.clock.R;
import original.alarm.clock.adapters.MusicEventAdapter;
import original.alarm.clock.database.elements.MusicTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.models.Event;
import original.alarm.clock.utils.SharedPreferencesFile;

public class MusicEventFragment extends BaseFragment {

    /**
     * Request code sent with the picker intent; onActivityResult handles a result only when this
     * code comes back with RESULT_OK.
     */
    private static int REQUEST_CODE_AUDIO = 1;

    private RecyclerView mRecyclerView;
    private MaterialSearchView mSearchView;
    private MusicEventAdapter mMusicAdapter;
    /**
     * Event read from the arguments written by newInstance and passed to every adapter this
     * fragment creates.
     */
    private Event mEvent;
    private AudioManager mAudioManager;
    /**
     * Player shared with the adapter; releaseMP releases it and sets it to null, so every path
     * that builds an adapter first checks for null and creates a new one.
     */
    private MediaPlayer mPlayer;
    private View mRootView;
    /**
     * Music stream volume read in initView before the seek bar can change it; releaseMP writes it
     * back so volume changes made while previewing do not outlast the screen.
     */
    private int mCurValueVolume;
    /**
     * Theme index from SharedPreferencesFile, used to pick the inflater style, background, search
     * view and toolbar icon colours from the parallel arrays.
     */
    private int numberTheme;

    //метод добавления кастомной мелодии в БД
    public static void getFilePathFromUri(Context context, Uri uri) throws SQLException {
        // Reads the DATA path, title and id of the row behind uri, and stores a MusicTab in the
        // database only when the resulting file name contains ".mp3".
        String[] projection = { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int title = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int id  = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);


            // Only the first row is used, since a picked item maps to one media row.
            cursor.moveToFirst();


            String filePath = cursor.getString(dataIndex);
            // With no DATA path the content URI is built from the row id instead, e.g. id 42 gives
            // ".../audio/media/42"; its name is then "42", so the ".mp3" check below skips storing
            // it.
            if (filePath == null) {
                //Путь недоступен, формируем URI по идентификатору записи
                long audioId = cursor.getLong(id);
                filePath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId).toString();
            }

            File file = new File(filePath);
            String fileName = file.getName();

            // The test is a substring match, so ".mp3" anywhere in the name passes, not only as
            // the extension.
            if (fileName.contains(".mp3")) {

                String filePathFile = cursor.getString(title);

                // The MediaStore title is preferred; otherwise the file name with ".mp3" removed
                // is used, e.g. "song.mp3" gives "song". replaceAll treats the pattern as a regex,
                // so its dot matches any character.
                filePathFile = filePathFile != null ? filePathFile : fileName.replaceAll(".mp3","");


                MusicTab musicTab = new MusicTab();
                musicTab.setPath(filePath);
                musicTab.setTitle(filePathFile);

                HelperFactory.getHelper().getMusicDAO().create(musicTab);

            }

            cursor.close();
        }
    }

    /**
     * Puts the event in the arguments under Event.EXTRA_EVENT; initView reads it back and throws
     * through requireNonNull if the fragment was created without arguments.
     */
    public static Fragment newInstance(Event event) {
        Fragment musicFragment = new MusicEventFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable(Event.EXTRA_EVENT, event);
        musicFragment.setArguments(bundle);

        return musicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The theme index is read before inflating so the layout gets the themed context; setStyle
        // and the menu tinting reuse the same index.
        numberTheme = SharedPreferencesFile.getNumberThemeNightLight();
        LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(mActivity,
                STYLES_NIGHT_LIGHT[numberTheme]));
        mRootView = localInflater.inflate(R.layout.fragment_music, null);

        setHasOptionsMenu(true);

        // initView must run before setStyle, because setStyle colours mSearchView, which initView
        // looks up.
        initView();
        setStyle();

        return mRootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume builds the adapter. Later resumes only call notifyDataSetChanged and do
        // not query MediaStore or the database again.
        updateUI();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes any items already in the menu before inflating this screen's items, so they are
        // not duplicated.
        menu.clear();

        inflater.inflate(R.menu.menu_music, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_item_search_music);
        MenuItem addItem = menu.findItem(R.id.menu_item_add_music);

        // Both icons are tinted with the toolbar colour of the current theme; the null check
        // covers a menu resource without these ids.
        if (addItem != null && searchItem != null) {
            addItem.getIcon().setColorFilter(ContextCompat.getColor(mActivity,
                    COLOR_ELEMENT_TOOL_BAR[numberTheme]), PorterDuff.Mode.SRC_ATOP);
            searchItem.getIcon().setColorFilter(ContextCompat.getColor(mActivity,
                    COLOR_ELEMENT_TOOL_BAR[numberTheme]), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_search_music:
                if (mMusicAdapter != null) {
                    // Custom tracks are hidden while searching; onSearchViewClosed shows them
                    // again.
                    mMusicAdapter.setVisibleCustomMusic(false);
                }

                mSearchView.showSearch();

                return true;
            case R.id.menu_item_add_music:
                if (mMusicAdapter != null) {
                    // The adapter's play position is reset before the picker opens.
                    mMusicAdapter.resetLastPlayPosition();
                }

                openingExplorer();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // releaseMP restores the saved volume, then frees the player.
        releaseMP();

        // These fields are static, so they outlive this fragment; clearing them means the next
        // instance starts with no checked or playing URI.
        MusicEventAdapter.LAST_URI_CHECKED = null;
        MusicEventAdapter.LAST_URI_PLAY = null;
        // The search view belongs to the activity, so it is closed and hidden here or it would
        // stay on screen after this fragment.
        onBackPressed();
        super.onDestroy();
    }

    private void initView() {
        mEvent = (Event) Objects.requireNonNull(getArguments()).getParcelable(Event.EXTRA_EVENT);
        // A view rebuilt from the back stack keeps the player and the adapter that holds it.
        if (mPlayer == null) {
            initMediaPlayer();
        }
        SeekBar seekBarVolume = mRootView.findViewById(R.id.music_volume_control);
        mRecyclerView = mRootView.findViewById(R.id.music_recycler_view);
        // Looked up in the activity, not in mRootView; it is made visible here and hidden again in
        // onBackPressed.
        mSearchView = Objects.requireNonNull(getActivity()).findViewById(R.id.search_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // On first creation mMusicAdapter is still null and updateUI sets it; a rebuilt view
        // reattaches the existing adapter.
        mRecyclerView.setAdapter(mMusicAdapter);
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setVoiceSearch(false);
        mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit filters and hides the keyboard; each text change filters immediately
                // without hiding it.
                updateMusicAdapter(query);
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                updateMusicAdapter(newText);
                return true;
            }
        });

        mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                if (mMusicAdapter != null) {
                    mMusicAdapter.setVisibleCustomMusic(true);
                }
            }
        });

        mAudioManager = ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE));
        int maxValueVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Saved before the seek bar listener exists, so it holds the volume from before this
        // screen opened.
        mCurValueVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        seekBarVolume.setMax(maxValueVolume);
        // The initial progress is set before the listener is attached, so it does not write the
        // volume back.
        seekBarVolume.setProgress(mCurValueVolume);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change sets the music stream volume directly; flag 0 shows no
                // system volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initMediaPlayer() {
        // Looping makes a preview repeat until the adapter or releaseMP stops it.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(true);
    }

    private void openingExplorer() {
        // Asks for any audio item; queryIntentActivities checks that some app can handle the
        // intent, and when none can, a snackbar is shown instead of starting the activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("audio/*");
        if (mActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.сhooser_explorer)),
                    REQUEST_CODE_AUDIO);
        } else {

            Snackbar snackbar = initCustomSnackbar();

            snackbar.show();
        }
    }

    /**
     * Инициализация кастомной snackbar
     *
     * @return заданная snackbar
     */
    private Snackbar initCustomSnackbar() {
        Snackbar snackbar = Snackbar
                .make(mRootView, R.string.not_found_explorer, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                COLOR_BG_SNACKBAR_MATH_CAPTCH[numberTheme]));
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(),
                COLOR_TEXT_SNACKBAR_MATH_CAPTCH[numberTheme]));

        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // 1000 ms replaces the LENGTH_SHORT given to make.
        snackbar.setDuration(1000);

        return snackbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_AUDIO) {
            Uri dataUri = data.getData();
            // A failure while reading the URI or writing the database is only logged, and the list
            // is then not refreshed.
            try {
                addCustomMusic(dataUri);

                updateCustomMusicAdapter();
            } catch (Exception e) {
                Log.e("MusicEventFragment", Log.getStackTraceString(e));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addCustomMusic(Uri dataUri) throws SQLException {
        // The title comes from the display name, falling back to "Unknown", while the stored path
        // is the DATA column.
        String fileName = getFileNameFromUri(dataUri, mActivity);
        String pathUri = getRealPathFromURI(dataUri);

        // Without a readable DATA path nothing is stored and a toast reports the error.
        if (pathUri != null) {
            MusicTab musicTab = new MusicTab();
            musicTab.setPath(pathUri);
            musicTab.setTitle(fileName);

            HelperFactory.getHelper().getMusicDAO().create(musicTab);
        } else {
            Toast.makeText(mActivity, R.string.error_file_path, Toast.LENGTH_SHORT).show();
        }
    }



    public String getRealPathFromURI(Uri uri) {
        String filePath = null;
        String[] proj = { MediaStore.Audio.Media.DATA };
        // Returns null when the resolver gives no cursor; otherwise returns the DATA value of the
        // first row, which may itself be null.
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
            } finally {
                // Closing in finally releases the cursor even when the DATA column is missing and
                // getColumnIndexOrThrow throws.
                cursor.close();
            }
        }
        return filePath;
    }


    public String getFileNameFromUri(Uri uri, Context context) {
        String result = null;
        if (uri != null) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                result = file.getName();
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Cursor cursor = context.getContentResolver().query(uri, null,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    result = cursor.getString(index);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // A null URI, an unknown scheme or an empty result all become "Unknown".
        if (result == null) {
            result = "Unknown";
        }
        return result;
    }

    /**
     * Скрытие виртуальной клавиатуры
     */
    public void hideKeyboard() {
        View view = mActivity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view in the activity has focus.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setStyle() {
        mRootView.setBackgroundColor(ContextCompat.getColor(mActivity,
                COLOR_NIGHT_LIGHT_THEME_BG[numberTheme]));

        // The search view belongs to the activity, so its colours, icons, hint and cursor are set
        // for the current theme each time this view is created.
        mSearchView.setBackgroundColor(ContextCompat.getColor(mActivity,
                COLOR_NIGHT_LIGHT_THEME_DIALOG_BG[numberTheme]));
        mSearchView.setTextColor(ContextCompat.getColor(mActivity,
                COLOR_NIGHT_LIGHT_THEME_TITLE[numberTheme]));
        mSearchView.setHintTextColor(ContextCompat.getColor(mActivity,
                COLOR_NIGHT_LIGHT_THEME_VALUE[numberTheme]));
        mSearchView.setBackIcon(ContextCompat.getDrawable(mActivity,
                R.drawable.ic_arrow_back));
        mSearchView.setCloseIcon(ContextCompat.getDrawable(mActivity,
                R.drawable.close));
        mSearchView.setHint(getString(R.string.hint_search));

        mSearchView.setCursorDrawable(R.drawable.custom_cursor);
    }

    public void onBackPressed() {
        // Closing an open search triggers onSearchViewClosed, which shows the custom tracks again;
        // the view is then hidden.
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        }
        mSearchView.setVisibility(View.GONE);
    }

    private void updateUI() {
        if (mMusicAdapter == null) {

            // If the database read fails, the list stays empty, so the device tracks still show
            // without custom ones.
            List<MusicTab> musicTabs = new ArrayList<>();

            try {
                musicTabs = HelperFactory.getHelper().getMusicDAO().getAllMusic();
            } catch (Exception e) {
                Log.e("MusicEventFragment", Log.getStackTraceString(e));
            }

            // The player may have been released by an earlier onDestroy, so a new one is made
            // before the adapter receives it.
            if (mPlayer == null) {
                initMediaPlayer();
            }

            mMusicAdapter = new MusicEventAdapter(mActivity, getMusic(), musicTabs, mPlayer, mEvent);
            mRecyclerView.setAdapter(mMusicAdapter);
        } else {
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    private void updateMusicAdapter(String query) {
        List<MusicTab> musicTabList;

        // An empty or null query loads the full device list; any other text filters by title.
        if (query != null && !TextUtils.isEmpty(query)) {
            musicTabList = getMusic(query);
        } else {
            musicTabList = getMusic();
        }

        // Text can arrive before updateUI has built the adapter, so this branch builds it the same
        // way.
        if (mMusicAdapter == null) {

            List<MusicTab> customMusic = new ArrayList<>();

            try {
                customMusic = HelperFactory.getHelper().getMusicDAO().getAllMusic();
            } catch (Exception e) {
                Log.e("MusicEventFragment", Log.getStackTraceString(e));
            }

            if (mPlayer == null) {
                initMediaPlayer();
            }

            Objects.requireNonNull(getArguments()).getString("from");

            mMusicAdapter = new MusicEventAdapter(mActivity, musicTabList, customMusic, mPlayer, mEvent);
            mRecyclerView.setAdapter(mMusicAdapter);
        } else {
            // Only the device list is replaced; the custom list kept by the adapter is left
            // unchanged.
            mMusicAdapter.setMusic(musicTabList);
            mMusicAdapter.resetLastPosition();
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Обновление адаптера с мелодией
     */
    private void updateCustomMusicAdapter() throws SQLException {

        // The whole custom table is read again after the insert, so the new track appears.
        List<MusicTab> musicTabCustom = HelperFactory.getHelper().getMusicDAO().getAllMusic();

        if (mMusicAdapter == null) {
            // Without an adapter, updateMusicAdapter builds one that reads the custom tracks
            // itself, so the list read above is not used.
            updateMusicAdapter(null);
        } else {
            mMusicAdapter.updateLastPosition();
            mMusicAdapter.setCustomMusic(musicTabCustom);
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    private List<MusicTab> getMusic() {

        List<MusicTab> musicList = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = MediaStore.Audio.Media.TITLE;

        // Reads every row of external audio sorted by title; a null cursor or no rows returns an
        // empty list.
        Cursor musicCursor = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, sortOrder);

        if (musicCursor != null && musicCursor.moveToFirst()) {
            int titleId = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idId = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);

            do {
                long thisId = musicCursor.getLong(idId);
                String thisTitle = musicCursor.getString(titleId);

                // The stored path is the content URI built from _ID, not a file path.
                Uri originUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);

                // A missing title falls back to the last segment of the content URI, which is the
                // id, e.g. ".../media/42" gives "42".
                if(thisTitle == null) {
                    File pathFile = new File(originUri.getPath());
                    thisTitle = pathFile.getName().replaceAll(".mp3","");
                }

                MusicTab musicTab = new MusicTab();
                musicTab.setTitle(thisTitle);
                musicTab.setPath(originUri.toString());
                musicList.add(musicTab);
            } while (musicCursor.moveToNext());
        }

        if (musicCursor != null) {
            musicCursor.close();
        }
        return musicList;
    }

    private List<MusicTab> getMusic(String query) {

        List<MusicTab> musicList = new ArrayList<>();

        // The query goes in as a bound argument wrapped in wildcards, e.g. "rock" matches titles
        // containing "%rock%". Unlike getMusic(), a null title is kept as it is.
        String selection = MediaStore.Audio.Media.TITLE + " LIKE ?";
        String[] selectionArgs = {"%" + query + "%"};
        String sortOrder = MediaStore.Audio.Media.TITLE;

        Cursor musicCursor = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection, selectionArgs, sortOrder);

        if (musicCursor != null && musicCursor.moveToFirst()) {
            int titleId = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idId = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);

            do {
                long thisId = musicCursor.getLong(idId);
                String thisTitle = musicCursor.getString(titleId);

                Uri originUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
                MusicTab musicTab = new MusicTab();
                musicTab.setTitle(thisTitle);
                musicTab.setPath(originUri.toString());
                musicList.add(musicTab);
            } while (musicCursor.moveToNext());
        }

        if (musicCursor != null) {
            musicCursor.close();
        }
        return musicList;
    }

    private void releaseMP() {
        // Needs mAudioManager, which initView sets; it puts back the volume saved there.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurValueVolume, 0);

        // A playing player is stopped before release. In both branches the field is set to null,
        // so later code creates a new player.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        } else if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
