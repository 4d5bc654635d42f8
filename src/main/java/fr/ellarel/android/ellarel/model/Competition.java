package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A club competition, read by Gson from the club info and passed to the registration screen as a
 * Parcelable. The slots, when there are any, are the start times a player can ask for.
 */
public class Competition implements Parcelable {

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Null when the club info has no slots. Gson leaves absent fields null, and the parcel keeps
     * that null.
     */
    public List<String> getSlots() {
        return slots;
    }

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel in) {
            return new Competition(in);
        }

        @Override
        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields must be written in the same order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(date);
        dest.writeStringList(slots);
    }

    /**
     * Reads in the order writeToParcel wrote: name, date, slots.
     */
    protected Competition(Parcel in) {
        name = in.readString();
        date = in.readString();
        slots = in.createStringArrayList();
    }
    // </editor-fold>

    @SerializedName("name")
    private String name;
    @SerializedName("date")
    private String date;
    @SerializedName("slots")
    private List<String> slots;
}
