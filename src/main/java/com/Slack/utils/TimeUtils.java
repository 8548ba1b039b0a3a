/*
 * Converts the string timestamps used across the app (seconds with three decimals, such as
 * "1500000000.123") to and from Joda DateTime values, compares them, and formats them for display.
 * Most formatters first parse the string with getTimeFromTs, then pick a pattern, often with an
 * ordinal day suffix from getDateSuffix and a 12- or 24-hour clock from getTime according to
 * UserSharedPrefs. getFormattedDateTime fills a brace-token template by dispatching each token to
 * these formatters. Relative words like "today" or "yesterday" come from date-only comparisons
 * against the device clock, so results depend on when they are called.
 */
package com.Slack.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.Slack.R;
import com.Slack.prefs.UserSharedPrefs;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeUtils {

    /**
     * Matches each "{token}" in a template lazily, so "{date} at {time}" yields two matches whose
     * first group is the bare token name, "date" and then "time".
     */
    public static Pattern CLIENT_DATE_TIME_FORMAT_PATTERN = Pattern.compile("\\{(.*?)\\}");

    private TimeUtils() {
        // Utility
    }

    /**
     * @see TimeUtils#getTime(String, boolean, UserSharedPrefs)
     */
    @Nullable
    public static DateTime getTimeFromTs(String ts) {
        // Seconds are scaled to epoch milliseconds, for example "12.3456" gives 12345.6, rounded
        // to 12346 ms; a null or non-numeric string yields null instead of throwing.
        DateTime time;
        try {
            // Anything past three decimals is rounded to the nearest millisecond.
            time = new DateTime(Math.round(Double.valueOf(ts) * 1000));
        } catch (NullPointerException | NumberFormatException e) {
            time = null;
        }
        return time;
    }

    @Nullable
    public static String getCurrentTs() {
        // Formats the current instant, so the result always has exactly three decimals and is
        // never null.
        return getTs(new DateTime());
    }

    public static String getTs(DateTime dateTime) {
        // Dividing by 1000d keeps the millisecond part, so 1500000000123 ms becomes
        // "1500000000.123".
        return doubleToTs(dateTime.getMillis() / 1000d);
    }

    /**
     * note: Since we're using strings we can do some fun shortcuts in some comparisons
     */

    public static boolean tsIsAfter(String ts, String otherTs) {
        // Both arguments must be non-empty; checkArgument throws IllegalArgumentException
        // otherwise.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(otherTs));

        // compareTo will return the positive if greater than, but it actually compares char by char
        // which in this case works because they are the same length
        // since the format is ######.###, and they all start as #####, then, all chars are comparable
        return ts.compareTo(otherTs) > 0;
    }

    public static boolean areSameDay(String ts, String otherTs) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(otherTs));

        DateTime date1 = getTimeFromTs(ts);
        DateTime date2 = getTimeFromTs(otherTs);
        // Only the calendar dates are compared, so two timestamps at 00:01 and 23:59 of one day
        // count as the same day.
        return DateTimeComparator.getDateOnlyInstance().compare(date1, date2) == 0;
    }

    /**
     * Uses the same character-by-character ordering as tsIsAfter, inclusive at both ends; any null
     * or empty argument gives false rather than an exception.
     */
    public static boolean tsInRange(String ts, String oldestTs, String newestTs) {
        return !Strings.isNullOrEmpty(ts) &&
                !Strings.isNullOrEmpty(oldestTs) &&
                !Strings.isNullOrEmpty(newestTs) &&
                oldestTs.compareTo(ts) <= 0 &&
                newestTs.compareTo(ts) >= 0;

    }

    /**
     * Locale.US forces a "." decimal separator whatever the device locale, keeping the string
     * format consistent for parsing and ordering.
     */
    public static String doubleToTs(double d) {
        // Seconds with 3 decimal places
        return String.format(Locale.US, "%.3f", d);
    }

    public static String getTimeWithAMPM(String ts) {
        return getTimeWithAMPM(ts, false);
    }

    public static String getTimeWithAMPM(String ts, boolean withSeconds) {
        DateTime date = getTimeFromTs(ts);
        // TODO: test time locale
        return (withSeconds ? DateTimeFormat.forPattern("h:mm:ss aa") : DateTimeFormat.shortTime()).print(date);
    }

    public static String get24hTime(String ts) {
        return get24hTime(ts, false);
    }

    public static String get24hTime(String ts, boolean withSeconds) {
        DateTime date = getTimeFromTs(ts);
        return (withSeconds ? DateTimeFormat.forPattern("HH:mm:ss") : DateTimeFormat.forPattern("HH:mm")).print(date);
    }

    public static String getDateNum(DateTime date) {

        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        return fmt.print(date);
    }

    public static String getTime(String ts, @Nullable UserSharedPrefs prefs) {
        // A null prefs object falls back to the AM/PM clock, as does a false getTime24 setting.
        return prefs != null && prefs.getTime24() ? get24hTime(ts) : getTimeWithAMPM(ts);
    }

    public static String getTime(String ts, boolean withSeconds, @Nullable UserSharedPrefs prefs) {
        return prefs != null && prefs.getTime24() ? get24hTime(ts, withSeconds) : getTimeWithAMPM(ts, withSeconds);
    }

    public static String getBlueBarTime(Context context, String ts, @Nullable UserSharedPrefs prefs) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }
        DateTime date = getTimeFromTs(ts);
        String day;
        // Today's timestamps show only the time; yesterday's add the localized word in lower case;
        // older or future ones add an abbreviated month, day and year.
        if (isToday(ts)) {
            day = "";
        } else if (isYesterday(ts)) {
            day = context.getString(R.string.yesterday).toLowerCase();
        } else {
            // TODO: test time locale
            day = DateTimeFormat.forPattern("MMM d, yyyy").print(date);
        }

        // The day part is appended after a comma only when non-empty, so today yields the bare
        // time.
        return getTime(ts, prefs) + (!Strings.isNullOrEmpty(day) ? ", " + day : "");
    }

    public static String getAttachmentTime(String ts, @Nullable UserSharedPrefs prefs) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }
        DateTime date = getTimeFromTs(ts);
        // TODO: test time locale
        DateTimeFormatter fmt;

        // The suffix is spliced into the pattern as quoted literal text, because Joda patterns
        // have no ordinal field; a day of 22 picks the "nd" pattern.
        switch (getDateSuffix(date.getDayOfMonth())) {
            case ST:
                // Produces the abbreviated weekday, abbreviated month, day with suffix and a
                // literal " at ", to which the clock time is appended below.
                fmt = DateTimeFormat.forPattern("E, MMM d'st at '");
                break;
            case ND:
                fmt = DateTimeFormat.forPattern("E, MMM d'nd at '");
                break;
            case RD:
                fmt = DateTimeFormat.forPattern("E, MMM d'rd at '");
                break;
            default:
                fmt = DateTimeFormat.forPattern("E, MMM d'th at '");
        }

        String monthDay = fmt.print(date);

        return monthDay + getTime(ts, prefs);
    }

    public static String getDateWithTime(String ts, @Nullable UserSharedPrefs prefs) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }
        DateTime date = getTimeFromTs(ts);
        DateTimeFormatter fmt;

        // Same suffix selection as getAttachmentTime, but without the leading weekday.
        switch (getDateSuffix(date.getDayOfMonth())) {
            case ST:
                fmt = DateTimeFormat.forPattern("MMM d'st at '");
                break;
            case ND:
                fmt = DateTimeFormat.forPattern("MMM d'nd at '");
                break;
            case RD:
                fmt = DateTimeFormat.forPattern("MMM d'rd at '");
                break;
            default:
                fmt = DateTimeFormat.forPattern("MMM d'th at '");
        }

        String monthDay = fmt.print(date);

        return monthDay + getTime(ts, prefs);
    }

    public static String getLongDateWithSuffix(DateTime date) {
        DateTimeFormatter fmt;

        switch (getDateSuffix(date.getDayOfMonth())) {
            case ST:
                // Full month name, day with suffix, then ", " and the year; getDateLong and
                // getDate rely on that final comma to cut the year off.
                fmt = DateTimeFormat.forPattern("MMMM d'st, 'YYYY");
                break;
            case ND:
                fmt = DateTimeFormat.forPattern("MMMM d'nd, 'YYYY");
                break;
            case RD:
                fmt = DateTimeFormat.forPattern("MMMM d'rd, 'YYYY");
                break;
            default:
                fmt = DateTimeFormat.forPattern("MMMM d'th, 'YYYY");
        }

        return fmt.print(date);
    }

    public static String getLongDateWithSuffix(String ts) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }
        DateTime date = getTimeFromTs(ts);

        return getLongDateWithSuffix(date);
    }

    /**
     * Same layout as the long form but with the abbreviated month name.
     */
    public static String getShortDateWithSuffix(String ts) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }

        DateTime date = getTimeFromTs(ts);
        DateTimeFormatter fmt;

        switch (getDateSuffix(date.getDayOfMonth())) {
            case ST:
                fmt = DateTimeFormat.forPattern("MMM d'st, 'YYYY");
                break;
            case ND:
                fmt = DateTimeFormat.forPattern("MMM d'nd, 'YYYY");
                break;
            case RD:
                fmt = DateTimeFormat.forPattern("MMM d'rd, 'YYYY");
                break;
            default:
                fmt = DateTimeFormat.forPattern("MMM d'th, 'YYYY");
        }

        return fmt.print(date);
    }

    public static String getShortMonthAndDate(String ts) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }

        DateTime date = getTimeFromTs(ts);
        DateTimeFormatter fmt = DateTimeFormat.forPattern("MMM d");
        return fmt.print(date);
    }

    public static String getShortDay(String ts) {
        if (Strings.isNullOrEmpty(ts)) {
            return null;
        }

        DateTime date = getTimeFromTs(ts);
        // "E" prints the abbreviated weekday name in the default locale.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("E");
        return fmt.print(date);
    }

    /**
     * Works on the decimal text of the day of month: 1, 21 and 31 get ST, 2 and 22 ND, 3 and 23
     * RD, while 11, 12 and 13 are excluded by the equality checks and fall through to TH with
     * every other day.
     */
    private static DateSuffix getDateSuffix(int date) {
        String dateText = String.valueOf(date);
        return dateText.endsWith("1") && !dateText.equalsIgnoreCase("11") ? DateSuffix.ST :
                dateText.endsWith("2") && !dateText.equalsIgnoreCase("12")  ? DateSuffix.ND :
                        dateText.endsWith("3") && !dateText.equalsIgnoreCase("13") ? DateSuffix.RD
                                : DateSuffix.TH;
    }

    /**
     * Builds the full weekday name, a comma, then the long date with suffix; with excludeYear the
     * text after the last comma (the year) is removed.
     */
    public static String getDateLong(DateTime date, boolean excludeYear, boolean isPretty) {
        String day = DateTimeFormat.forPattern("EEEE").print(date);
        String ls = getLongDateWithSuffix(date);
        if (excludeYear) {
            ls = ls.substring(0, ls.lastIndexOf(","));
        }
        String text = day + ", " + ls;
        if (isPretty) {
            // When the date is yesterday, today or tomorrow, prettifyDay replaces the whole text,
            // weekday included, with that single lower-case word.
            text = prettifyDay(getTs(date), text);
        }
        return text;
    }

    public static String getDate(DateTime date, boolean excludeYear, boolean isPretty) {
        String ls = getLongDateWithSuffix(date);
        if (excludeYear) {
            ls = ls.substring(0, ls.lastIndexOf(","));
        }
        String text = ls;
        if (isPretty) {
            text = prettifyDay(getTs(date), text);
        }
        return text;
    }

    public static String getDateShort(DateTime date, boolean excludeYear, boolean isPretty) {
        // "dd" pads the day to two digits and no ordinal suffix is added here; the year is still
        // removed by cutting at the last comma.
        String ls = DateTimeFormat.forPattern("MMM dd, YYYY").print(date);
        if (excludeYear) {
            ls = ls.substring(0, ls.lastIndexOf(","));
        }
        String text = ls;
        if (isPretty) {
            text = prettifyDay(getTs(date), text);
        }
        return text;
    }

    private static boolean isPrettified(String s) {
        // Looks for the exact lower-case words prettifyDay returns, to tell whether a pretty token
        // actually became a relative word.
        return s.contains("today") || s.contains("yesterday") || s.contains("tomorrow");
    }

    public static String getFormattedDateTime(final long timestamp,
                                        final String template,
                                        @Nullable final UserSharedPrefs userSharedPrefs) {
        // timestamp is in whole seconds and is scaled to milliseconds for DateTime.
        final DateTime date = new DateTime(timestamp * 1000);
        final DateTime today = new DateTime();
        final String ts = getTs(date);
        // Dates within 182 days of now on either side drop the year from every date token;
        // Interval includes its start but excludes its end.
        final boolean isExcludeYear = new Interval(today.minusDays(182), today.plusDays(182)).contains(date);
        // Single-element arrays let the anonymous replacement function set flags, since captured
        // locals must be effectively final.
        final boolean [] capitalize = new boolean[]{false};
        final boolean [] invalid_token_found = new boolean[]{false};

        String out = UiTextUtils.replaceAll(CLIENT_DATE_TIME_FORMAT_PATTERN, template, new UiTextUtils.ReplaceFunction() {
                    @Override
                    public String replacement(String match, String group) {
                        String value;
                        switch (group) {
                            case "date_num":
                                value = getDateNum(date);
                                break;
                            case "date_long":
                                value = getDateLong(date, isExcludeYear, false);
                                break;
                            case "date_long_pretty":
                                value = getDateLong(date, isExcludeYear, true);
                                // Capitalization is requested only when this pretty token begins
                                // the template and really became a relative word, so
                                // "{date_long_pretty} at {time}" can start with "Today".
                                if (!capitalize[0] && template.indexOf("{date_long_pretty}") == 0 && isPrettified(value)) {
                                    capitalize[0] = true;
                                }
                                break;
                            case "date":
                                value = getDate(date, isExcludeYear, false);
                                break;
                            case "date_pretty":
                                value = getDate(date, isExcludeYear, true);
                                if (!capitalize[0] && template.indexOf("{date_pretty}") == 0 && isPrettified(value)) {
                                    capitalize[0] = true;
                                }
                                break;
                            case "date_short":
                                value = getDateShort(date, isExcludeYear, false);
                                break;
                            case "date_short_pretty":
                                value = getDateShort(date, isExcludeYear, true);
                                if (!capitalize[0] && template.indexOf("{date_short_pretty}") == 0 && isPrettified(value)) {
                                    capitalize[0] = true;
                                }
                                break;
                            case "time":
                                value = getTime(ts, userSharedPrefs);
                                break;
                            case "time_secs":
                                value = getTime(ts, true, userSharedPrefs);
                                break;
                            // An unknown token is replaced with an empty string for now, and the
                            // flag makes the method throw once all replacements are done.
                            default:
                                value = "";
                                invalid_token_found[0] = true;
                                break;
                        }
                        return value;
                    }
                }
        );

        if (invalid_token_found[0]) {
            throw new IllegalArgumentException("Template contains invalid token: " + template);
        } else if (capitalize[0]) {
            // Upper-cases only the first character of the finished text.
            out = out.substring(0, 1).toUpperCase() + out.substring(1);
        }

        return out;
    }

    public static boolean isToday(String ts) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        DateTime date1 = getTimeFromTs(ts);
        // DateTimeComparator treats a null argument as the current instant, so this compares the
        // timestamp's date with today's date.
        return DateTimeComparator.getDateOnlyInstance().compare(date1, null) == 0;
    }

    public static boolean isYesterday(String ts) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        DateTime date1 = getTimeFromTs(ts);
        DateTime yesterday = new DateTime().minusDays(1);
        return DateTimeComparator.getDateOnlyInstance().compare(date1, yesterday) == 0;
    }

    public static boolean isTomorrow(String ts) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        DateTime date1 = getTimeFromTs(ts);
        DateTime tomorrow = new DateTime().plusDays(1);
        return DateTimeComparator.getDateOnlyInstance().compare(date1, tomorrow) == 0;
    }

    /**
     * Checks run today, yesterday, tomorrow in that order, and each returns a lower-case word; any
     * other date returns plainDate unchanged.
     */
    public static String prettifyDay(String ts, String plainDate) {
        if (isToday(ts)) {
            return "today";
        } else if (isYesterday(ts)) {
            return "yesterday";
        } else if (isTomorrow(ts)) {
            return "tomorrow";
        } else {
            return plainDate;
        }
    }

    public static boolean isWithin1Week(String ts) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        DateTime date1 = getTimeFromTs(ts);
        DateTime weekAgo = new DateTime().minusDays(7);
        // Compares only dates with the date seven days ago, inclusive, so later dates, including
        // future ones, also pass.
        return DateTimeComparator.getDateOnlyInstance().compare(date1, weekAgo) >= 0;
    }

    public static Period timePassed(String ts) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(ts));
        DateTime date1 = getTimeFromTs(ts);
        DateTime now = new DateTime();

        // The period runs from the timestamp to now, so it is negative for a future timestamp.
        return new Period(date1, now);
    }

    public static String getProfileTimeString(int tzOffset, Context context) {

        // this defaults to pacific time if we can't get a valid time zone
        // which should not happen
        if (tzOffset == -1) {
            // -1 marks an unknown offset and is replaced by -28800 seconds, that is eight hours
            // behind GMT.
            tzOffset = -28800;
        }

        StringBuilder s = new StringBuilder();

        // hours ahead of user time
        int hoursOffsetWithCurrentUser =  hoursOffsetWithCurrentUser(tzOffset);
        if (hoursOffsetWithCurrentUser == 0) {
            s.append(context.getString(R.string.in_your_timezone));
        } else {
            int absHours = Math.abs(hoursOffsetWithCurrentUser);
            // The hour count is passed as a format argument, with the singular string chosen only
            // for exactly one hour.
            s.append(context.getString(absHours == 1 ? R.string.hour : R.string.hours, absHours));
            s.append(" ");
            s.append(context.getString(hoursOffsetWithCurrentUser < 0 ? R.string.behind_you :
                    R.string.ahead_of_you));
        }

        // time zone
        int hoursOffsetWithGMT = hoursOffsetWithGMT(tzOffset);
        s.append(" ");
        // Zero and positive offsets use the plus-sign string, while negative ones use the plain
        // GMT string.
        s.append(context.getString(hoursOffsetWithGMT < 0 ? R.string.gmt :
                R.string.gmt_plus, hoursOffsetWithGMT));

        return s.toString();
    }

    public static int hoursOffsetWithCurrentUser(int timeZoneOffset) {

        Calendar c = Calendar.getInstance();

        // offset of user's time zone (w/o dst)
        int userTzOffset = c.get(Calendar.ZONE_OFFSET);

        // offset for daylight saving time
        int dstOffset = c.get(Calendar.DST_OFFSET);

        // total user's time zone offset in seconds with daylight saving
        userTzOffset = (userTzOffset + dstOffset)/1000;

        // hours offset with user
        return (userTzOffset - timeZoneOffset)/60/60 * -1;
    }

    public static int hoursOffsetWithGMT(int timeZoneOffset) {
        // Seconds to whole hours, truncated toward zero: 19800 (five and a half hours) gives 5.
        return timeZoneOffset / 60/ 60;
    }

    /**
     * Returns a pretty time that will fit in a list item
     */
    public static String getDisplayTimeSinceTs(String ts, Context context, UserSharedPrefs userPrefs) {
        String time;
        if (isToday(ts)) {
            Period period = timePassed(ts);
            // Hours and minutes alone are enough here because the timestamp is already known to
            // fall today; 1 hour 5 minutes gives 65.
            int minutesPast = (period.getHours() * 60) + period.getMinutes();

            if (minutesPast == 0) {
                time = context.getString(R.string.now);
            } else if (minutesPast < 60) {
                time = context.getString(minutesPast == 1 ? R.string.min : R.string.mins, minutesPast);
            } else {
                // An hour or more ago today shows the clock time rather than a minute count.
                time = TimeUtils.getTime(ts, userPrefs);
            }
        } else if (isYesterday(ts)) {
            time = context.getString(R.string.yesterday);
        } else if (isWithin1Week(ts)) {
            // Because today and yesterday are handled first, this branch covers two to seven days
            // ago and shows a short weekday.
            time = TimeUtils.getShortDay(ts);
        } else {
            time = TimeUtils.getShortMonthAndDate(ts);
        }

        return time;
    }

    private enum DateSuffix {ST, ND, RD, TH}
}
