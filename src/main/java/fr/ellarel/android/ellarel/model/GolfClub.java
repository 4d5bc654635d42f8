/*
 * Describes one golf club's setup: identity, server base URL, booking window and limits, display
 * texts, courses and user id rules. fromJSON builds it from a JSON object and applies defaults for
 * optional keys. It parses nested courses and rules through their own fromJSON, drops entries that
 * come back null, then validates the uid. getMaxDayOffset widens the booking window by a day once
 * a configured hour is reached, and getRoundIdDescription maps a round id back to labels. The
 * public constructor and fromJSON start with an empty ClubInfo, while the parcel constructor reads
 * it from the parcel.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import fr.ellarel.android.ellarel.helper.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class GolfClub implements Parcelable {

    /**
     * Sentinel meaning no limit. fromJSON uses it as the default for both maxBookingsPerDay and
     * maxTotalBookings.
     */
    public static int NO_BOOKING_LIMIT = -1;

    public String getUid() { return uid; }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginText() {
        return loginText;
    }

    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public String getAnnounceColor() {
        return announceColor;
    }

    public void setAnnounceColor(String announceColor) {
        this.announceColor = announceColor;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<GolfCourse> getCourses() {
        return courses;
    }

    public List<UserIdProcessingRule> getUserIdProcessingRules() {
        return userIdProcessingRules;
    }

    /**
     * Reads the device clock on each call, so the result can change during the day. Example:
     * maxDayOffset 5 and threshold 18 give 5 before 18:00 and 6 from 18:00 on. A threshold of 0,
     * the fromJSON default, or below it never adds the extra day.
     */
    public int getMaxDayOffset() {
        int dayOffset = maxDayOffset;
        if (maxDayPlusStartTimeHour > 0) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= maxDayPlusStartTimeHour)
                dayOffset++;
        }

        return dayOffset;
    }

    public void setMaxDayOffset(int maxDayOffset) {
        this.maxDayOffset = maxDayOffset;
    }

    public int getMaxDayPlusStartTimeHour() {
        return maxDayPlusStartTimeHour;
    }

    public void setMaxDayPlusStartTimeHour(int maxDayPlusStartTimeHour) {
        this.maxDayPlusStartTimeHour = maxDayPlusStartTimeHour;
    }

    public boolean isCheckBookingLimits() {
        return checkBookingLimits;
    }

    public void setCheckBookingLimits(boolean checkBookingLimits) {
        this.checkBookingLimits = checkBookingLimits;
    }

    public int getMaxBookingsPerDay() {
        return maxBookingsPerDay;
    }

    public void setMaxBookingsPerDay(int maxBookingsPerDay) {
        this.maxBookingsPerDay = maxBookingsPerDay;
    }

    public int getMaxTotalBookings() {
        return maxTotalBookings;
    }

    public void setMaxTotalBookings(int maxTotalBookings) {
        this.maxTotalBookings = maxTotalBookings;
    }

    public boolean shouldShowFriendsOnly() {
        return showFriendsOnly;
    }

    public void setShowFriendsOnly(boolean showFriendsOnly) {
        this.showFriendsOnly = showFriendsOnly;
    }

    public boolean isTeaching() {
        return teaches;
    }

    public void setTeaches(boolean teaches) {
        this.teaches = teaches;
    }

    public ClubInfo getClubInfo() {
        return info;
    }

    public void setClubInfo(ClubInfo clubInfo) {
        this.info = clubInfo;
    }

    /**
     * True when weather is enabled or ClubInfo reports extra content. A null ClubInfo counts as
     * neither.
     */
    public boolean hasExtraInfo() {
        return hasWeather() || (getClubInfo() != null && getClubInfo().hasExtra());
    }

    public boolean hasWeather() {
        return getClubInfo() != null && getClubInfo().hasWeather();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBookCourseConfirmMessage() {
        return bookCourseConfirmMessage;
    }

    public void setBookCourseConfirmMessage(String bookCourseConfirmMessage) {
        this.bookCourseConfirmMessage = bookCourseConfirmMessage;
    }

    /**
     * Scans courses in order and returns the first match as {club name, course name, round title}.
     * Within each course the normal id is checked before the alternate id. Fixed French labels
     * replace a null title. Returns null when no course matches; roundId and courses must be
     * non-null.
     */
    public String[] getRoundIdDescription(String roundId) {
        for (GolfCourse course : courses) {
            if (roundId.equals(course.getNormalRoundId()))
                return new String[]{getName(), course.getName(), course.getNormalTitle() == null ? "Résa normale" : course.getNormalTitle()};

            if (roundId.equals(course.getAltRoundId()))
                return new String[]{getName(), course.getName(), course.getAltTitle() == null ? "Résa alternate" : course.getAltTitle()};
        }

        return null;
    }

    /**
     * Returns null instead of throwing on any failure, and logs the stack trace. Failures include
     * a missing uid, name, baseUrl or courses key, a non-object element in either array, or an
     * empty uid.
     */
    public static GolfClub fromJSON(JSONObject json) {
        try {
            GolfClub club = new GolfClub();
            club.info = new ClubInfo();
            club.setUid(json.getString("uid"));
            club.setName(json.getString("name"));
            club.setPhone(json.optString("phone", ""));
            club.setBaseUrl(json.getString("baseUrl"));
            club.setTeaches(json.optBoolean("teaches", false));
            // Without these keys the window defaults to 5 days, and the hour threshold defaults to
            // 0, which is disabled.
            club.setMaxDayOffset(json.optInt("maxDayOffset", 5));
            club.setMaxDayPlusStartTimeHour(json.optInt("maxDayPlusStartTimeHour", 0));
            club.setLoginText(json.optString("loginText", null));
            // optString without a fallback gives an empty string when the key is absent. The check
            // further down turns that empty string into null.
            club.setAnnounceColor(json.optString("announceColor"));
            club.setShowFriendsOnly(json.optBoolean("showFriendsOnly", false));
            club.setBookCourseConfirmMessage(json.optString("bookCourseConfirmMessage", null));
            // The JSON key is "checkBookingsLimit", which differs from the field name.
            club.setCheckBookingLimits(json.optBoolean("checkBookingsLimit", false));
            club.setMaxBookingsPerDay(json.optInt("maxBookingsPerDay", NO_BOOKING_LIMIT));
            club.setMaxTotalBookings(json.optInt("maxBookingsTotal", NO_BOOKING_LIMIT));

            club.userIdProcessingRules = new ArrayList<>();
            // Rules are optional: a missing key leaves an empty list, and any rule whose fromJSON
            // returns null is dropped.
            JSONArray jsonUserRules = json.optJSONArray("userIdPrefixRules");
            if (jsonUserRules != null) {
                for (int i = 0; i < jsonUserRules.length(); ++i) {
                    UserIdProcessingRule rule = UserIdProcessingRule.fromJSON(jsonUserRules.getJSONObject(i));
                    if (rule != null)
                        club.userIdProcessingRules.add(rule);
                }
            }

            club.courses = new ArrayList<>();
            // Courses are required, since getJSONArray throws when the key is missing and the
            // whole club becomes null. Courses that fail to parse are skipped, so the list may end
            // up empty.
            JSONArray jsonCourses = json.getJSONArray("courses");
            for (int i = 0; i < jsonCourses.length(); ++i) {
                GolfCourse golfCourse = GolfCourse.fromJSON(jsonCourses.getJSONObject(i));
                if (golfCourse != null)
                    club.courses.add(golfCourse);
            }

            // The bare exception only routes to the shared catch, so an empty uid yields null like
            // any other parse error.
            if (club.getUid() == null || club.getUid().length() == 0)
                throw new Exception();

            // The name falls back to the capitalized uid, which is why the uid is validated first.
            if (club.getName() == null || club.getName().length() == 0)
                club.setName(Utils.capitalize(club.getUid()));

            // An empty color is normalized to null, so callers need only a null check.
            if (club.getAnnounceColor() == null || club.getAnnounceColor().length() == 0)
                club.setAnnounceColor(null);

            return club;
        } catch (Exception e) {
            Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
            return null;
        }
    }

    private String uid;
    private String name;
    private String phone;
    private String baseUrl;
    private String loginText;
    private String announceColor;
    private List<GolfCourse> courses;
    private List<UserIdProcessingRule> userIdProcessingRules;
    private int maxDayOffset;
    private int maxDayPlusStartTimeHour;
    private boolean checkBookingLimits;
    private int maxBookingsPerDay;
    private int maxTotalBookings;
    private ClubInfo info;
    private boolean showFriendsOnly;
    private String bookCourseConfirmMessage;
    private boolean teaches;

    // <editor-fold defaultstate="collapsed" desc="Parcelable implementation">
    public GolfClub() {
        info = new ClubInfo();
    }

    public static final Creator<GolfClub> CREATOR = new Creator<GolfClub>() {
        @Override
        public GolfClub createFromParcel(Parcel in) {
            return new GolfClub(in);
        }

        @Override
        public GolfClub[] newArray(int size) {
            return new GolfClub[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract that the Parcel constructor reads back. info goes last as a
     * nested Parcelable, with the flags passed through.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(uid);
        out.writeString(name);
        out.writeString(phone);
        out.writeString(baseUrl);
        out.writeString(loginText);
        out.writeString(announceColor);
        out.writeTypedList(courses);
        out.writeTypedList(userIdProcessingRules);
        out.writeInt(maxDayOffset);
        out.writeInt(maxDayPlusStartTimeHour);
        out.writeByte((byte) (checkBookingLimits ? 1 : 0));
        out.writeInt(maxBookingsPerDay);
        out.writeInt(maxTotalBookings);
        out.writeByte((byte) (showFriendsOnly ? 1 : 0));
        out.writeString(bookCourseConfirmMessage);
        out.writeByte((byte) (teaches ? 1 : 0));
        out.writeParcelable(info, i);
    }

    /**
     * Reads fields in writeToParcel's exact order. ClubInfo's class loader is supplied so the
     * nested Parcelable can be instantiated.
     */
    protected GolfClub(Parcel in) {
        uid = in.readString();
        name = in.readString();
        phone = in.readString();
        baseUrl = in.readString();
        loginText = in.readString();
        announceColor = in.readString();
        courses = in.createTypedArrayList(GolfCourse.CREATOR);
        userIdProcessingRules = in.createTypedArrayList(UserIdProcessingRule.CREATOR);
        maxDayOffset = in.readInt();
        maxDayPlusStartTimeHour = in.readInt();
        checkBookingLimits = in.readByte() != 0;
        maxBookingsPerDay = in.readInt();
        maxTotalBookings = in.readInt();
        showFriendsOnly = in.readByte() != 0;
        bookCourseConfirmMessage = in.readString();
        teaches = in.readByte() != 0;
        info = in.readParcelable(ClubInfo.class.getClassLoader());
    }
    // </editor-fold>
}
