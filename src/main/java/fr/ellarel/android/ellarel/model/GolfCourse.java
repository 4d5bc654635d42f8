/*
 * Describes one course of a club: display name, course id, a normal round id and an optional
 * alternate round id with their titles. It also holds the default round choice and a
 * select-control flag. fromJSON normalizes absent or "null" strings, so a course it builds without
 * an alternate round ends with default round NORMAL; it returns null instead of throwing. The
 * Parcelable code stores the enum by ordinal, with -1 for null.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import fr.ellarel.android.ellarel.helper.Utils;

import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class GolfCourse implements Parcelable {

    /**
     * Constant order matters because both the JSON defaultRound value and the parcel store an
     * index: 0 ASK, 1 NORMAL, 2 ALTERNATE. Reordering the constants changes what stored numbers
     * mean.
     */
    public enum DefaultRound {
        ASK,
        NORMAL,
        ALTERNATE
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getNormalRoundId() {
        return normalRoundId;
    }

    public void setNormalRoundId(String normalRoundId) {
        this.normalRoundId = normalRoundId;
    }

    public String getAltRoundId() {
        return altRoundId;
    }

    public void setAltRoundId(String altRoundId) {
        this.altRoundId = altRoundId;
    }

    /**
     * True only for a non-empty alternate id. fromJSON has already turned literal "null" text into
     * null, so that text counts as no alternate.
     */
    public boolean hasDoubleRound() {
        return altRoundId != null && altRoundId.length() > 0;
    }


    public DefaultRound getDefaultRound() {
        return defaultRound;
    }

    public void setDefaultRound(DefaultRound defaultRound) {
        this.defaultRound = defaultRound;
    }

    public boolean hasSelectControl() {
        return selectControl;
    }

    public void setSelectControl(boolean selectControl) {
        this.selectControl = selectControl;
    }

    public String getNormalTitle() {
        return normalTitle;
    }

    public void setNormalTitle(String normalTitle) {
        this.normalTitle = normalTitle;
    }

    public String getAltTitle() {
        return altTitle;
    }

    public void setAltTitle(String altTitle) {
        this.altTitle = altTitle;
    }

    public static GolfCourse fromJSON(JSONObject json) {
        try {
            GolfCourse golfCourse = new GolfCourse();
            golfCourse.setName(json.getString("name"));
            golfCourse.setCourseId(json.optString("courseId"));
            golfCourse.setNormalRoundId(json.optString("normalRoundId"));
            golfCourse.setAltRoundId(json.optString("altRoundId"));
            // The number indexes values(): 0 ASK, 1 NORMAL (the default), 2 ALTERNATE. Any other
            // number throws, the catch below handles it, and the course comes back null.
            golfCourse.setDefaultRound(DefaultRound.values()[json.optInt("defaultRound", 1)]);
            golfCourse.setSelectControl(json.optBoolean("selectControl", false));
            golfCourse.setNormalTitle(json.optString("normalTitle"));
            golfCourse.setAltTitle(json.optString("altTitle"));

            // optString returns "" for a missing key
            if (golfCourse.getNormalRoundId() == null || golfCourse.getNormalRoundId().length() == 0)
                golfCourse.setNormalRoundId(golfCourse.getCourseId());

            // org.json's optString turns a JSON null into the text "null", hence these literal
            // checks. Example: "altRoundId": null ends as null, not "null". The values cannot be
            // null at this point because optString returns an empty string for absent keys.
            if (golfCourse.getAltRoundId().equalsIgnoreCase("null"))
                golfCourse.setAltRoundId(null);
            if (golfCourse.getNormalTitle().equalsIgnoreCase("null"))
                golfCourse.setNormalTitle(null);
            if (golfCourse.getAltTitle().equalsIgnoreCase("null"))
                golfCourse.setAltTitle(null);

            // Example: an alternate id that is empty or was "null" forces NORMAL, even when JSON
            // asked for ASK (0) or ALTERNATE (2).
            if (!golfCourse.hasDoubleRound())
                golfCourse.setDefaultRound(DefaultRound.NORMAL);

            return golfCourse;
        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
            return null;
        }
    }

    private String name; // Nom du parcours ou libellé pour affichage dans l'appli
    private String courseId; // Identifiant du parcours
    private String normalRoundId; // Identifiant du round normal
    private String altRoundId; // Identifiant du round alternatif lorsqu'il y a 2 possibilités
    private DefaultRound defaultRound; // Type de round par défaut à utiliser lorsqu'il y en a 2 :
    // défaut ou demander de choisir
    private boolean selectControl;
    private String normalTitle; // Libellé du round normal
    /**
     * Label of the alternate round. GolfClub.getRoundIdDescription substitutes a fixed label when
     * it is null.
     */
    private String altTitle;

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public GolfCourse() {
    }

    public static final Creator<GolfCourse> CREATOR = new Creator<GolfCourse>() {
        @Override
        public GolfCourse createFromParcel(Parcel in) {
            return new GolfCourse(in);
        }

        @Override
        public GolfCourse[] newArray(int size) {
            return new GolfCourse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(name);
        out.writeString(courseId);
        out.writeString(normalRoundId);
        out.writeString(altRoundId);
        // A null default round is written as -1 because ordinal() cannot be called on null. The
        // constructor maps -1 back to null.
        out.writeInt(defaultRound == null ? -1 : defaultRound.ordinal());
        out.writeByte((byte) (selectControl ? 1 : 0));
        out.writeString(normalTitle);
        out.writeString(altTitle);
    }

    /**
     * Must read in writeToParcel's order. Any ordinal other than -1 indexes values() directly.
     */
    protected GolfCourse(Parcel in) {
        name = in.readString();
        courseId = in.readString();
        normalRoundId = in.readString();
        altRoundId = in.readString();
        int roundOrdinal = in.readInt();
        defaultRound = roundOrdinal == -1 ? null : DefaultRound.values()[roundOrdinal];
        selectControl = in.readByte() != 0;
        normalTitle = in.readString();
        altTitle = in.readString();
    }
    // </editor-fold>
}
