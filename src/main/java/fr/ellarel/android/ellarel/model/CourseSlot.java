/*
 * Models one bookable slot of a course planning, extending PlanningSlot. It holds a start stamp,
 * the remaining places and up to four player id/name pairs, each a separate Gson-mapped field.
 * getPlayers gathers the filled pairs into Player objects, while isPlaying checks membership by id
 * alone. The Parcelable code writes and reads the slot's own fields in one fixed order.
 */
package fr.ellarel.android.ellarel.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import fr.ellarel.android.ellarel.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseSlot extends PlanningSlot implements Parcelable {

    public String getRawDate() {
        return date;
    }

    public void setRawDate(String rawDate) {
        this.date = rawDate;
    }

    /**
     * Only the first 13 characters are parsed, which matches the pattern yyyyMMdd'T'HHmm: 8 date
     * digits, the T and 4 time digits. Anything after them, such as seconds, is cut off. A stamp
     * that fails to parse is logged and gives null.
     */
    @Override
    public Date getDate() {
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmm").parse(date.substring(0, 13));
        } catch (ParseException e) {
            Log.w("Ellarel", e.toString());
            return null;
        }
    }

    public void setAvailablePlaces(int availablePlaces) {
        this.availablePlaces = availablePlaces;
    }

    @Override
    public int getAvailablePlaces() {
        return availablePlaces;
    }

    /**
     * A pair is skipped when either its id or its name is null or empty. A player with an id but
     * no name is therefore not listed.
     */
    private void addPlayer(List<Player> list, String playerId, String playerName) {
        if (playerId == null || playerId.length() <= 0 || playerName == null || playerName.length() <= 0)
            return;

        list.add(new Player(playerId, playerName));
    }

    /**
     * Builds a new list on each call, in slot order 1 to 4. An empty result means no pair was
     * filled, and editing the list does not change the slot.
     */
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        addPlayer(players, playerId1, playerName1);
        addPlayer(players, playerId2, playerName2);
        addPlayer(players, playerId3, playerName3);
        addPlayer(players, playerId4, playerName4);

        return players;
    }

    /**
     * Checks all four ids whether or not the matching name is filled. Example: if playerId3 equals
     * userId but playerName3 is empty, this returns true even though getPlayers omits that player.
     * userId must be non-null because equals is called on it.
     */
    public boolean isPlaying(String userId) {
        return userId.equals(playerId1) || userId.equals(playerId2) || userId.equals(playerId3) || userId.equals(playerId4);
    }

    /**
     * An inner, non-static class, so each Player keeps a reference to the CourseSlot that created
     * it.
     */
    public class Player {

        private String userId;
        private String name;

        public Player(String userId, String name) {
            this.userId = userId;
            // The name is trimmed here, but addPlayer only rejects empty names. A name of only
            // spaces therefore becomes empty and getName falls back to the unknown-player string.
            this.name = name.trim();
        }

        public String getUserId() {
            return userId;
        }

        public String getName(Context context) {
            if (name.length() > 0)
                return name;
            else
                return context.getString(R.string.unknown_player);
        }
    }

    @SerializedName("start_date")
    private String date;
    @SerializedName("available_places")
    private int availablePlaces;
    @SerializedName("player_id1")
    private String playerId1;
    @SerializedName("player_name1")
    private String playerName1;
    @SerializedName("player_id2")
    private String playerId2;
    @SerializedName("player_name2")
    private String playerName2;
    @SerializedName("player_id3")
    private String playerId3;
    @SerializedName("player_name3")
    private String playerName3;
    @SerializedName("player_id4")
    private String playerId4;
    @SerializedName("player_name4")
    private String playerName4;

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public CourseSlot() {
        super();
    }

    public static final Creator<CourseSlot> CREATOR = new Creator<CourseSlot>() {
        @Override
        public CourseSlot createFromParcel(Parcel in) {
            return new CourseSlot(in);
        }

        @Override
        public CourseSlot[] newArray(int size) {
            return new CourseSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(availablePlaces);
        dest.writeString(playerId1);
        dest.writeString(playerName1);
        dest.writeString(playerId2);
        dest.writeString(playerName2);
        dest.writeString(playerId3);
        dest.writeString(playerName3);
        dest.writeString(playerId4);
        dest.writeString(playerName4);
    }

    /**
     * Mirrors writeToParcel's order exactly: date, places, then the id/name pairs 1 to 4.
     */
    private CourseSlot(Parcel in) {
        date = in.readString();
        availablePlaces = in.readInt();
        playerId1 = in.readString();
        playerName1 = in.readString();
        playerId2 = in.readString();
        playerName2 = in.readString();
        playerId3 = in.readString();
        playerName3 = in.readString();
        playerId4 = in.readString();
        playerName4 = in.readString();
    }
    // </editor-fold>
}
