/*
 * Holds a club's extra content: an announce text, flags for extra content and weather, and lists
 * of competitions and info items. Gson fills it through the serialized field names, and it moves
 * between Android components as a Parcelable. The has-methods turn the raw flags and lists into
 * display decisions. Extra content counts only when its flag is set and at least one list has
 * items. The parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClubInfo implements Parcelable {

    /**
     * Both lists start empty rather than null, so a fresh instance can be iterated at once. The
     * has-methods still check for null because a setter can supply one.
     */
    public ClubInfo() {
        extra = false;
        weather = false;
        competitions = new ArrayList<>();
        infos = new ArrayList<>();
    }

    /**
     * Example: extra true with both lists empty gives false, and extra false with competitions
     * present also gives false.
     */
    public boolean hasExtra() {
        return extra && (hasCompetitions() || hasInfos());
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public boolean hasWeather() {
        return weather;
    }

    public void setWeather(boolean weather) {
        this.weather = weather;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public boolean hasCompetitions() {
        return competitions != null && !competitions.isEmpty();
    }

    public List<Competition> getCompetitions() {
        return competitions;
    }

    public void setCompetitions(List<Competition> competitions) {
        this.competitions = competitions;
    }

    public boolean hasInfos() {
        return infos != null && !infos.isEmpty();
    }

    public List<ExtraInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<ExtraInfo> infos) {
        this.infos = infos;
    }

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public static final Creator<ClubInfo> CREATOR = new Creator<ClubInfo>() {
        @Override
        public ClubInfo createFromParcel(Parcel in) {
            return new ClubInfo(in);
        }

        @Override
        public ClubInfo[] newArray(int size) {
            return new ClubInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (extra ? 1 : 0));
        dest.writeByte((byte) (weather ? 1 : 0));
        dest.writeString(announce);
        dest.writeTypedList(competitions);
        dest.writeTypedList(infos);
    }

    /**
     * Reads in writeToParcel's order: two flag bytes, the announce text, then competitions and
     * infos. Changing one side alone misaligns every field after it.
     */
    protected ClubInfo(Parcel in) {
        extra = in.readByte() != 0;
        weather = in.readByte() != 0;
        announce = in.readString();
        competitions = in.createTypedArrayList(Competition.CREATOR);
        infos = in.createTypedArrayList(ExtraInfo.CREATOR);
    }
    // </editor-fold>

    @SerializedName("extra")
    private boolean extra;
    @SerializedName("weather")
    private boolean weather;
    @SerializedName("announce")
    private String announce;
    @SerializedName("competitions")
    private List<Competition> competitions;
    /**
     * The JSON key is the singular "info" while the field holds a list named infos.
     */
    @SerializedName("info")
    private List<ExtraInfo> infos;
}
