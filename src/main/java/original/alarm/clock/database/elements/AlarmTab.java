/*
 * Holds every setting of one alarm. ORMLite stores it in the alarms table, and it is written to a
 * Parcel so it can be passed in arguments or copied. Each field is stored under its own name,
 * except switchAlarm, which lives in the switch_alarm column. The parcel constructor and
 * writeToParcel must list the fields in the same order and with the same types, because a Parcel
 * has no field names. A field added to one must be added to the other at the same place, or every
 * later field is read wrongly.
 */
package original.alarm.clock.database.elements;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One alarm: a row of the "alarms" table, handed between screens as a Parcelable.
 */
@DatabaseTable(tableName = "alarms")
public class AlarmTab implements Parcelable {

    /**
     * Generated by the database on insert; it stays 0 until the alarm is saved, and update uses it
     * to find the row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * May stay null, and is stored and parcelled as null.
     */
    @DatabaseField
    private String title;
    /**
     * Minutes since midnight, for example 450 for 7:30.
     */
    @DatabaseField
    private long time;
    /**
     * Indexes of the repeat days joined by ";", Monday first ("0;2;6"); "" for a one-time alarm.
     */
    @DatabaseField
    private String weekDay = "";
    @DatabaseField
    private int type;
    @DatabaseField(columnName = "switch_alarm")
    private boolean switchAlarm;
    @DatabaseField
    private String tonePatch;
    @DatabaseField
    private String toneName;
    @DatabaseField
    private boolean increase;
    @DatabaseField
    private boolean countdown;
    @DatabaseField
    private boolean paddedInstep;
    /**
     * These defaults only apply to an alarm built with the no-argument constructor; a row read
     * from the database or a parcel takes the stored values.
     */
    @DatabaseField
    private int snoozeTimePosition = 2;
    @DatabaseField
    private int snoozeTime = 2;
    @DatabaseField
    private int reductionSnoozeTime = 2;
    @DatabaseField
    private int alarmVolume = 5;
    @DatabaseField
    private boolean hideSnoozeButton;
    @DatabaseField
    private int positionAutoSnooze = 2;
    @DatabaseField
    private int positionNumberSnoozes;
    @DatabaseField
    private int numberSnoozes;
    @DatabaseField
    private int numberColorCardView;
    @DatabaseField
    private int positionTimeSleep;
    @DatabaseField
    private boolean deleteAlarm;
    @DatabaseField
    private int positionIncreaseTime;

    /**
     * ORMLite builds loaded rows with this constructor before filling the fields, and MainActivity
     * uses it for a new alarm.
     */
    public AlarmTab() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean comes back from one byte, and
     * any non-zero value means true.
     */
    protected AlarmTab(Parcel in) {
        id = in.readInt();
        title = in.readString();
        time = in.readLong();
        // A null string survives the round trip as null, since writeString and readString both
        // carry null.
        weekDay = in.readString();
        type = in.readInt();
        switchAlarm = in.readByte() != 0;
        tonePatch = in.readString();
        toneName = in.readString();
        increase = in.readByte() != 0;
        countdown = in.readByte() != 0;
        paddedInstep = in.readByte() != 0;
        snoozeTimePosition = in.readInt();
        snoozeTime = in.readInt();
        reductionSnoozeTime = in.readInt();
        alarmVolume = in.readInt();
        hideSnoozeButton = in.readByte() != 0;
        positionAutoSnooze = in.readInt();
        positionNumberSnoozes = in.readInt();
        numberSnoozes = in.readInt();
        numberColorCardView = in.readInt();
        positionTimeSleep = in.readInt();
        deleteAlarm = in.readByte() != 0;
        // The last field read, matching the last write; the parcel holds nothing after it.
        positionIncreaseTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a byte of 1 or 0, matching the reads in the parcel
        // constructor.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeString(weekDay);
        dest.writeInt(type);
        dest.writeByte((byte) (switchAlarm ? 1 : 0));
        dest.writeString(tonePatch);
        dest.writeString(toneName);
        dest.writeByte((byte) (increase ? 1 : 0));
        dest.writeByte((byte) (countdown ? 1 : 0));
        dest.writeByte((byte) (paddedInstep ? 1 : 0));
        dest.writeInt(snoozeTimePosition);
        dest.writeInt(snoozeTime);
        dest.writeInt(reductionSnoozeTime);
        dest.writeInt(alarmVolume);
        dest.writeByte((byte) (hideSnoozeButton ? 1 : 0));
        dest.writeInt(positionAutoSnooze);
        dest.writeInt(positionNumberSnoozes);
        dest.writeInt(numberSnoozes);
        dest.writeInt(numberColorCardView);
        dest.writeInt(positionTimeSleep);
        dest.writeByte((byte) (deleteAlarm ? 1 : 0));
        // Anything written after this must be read after positionIncreaseTime in the parcel
        // constructor.
        dest.writeInt(positionIncreaseTime);
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the framework to rebuild alarms from a parcel, and by cloneAlarm.
     */
    public static final Creator<AlarmTab> CREATOR = new Creator<AlarmTab>() {
        @Override
        public AlarmTab createFromParcel(Parcel in) {
            return new AlarmTab(in);
        }

        @Override
        public AlarmTab[] newArray(int size) {
            return new AlarmTab[size];
        }
    };

    /**
     * A copy with every field, the id included, made through the parcel.
     */
    public AlarmTab cloneAlarm() {
        // Write, rewind to position 0, then read; without the rewind, the read would start after
        // the written data.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy keeps the same id, so saving it with update overwrites the original's row
        // instead of adding a new one.
        AlarmTab copy = CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool, and it must not be used after this.
        parcel.recycle();
        return copy;
    }

    /**
     * 0 for an alarm not yet saved.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getType() {
        return type;
    }

    public boolean isSwitch() {
        return switchAlarm;
    }

    public void setSwitch(boolean switchAlarm) {
        this.switchAlarm = switchAlarm;
    }

    public String getTonePatch() {
        return tonePatch;
    }

    public void setTonePatch(String tonePatch) {
        this.tonePatch = tonePatch;
    }

    public String getToneName() {
        return toneName;
    }

    public void setToneName(String toneName) {
        this.toneName = toneName;
    }

    public boolean isIncrease() {
        return increase;
    }

    public void setIncrease(boolean increase) {
        this.increase = increase;
    }

    public boolean isCountdown() {
        return countdown;
    }

    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    public boolean isPaddedInstep() {
        return paddedInstep;
    }

    public void setPaddedInstep(boolean paddedInstep) {
        this.paddedInstep = paddedInstep;
    }

    public int getSnoozeTimePosition() {
        return snoozeTimePosition;
    }

    public void setSnoozeTimePosition(int snoozeTimePosition) {
        this.snoozeTimePosition = snoozeTimePosition;
    }

    public void setSnoozeTime(int snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public int getReductionSnoozeTime() {
        return reductionSnoozeTime;
    }

    public void setReductionSnoozeTime(int reductionSnoozeTime) {
        this.reductionSnoozeTime = reductionSnoozeTime;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public void setAlarmVolume(int alarmVolume) {
        this.alarmVolume = alarmVolume;
    }

    public boolean isHideSnoozeButton() {
        return hideSnoozeButton;
    }

    public void setHideSnoozeButton(boolean hideSnoozeButton) {
        this.hideSnoozeButton = hideSnoozeButton;
    }

    public int getPositionAutoSnooze() {
        return positionAutoSnooze;
    }

    public void setPositionAutoSnooze(int positionAutoSnooze) {
        this.positionAutoSnooze = positionAutoSnooze;
    }

    public int getPositionNumberSnoozes() {
        return positionNumberSnoozes;
    }

    public void setPositionNumberSnoozes(int positionNumberSnoozes) {
        this.positionNumberSnoozes = positionNumberSnoozes;
    }

    public void setNumberSnoozes(int numberSnoozes) {
        this.numberSnoozes = numberSnoozes;
    }

    public int getNumberColorCardView() {
        return numberColorCardView;
    }

    public void setNumberColorCardView(int numberColorCardView) {
        this.numberColorCardView = numberColorCardView;
    }

    public int getPositionTimeSleep() {
        return positionTimeSleep;
    }

    public void setPositionTimeSleep(int positionTimeSleep) {
        this.positionTimeSleep = positionTimeSleep;
    }

    public boolean isDeleteAlarm() {
        return deleteAlarm;
    }

    public void setDeleteAlarm(boolean deleteAlarm) {
        this.deleteAlarm = deleteAlarm;
    }

    public int getPositionIncreaseTime() {
        return positionIncreaseTime;
    }

    public void setPositionIncreaseTime(int positionIncreaseTime) {
        this.positionIncreaseTime = positionIncreaseTime;
    }
}
