/*
 * Represents one course booking returned by the server and mapped by Gson. It joins the separate
 * day and time strings into a Date. It renders the booking as styled text: a bold date line, then
 * the player's name and an optional cart marker.
 */
package fr.ellarel.android.ellarel.model;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseBooking {

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getDay() {
        return day;
    }

    /**
     * The joined text is parsed with a seconds-precision pattern. A parse failure is logged and
     * gives null, which toString then passes on to Utils.formatDateTime.
     */
    public Date getDate() {
        try {
            String dateTime = Utils.join(day, time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
        } catch (ParseException ex) {
            Log.d("Ellarel", ex.toString());
            return null;
        }
    }

    /**
     * The cart flag arrives as a string, and only "1" counts as a cart. Null, "0" or any other
     * value gives false.
     */
    public boolean hasCart() {
        return hasCart != null && hasCart.equalsIgnoreCase("1");
    }

    public Spanned toString(Context context) {
        String aLastName = lastName;
        if (aLastName == null)
            aLastName = "";
        String aFirstName = firstName;
        if (aFirstName == null)
            aFirstName = "";
        // Null names become empty strings, and the pair is trimmed. A missing first name therefore
        // leaves just the last name with no trailing space.
        String text = String.format("<b>%s</b><br/>%s", Utils.formatDateTime(context, getDate(), true), (aLastName + " " + aFirstName).trim());

        if (hasCart())
            text += ", " + context.getString(R.string.course_booking_cart_indicator);

        // The two-argument fromHtml exists from API 24 (N), so older devices fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        else
            return Html.fromHtml(text);
    }

    @SerializedName("booking_id")
    private String id;
    @SerializedName("player_id")
    private String userId;
    @SerializedName("nom")
    private String lastName;
    @SerializedName("prenom")
    private String firstName;
    @SerializedName("day")
    private String day;
    @SerializedName("time")
    private String time;
    @SerializedName("flag_voiturette")
    private String hasCart;
}
