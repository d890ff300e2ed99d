/*
 * Lists the tracks for MusicEventFragment as one sequence, and previews and chooses among them
 * with one shared MediaPlayer. Positions are split between the two lists: with 2 custom tracks and
 * 3 device tracks, positions 0 and 1 are custom and 2 to 4 are device tracks, and while custom
 * tracks are hidden the device tracks start at 0. The chosen and playing rows are kept in two
 * forms. One is a path in the static fields, which outlasts the adapter. The other is a cached
 * position that onBindViewHolder refreshes and that the owner must shift with updateLastPosition
 * when a custom track is added.
 */
package original.alarm.clock.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.MusicTab;
import original.alarm.clock.models.Event;

/**
 * The tracks of MusicEventFragment: the custom tracks from the database first (hidden while
 * searching), then the device's tracks. A row's button plays the track through the screen's player
 * and stops it on a second tap; a tap on the row chooses the track for the event.
 */
public class MusicEventAdapter extends RecyclerView.Adapter<MusicEventAdapter.MusicHolder> {

    // The path of the chosen track and of the playing one; rows are drawn from these.
    public static String LAST_URI_CHECKED;
    public static String LAST_URI_PLAY;

    private Context mContext;
    private List<MusicTab> mMusic;
    private List<MusicTab> mCustomMusic;
    /**
     * Owned by the screen; the adapter resets, starts and stops it but does not release it.
     */
    private MediaPlayer mPlayer;
    /**
     * May be null at construction, but chooseMusic writes the chosen title and path into it.
     */
    private Event mEvent;
    private boolean mVisibleCustomMusic = true;
    // The rows now drawn as chosen and as playing, -1 for none; a bound row sets its own.
    private int mLastPosition = -1;
    private int mLastPlayPosition = -1;

    public MusicEventAdapter(Context context, List<MusicTab> music, List<MusicTab> customMusic,
                             MediaPlayer player, Event event) {
        mContext = context;
        mMusic = music;
        mCustomMusic = customMusic;
        mPlayer = player;
        mEvent = event;

        // A new screen shows the event's own track as chosen.
        if (LAST_URI_CHECKED == null && mEvent != null) {
            LAST_URI_CHECKED = mEvent.getMusicPath();
        }
    }

    public void setMusic(List<MusicTab> music) {
        mMusic = music;
    }

    public void setCustomMusic(List<MusicTab> customMusic) {
        mCustomMusic = customMusic;
    }

    public void setVisibleCustomMusic(boolean visible) {
        // Toggling shifts every position after the custom block, so the cached positions are
        // dropped. A playing preview keeps playing, and its row marks itself again when bound,
        // because LAST_URI_PLAY is kept.
        if (mVisibleCustomMusic != visible) {
            mVisibleCustomMusic = visible;
            resetLastPosition();
            mLastPlayPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void resetLastPosition() {
        mLastPosition = -1;
    }

    /**
     * Stops the preview, and no row is drawn as playing.
     */
    public void resetLastPlayPosition() {
        stopPlayer();
        LAST_URI_PLAY = null;
        // Redraws the old row before forgetting it, so its stop icon turns back to play.
        if (mLastPlayPosition != -1) {
            notifyItemChanged(mLastPlayPosition);
        }
        mLastPlayPosition = -1;
    }

    /**
     * Called before the custom list gains a track at its end: the device rows after it move down
     * one place.
     */
    public void updateLastPosition() {
        // Compared against the count before the new track is added: with 2 custom tracks, a chosen
        // row at 3 moves to 4, while a chosen custom row at 1 stays where it is.
        int customCount = getCustomCount();
        if (mLastPosition >= customCount) {
            mLastPosition++;
        }
        if (mLastPlayPosition >= customCount) {
            mLastPlayPosition++;
        }
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_event, parent, false);
        return new MusicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, int position) {
        // Every track needs a non-null path, because equals is called on it. If several rows share
        // a path, all of them are drawn as chosen.
        MusicTab musicTab = getItem(position);
        boolean checked = musicTab.getPath().equals(LAST_URI_CHECKED);
        boolean playing = musicTab.getPath().equals(LAST_URI_PLAY);

        if (checked) {
            mLastPosition = position;
        }
        if (playing) {
            mLastPlayPosition = position;
        }

        holder.mTitle.setText(musicTab.getTitle());
        holder.mCheck.setChecked(checked);
        holder.mPlay.setImageResource(playing ? R.drawable.ic_stop : R.drawable.ic_play);
    }

    @Override
    public int getItemCount() {
        return getCustomCount() + mMusic.size();
    }

    private int getCustomCount() {
        return mVisibleCustomMusic ? mCustomMusic.size() : 0;
    }

    private MusicTab getItem(int position) {
        int customCount = getCustomCount();
        return position < customCount ? mCustomMusic.get(position) : mMusic.get(position - customCount);
    }

    /**
     * Redraws the previously chosen row, unless it is this one, and then this row, so only one
     * radio button stays checked on screen.
     */
    private void chooseMusic(int position) {
        MusicTab musicTab = getItem(position);
        LAST_URI_CHECKED = musicTab.getPath();
        mEvent.setMusicTitle(musicTab.getTitle());
        mEvent.setMusicPath(musicTab.getPath());

        if (mLastPosition != -1 && mLastPosition != position) {
            notifyItemChanged(mLastPosition);
        }
        mLastPosition = position;
        notifyItemChanged(position);
    }

    private void playMusic(int position) {
        MusicTab musicTab = getItem(position);
        // A second tap on the playing row stops it.
        if (musicTab.getPath().equals(LAST_URI_PLAY)) {
            resetLastPlayPosition();
            return;
        }

        // Stops any other preview and clears its row first, so only one track plays at a time.
        resetLastPlayPosition();
        try {
            // reset returns the player to idle from any state so a new source can be set; prepare
            // blocks until the track is ready.
            mPlayer.reset();
            mPlayer.setDataSource(mContext, Uri.parse(musicTab.getPath()));
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            mPlayer.reset();
            return;
        }

        LAST_URI_PLAY = musicTab.getPath();
        mLastPlayPosition = position;
        notifyItemChanged(position);
    }

    private void stopPlayer() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    class MusicHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private RadioButton mCheck;
        private ImageButton mPlay;

        MusicHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_music_title);
            mCheck = itemView.findViewById(R.id.item_music_check);
            mPlay = itemView.findViewById(R.id.item_music_play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder can have no position while the list is changing, and such taps
                    // are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        chooseMusic(getAdapterPosition());
                    }
                }
            });
            mPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        playMusic(getAdapterPosition());
                    }
                }
            });
        }
    }
}
