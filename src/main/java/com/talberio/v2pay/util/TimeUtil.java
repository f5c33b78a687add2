/*
 * Turns server timestamps written in GMT+8 as yyyy-MM-dd HH:mm:ss into the device zone. It prints
 * them as the day, an English month abbreviation, the year and the time. convertDate is the public
 * entry point: it shifts the zone with convertTimeZone, builds the date part with localDateFormat
 * and convertMonth, and appends the time.
 */
package com.talberio.v2pay.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Indexed by month number minus one, so only months 1 to 12 are valid.
     */
    private static final String[] MONTHS_LIST = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * convertToChinaTimeZone
     */
    private static String convertToChinaTimeZone(String dateTime) {
        // Parses a date-only string at local midnight and prints that instant in GMT+8; it returns
        // an empty string when parsing fails.
        String result = "";
        SimpleDateFormat dateFormat = null;
        Calendar cal = null;
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // Set Local TimeZone
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date date = dateFormat.parse(dateTime);

            // 将得到的date转换成东八时区
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(date);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

            result = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转时区
     */
    private static String convertTimeZone(String dateTime) {
        String result = "";
        SimpleDateFormat dateFormat = null;
        Calendar cal = null;
        try {
            // The text is parsed as GMT+8, and the same formatter prints it after its zone is
            // switched to the device default; a parse failure gives "".
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // Set China TimeZone
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Date date = dateFormat.parse(dateTime);

            // 将得到的date转换成东8时区
            cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(date);

            // Set Local TimeZone
            dateFormat.setTimeZone(TimeZone.getDefault());

            result = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects yyyy-MM-dd at the start: characters 8 to 10 give the day and 5 to 7 the month, so a
     * month field of 03 and a day of 15 print as "15 Mar" then the year.
     */
    private static String localDateFormat(String dateTime) {
        // day, month name, year
        return String.format("%s %s %s", dateTime.substring(8, 10),
                convertMonth(dateTime.substring(5,7)),dateTime.substring(0, 4));
    }

    /**
     * 换成系统时区
     */
    public static String convertDate(String dateTime) {
        String result = "";
        // Null or empty input returns "" before any parsing, but a non-empty string that fails to
        // parse still makes the substring calls throw.
        if (TextUtils.isEmpty(dateTime)) {
            return result;
        }

        String dateString = convertTimeZone(dateTime);
        // substring(10) keeps the space and HH:mm:ss, so the output reads dd Mon yyyy HH:mm:ss.
        result = localDateFormat(dateString) + dateString.substring(10);

        return result;
    }

    private static String convertMonth(String month) {
        // Integer.valueOf accepts the leading zero, so "03" gives 3, index 2, "Mar"; "00" or a
        // month above 12 throws ArrayIndexOutOfBoundsException.
        return MONTHS_LIST[Integer.valueOf(month) - 1];
    }
}
