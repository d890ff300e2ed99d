/*
 * Carries an event's chosen track across Android components as a Parcelable. writeToParcel writes
 * the title and then the path, and the Parcel constructor reads them back in that same order;
 * CREATOR uses that constructor to rebuild the object. Either field may be null, because
 * writeString and readString carry null through unchanged.
 */
package original.alarm.clock.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event and the track chosen for it (MusicEventFragment sets it): the track's title and its
 * path, a content URI for a device track or a file path for a custom one.
 */
public class Event implements Parcelable {

    public static final String EXTRA_EVENT = "original.alarm.clock.models.event";

    private String musicTitle;
    private String musicPath;

    public Event() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Swapping the order on either side
     * would swap the title and the path.
     */
    protected Event(Parcel in) {
        musicTitle = in.readString();
        musicPath = in.readString();
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicTitle);
        dest.writeString(musicPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
