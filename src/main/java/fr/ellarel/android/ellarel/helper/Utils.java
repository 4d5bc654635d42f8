package fr.ellarel.android.ellarel.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import fr.ellarel.android.ellarel.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String capitalize(String str) {
        // An empty string throws here, since position 0 to 1 does not exist.
        StringBuilder buffer = new StringBuilder(str);
        int i = 0;
        do {
            buffer.replace(i, i + 1, buffer.substring(i, i + 1).toUpperCase());
            // Jumps past the next space; indexOf returns -1 when none is left, making i zero and
            // ending the loop. For example "lundi 3 mai" becomes "Lundi 3 Mai".
            i = buffer.indexOf(" ", i) + 1;
        } while (i > 0 && i < buffer.length());
        return buffer.toString();
    }

    public static String join(String str1, String str2) {
        return join(str1, str2, "");
    }

    public static String join(String str1, String str2, String nullFallback) {
        if (str1 == null && str2 == null)
            return nullFallback;
        if (str1 == null)
            return str2;
        if (str2 == null)
            return str1;
        // Two non-null parts are joined with one space; a null part is dropped and no space is
        // added.
        return str1 + " " + str2;
    }

    public static Date offsetDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    public static Date offsetTime(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    public static String formatOffset(Context context, int days, boolean relative) {
        return formatDate(context, offsetDate(days), relative);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);

        // Same year and same day of the year.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatDate(Context context, Date date, boolean relative) {
        Date now = new Date();
        Date tomorrow = offsetDate(1);

        if (relative) {
            // "Today" and "tomorrow" labels apply only in relative mode; other dates fall through
            // to the formatter.
            if (isSameDay(date, now)) {
                return context.getString(R.string.today);
            } else if (isSameDay(date, tomorrow)) {
                return context.getString(R.string.tomorrow);
            }
        }

        String format = relative ? "EEEE d MMMM" : "E dd/MM";
        // The French locale fixes day and month names whatever the device language, which is why
        // capitalize is applied.
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.FRENCH);
        return capitalize(f.format(date));
    }

    public static String formatTime(Context context, Date date) {
        // This formatter uses the default locale, unlike formatDate.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(date);
    }

    public static String formatDateTime(Context context, Date date, boolean relative) {
        return join(formatDate(context, date, relative), formatTime(context, date));
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     * 
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates toward zero, for example 10 dp at density 1.5 gives 15 px and 3 dp at 2.625
        // gives 7 px.
        int px = (int)(dp * displayMetrics.density);
        return px;
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px A value in px (pixels) unit. Which we need to convert into dp
     * @return An int value to represent dp equivalent to px value
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses system metrics, so it ignores any per-app density override and truncates the
        // result.
        int dp = (int)(px / displayMetrics.density);
        return dp;
    }

    public static String exceptionStacktraceToString(Exception e) {
        ByteArrayOutputStream sw = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(sw);
        e.printStackTrace(ps);
        ps.close();
        return sw.toString();
    }
}
