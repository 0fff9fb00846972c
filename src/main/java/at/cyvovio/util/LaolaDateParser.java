/*
 * Parses date strings with SimpleDateFormat patterns from the two enums below and turns them into
 * display text, including "today" labels chosen by comparing calendar days with the current time.
 * One lazily created instance serves all callers. Its synchronized methods share one cached input
 * format and one cached output format. Each cached format is rebuilt only when the requested
 * pattern or locale differs from the last one. A parse failure is printed and becomes -1, null or
 * an empty string, depending on the method.
 */
package at.cyvovio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LaolaDateParser {

    /**
     * Created on the first getInstance call and kept for the life of the class; the instance
     * methods lock on the instance itself, not on lock.
     */
    private static LaolaDateParser instance = null;
    private static final Object lock = new Object();

    /**
     * The null check and the creation both run under lock, so concurrent first calls all receive
     * the same instance.
     */
    public static LaolaDateParser getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new LaolaDateParser();
            }
            return instance;
        }
    }

    /**
     * Cache of the last input and output formats, with the pattern and locale each was built for.
     * The locales start as US but the patterns start null, so the first request of each kind
     * always builds a new format.
     */
    private String currentInPattern = null;
    private String currentOutPattern = null;
    private SimpleDateFormat currentInFormat = null;
    private SimpleDateFormat currentOutFormat = null;
    private Locale currentInLocale = Locale.US;
    private Locale currentOutLocale = Locale.US;

    /**
     * Year, month and day as digits, so two instants that format to the same string fall on the
     * same calendar day. The compare formats below are built with the default time zone and
     * locale.
     */
    private static final String COMPARE_DAY_PATTERN = "yyyyMMdd";


    /**
     * Patterns for SimpleDateFormat: letters outside quotes are fields, and quoted text must
     * appear literally. Patterns without a z or Z field are read in the default time zone. Several
     * constants carry identical patterns, so the cache reuses a format whenever the pattern
     * strings are equal, even across different constants.
     */
    public enum LaolaInputDateFormat {
        PATTERN_RFC1123("EEE, dd MMM yyyy HH:mm:ss zzz"),
        PATTERN_RFC1036("EEEE, dd-MMM-yy HH:mm:ss zzz"),
        PATTERN_ASCTIME("EEE MMM d HH:mm:ss yyyy"),
        PATTERN_IMPIRE("yyyyMMdd'T'HHmmss"),
        PATTERN_JUST_DATE_WITH_DOTS("dd'.'MM'.'yyyy"),
        PATTERN_PFUSCHSIDDATUM("dd.MM.yyyy'T'HH.mm"),
        PATTERN_PFUSCHSIDDATUM_NOTIME("dd.MM.yyyy'T'"),
        PATTERN_PFUSCHLIVEDATUM("dd.MM.yyyy'T'HH:mm"),
        PATTERN_VIDEO("yyyy'-'MM'-'dd'T'HH':'mm':'ss"),
        PATTERN_IMPIRE_ZONE("yyyyMMdd'T'HHmmssZ"),
        PATTERN_NEWS_ALTERNATIVE_NODAY("d MMM yyyy HH:mm:ss Z"),
        PATTERN_NEWS_ALTERNATIVE("EEE, d MMM yyyy HH:mm:ss z"),
        PATTERN_NEWS_ERLI("EEE', 'd MMM yyyy HH:mm:ss z"),
        PATTERN_NEWS_BEACH("EEE, dd MMM yyyy HH:mm:ss z"),
        PATTERN_NEWS("EEE, d MMM yyyy HH:mm:ss Z"),
        PATTERN_NEWS_TIMESTAMP("EEE, dd MMM yyyy HH:mm:ss"),
        PATTERN_DFBATEAM_PORTRAITS("yyyy'-'MM'-'dd"),
        PATTERN_POSTINGS("yyyy-MM-dd HH:mm:ss"),
        PATTERN_F1INPUT("yyyy-MM-dd'T'HH:mm"),
        PATTERN_OPTA_PUTTOGETHER("yyyy-MM-dd HH:mm:ss z"),
        PATTERN_OPTA_ONLY_DATE("yyyyMMdd"),
        PATTERN_FACEBOOK_INPUTFORMAT("yyyy-MM-dd'T'HH:mm:ssZ"),
        PATTERN_RBS_MATCHFACTS_INPUTFORMAT("yyyy-MM-dd'T'HH:mm:ssZ"),
        PATTERN_TWITTER_INPUTFORMAT("EEE MMM dd HH:mm:ss zzzz yyyy"),
        PATTERN_OPTA_PUTTOGETHER_NO_TZ("yyyy-MM-dd HH:mm:ss"),
        PATTERN_ONLY_DATE_WITHOUT_TIME("yyyy-MM-dd"),
        PATTERN_ONLY_DATE_WITHOUT_TIME2("yyyy/MM/dd");

        private String pattern;

        private LaolaInputDateFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /**
     * Display patterns whose quoted German, English and Russian words are printed as they stand.
     * The today variants print no date, only the label and sometimes the time. The today-check
     * methods build these without a locale, so weekday names from EE or EEE follow the default
     * locale.
     */
    public enum LaolaOutputDateFormat {
        PATTERN_OUT_TIME("EE dd.MM. HH:mm 'Uhr'"),
        PATTERN_OUT("EE dd.MM"),
        PATTERN_OUT_LIVEITEM("EE, dd.MM.yyyy HH:mm"),
        PATTERN_OUT_SQL("yyyy'-'MM'-'dd'T'HH':'mm':'ss"), // 1977-04-22T01:20:33
        PATTERN_OUT_POSTINGS("dd.MM.yyyy, HH:mm"), // 22.04.1977, 01:20
        PATTERN_OUT_POSTINGS_TODAY("'Heute,' HH:mm"),
        PATTERN_OUT_TIME_TODAY("'Heute,' HH:mm 'Uhr'"),
        PATTERN_OUT_TIME_TODAY_EN("'Today,' HH:mm"),
        PATTERN_OUT_TIME_TODAY_RU("'сегодня,' HH:mm"),
        PATTERN_OUT_TODAY("'Heute'"),
        PATTERN_OUT_TODAY_EN("'Today'"),
        PATTERN_OUT_TODAY_RU("'сегодня'"),
        PATTERN_OUT_PORTRAITS("dd.MM.yyyy"),
        PATTERN_OUT_TIME_LIVETICKER_TODAY("'Dieses Spiel beginnt heute um' HH:mm 'Uhr.'"),
        PATTERN_OUT_TIME_LIVETICKER("'Dieses Spiel beginnt am 'EEE dd.MM., 'um 'HH:mm 'Uhr.'"),
        PATTERN_OUT_TIME_LIVETICKER_CURRENT("'Dieses Spiel läuft seit 'HH:mm 'Uhr.'"),
        PATTERN_OUT_MESSAGES("HH:mm"),
        PATTERN_OUT_YEAR("EE dd.MM.yyyy"),
        PATTERN_OUT_SORT("yyyyMMdd"),
        PATTERN_OUT_SHORT("dd.MM"),
        PATTERN_OUT_MEDIA("dd MMM yyyy"),
        PATTERN_OUT_SOCIAL("EE dd.MM.yyyy HH:mm"),
        PATTERN_OUT_SOCIAL_WITH_HYPHEN("EE dd.MM.yyyy - HH:mm"),
        PATTERN_OUT_WEEKDAYCOMPLETE("EEEE dd.MM.yyyy HH:mm"),
        PATTERN_OUT_POSTINGS_WITHOUT_COMMA("dd.MM.yyyy HH:mm"),
        PATTERN_OUT_LIVEITEM_WITHOUT_YEAR("EE, dd.MM. HH:mm");

        private String pattern;

        LaolaOutputDateFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /**
     * Formats the current time in GMT as fourteen digits from year to second and converts that
     * text to a long. The result sorts like time but is not epoch milliseconds; a time of 13:05:09
     * makes the number end in 130509. Each call builds its own format, so it uses none of the
     * shared cache.
     */
    public static long getDeviceTimestamp() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long deviceTime = LaolaConversion.makeSafeLongConversion(fmt.format(new Date()));
        return deviceTime;
    }

    /**
     * Returns the epoch milliseconds of the parsed instant, or -1 when parsing fails.
     */
    public synchronized long generateTimestamp(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        long time = -1;
        try {
            Date d = inFormat.parse(dateString);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public synchronized Date generateDateFromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * Formats with an input pattern, so createDate or generateTimestamp can read the text back
     * with the same pattern and locale.
     */
    public synchronized String formatDate(Date date, LaolaInputDateFormat inputPattern, Locale inLocale) {
        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        return inFormat.format(date);
    }

    public synchronized Date createDate(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return createDate(dateString, inputPattern.getPattern(), inLocale);
    }

    /**
     * DateFormat.parse reads from the start of the string and ignores trailing text; a failure
     * yields null.
     */
    public synchronized Date createDate(String dateString, String inputPattern, Locale inLocale) {
        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        Date date = null;
        try {
            date = inFormat.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return date;
    }

    public synchronized Date createDate(String dateString, LaolaInputDateFormat inputPattern, TimeZone timeZone) {
        return createDate(dateString, inputPattern.getPattern(), timeZone);
    }

    /**
     * Builds an uncached format with the default locale. The zone applies to strings that carry no
     * zone field, so the same text gives different instants for different zones.
     */
    public synchronized Date createDate(String dateString, String inputPattern, TimeZone timeZone) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat(inputPattern);
        format.setTimeZone(timeZone);
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public synchronized String parseDate(String dateString, LaolaInputDateFormat inputPattern, LaolaOutputDateFormat outputPattern, Locale inLocale, Locale outLocale) {
        return parseDate(dateString, inputPattern.getPattern(), outputPattern.getPattern(), inLocale, outLocale);
    }

    /**
     * Any exception yields an empty string. A failed parse returns null from parseDateGetDate,
     * formatting that null throws, and the catch absorbs it, as it does errors from an invalid
     * pattern.
     */
    public synchronized String parseDate(String dateString, String inputPattern, String outputPattern, Locale inLocale, Locale outLocale) {
        String s = "";
        try {
            Date date = parseDateGetDate(dateString, inputPattern, inLocale);
            SimpleDateFormat outFormat = getOutputFormat(outputPattern, outLocale);
            s = outFormat.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * The input is read in the default zone of the cached input format and printed in timeZone, so
     * a zone one hour ahead of the default shifts the printed hour by one.
     */
    public synchronized String parseDate(String dateString, String inputPattern, String outputPattern, Locale inLocale, Locale outLocale, TimeZone timeZone) {
        String s = "";
        try {
            Date date = parseDateGetDate(dateString, inputPattern, inLocale);
            // A copy of the shared format, so the zone applies to this call alone.
            SimpleDateFormat outFormat = (SimpleDateFormat) getOutputFormat(outputPattern, outLocale).clone();
            outFormat.setTimeZone(timeZone);
            s = outFormat.format(date);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Uses the shared input cache and returns null instead of throwing when parsing fails.
     */
    public synchronized Date parseDateGetDate(String dateString, String inputPattern, Locale inLocale) {
        SimpleDateFormat inFormat = getInputFormat(inputPattern, inLocale);

        Date date;
        try {
            date = inFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * Uses and replaces the cached output format, so alternating between two patterns builds a new
     * format on every call.
     */
    public synchronized String formatDateAsString(Date date, String outputPattern, Locale outLocale) {
        SimpleDateFormat outFormat = getOutputFormat(outputPattern, outLocale);
        return outFormat.format(date);
    }

    /**
     * Gives a day key in COMPARE_DAY_PATTERN with the US locale and the default zone; equal keys
     * mean the same calendar day.
     */
    public synchronized String getDateFromDate(Date date) {
        String pattern = COMPARE_DAY_PATTERN;
        SimpleDateFormat outFormat = getOutputFormat(pattern, Locale.US);
        return outFormat.format(date);
    }

    /**
     * Hours and minutes on a 24-hour clock, for example 13:05; this also replaces the cached
     * output format.
     */
    public synchronized String getMinuteTimeFromDate(Date date) {
        String pattern = "HH:mm";
        SimpleDateFormat outFormat = getOutputFormat(pattern, Locale.US);
        return outFormat.format(date);
    }

    /**
     * Formats the milliseconds as postings text, then parses that text again in
     * parseCommentsDateWithTodayCheck. Both steps use the same pattern and US locale, so the
     * second step reuses the cached input format. Milliseconds are dropped on the way, and the
     * output never shows them.
     */
    public synchronized String parsePostingsDateWithMillis(long millis) {
        SimpleDateFormat inFormat = getInputFormat(LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);
        Date date = new Date(millis);
        String dateString = inFormat.format(date);

        return parseCommentsDateWithTodayCheck(dateString, LaolaInputDateFormat.PATTERN_POSTINGS, Locale.US);
    }

    /**
     * The overloads chain down with year defaulting to false, addTime to true and lang to "de".
     */
    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseDateWithTodayCheck(dateString, inputPattern, inLocale, false, true);
    }

    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, boolean addTime) {
        return parseDateWithTodayCheck(dateString, inputPattern, inLocale, false, addTime);
    }

    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, boolean year, boolean addTime) {
        return parseDateWithTodayCheck(dateString, inputPattern, inLocale, "de", year, addTime);
    }

    /**
     * Parses the string, then picks a pattern by day, language and the year and addTime flags.
     * Only a ParseException is caught, and it yields an empty string.
     */
    public synchronized String parseDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, String lang, boolean year, boolean addTime) {
        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);
        String s;

        try {
            Date today;

            Date parsedDate = inputFormat.parse(dateString);
            Calendar c = Calendar.getInstance();
            today = c.getTime();

            Calendar date = new GregorianCalendar();
            date.setTime(parsedDate);

            SimpleDateFormat outFormat;
            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);
            // Tests whether the parsed value falls on the current calendar day in the default
            // zone.
            if (compareFormat.format(parsedDate).equals(compareFormat.format(today))) {
                // Hour and minute both zero counts as no time, and year set also suppresses the
                // time. Today at 00:30 gives "Heute, 00:30 Uhr", while today at 00:00 gives only
                // "Heute".
                if (!year && (date.isSet(Calendar.MINUTE) || date.isSet(Calendar.HOUR_OF_DAY)) && (date.get(Calendar.MINUTE) != 0 || date.get(Calendar.HOUR_OF_DAY) != 0)) {
                    // Any lang other than "de" or "ru" falls through to the English label.
                    if (lang.equals("de"))
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_TODAY.getPattern());
                    else if (lang.equals("ru"))
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_TODAY_RU.getPattern());
                    else
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_TODAY_EN.getPattern());

                } else {
                    if (lang.equals("de"))
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY.getPattern());
                    else if (lang.equals("ru"))
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY_RU.getPattern());
                    else
                        outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TODAY_EN.getPattern());
                }
            } else {
                // On other days year takes precedence over addTime. A non-midnight time with
                // addTime adds "HH:mm Uhr"; otherwise only the weekday and day.month are shown.
                if (year)
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_YEAR.getPattern());
                else if (addTime && (date.isSet(Calendar.MINUTE) || date.isSet(Calendar.HOUR_OF_DAY)) && (date.get(Calendar.MINUTE) != 0 || date.get(Calendar.HOUR_OF_DAY) != 0))
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME.getPattern());
                else
                    outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT.getPattern());
            }
            s = outFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    public synchronized String parseLivetickerDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        return parseLivetickerDateWithStatusCheck(dateString, inputPattern, inLocale,
                LaolaConstants.GAME_STATUS.PREEVENT);
    }

    /**
     * A PREEVENT status on today's date prints "beginnt heute um". MIDEVENT prints "läuft seit"
     * with the parsed time, whatever the day. Every other case, including a PREEVENT game on
     * another day, prints weekday, date and time. Only a ParseException is caught.
     */
    public synchronized String parseLivetickerDateWithStatusCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale, LaolaConstants.GAME_STATUS status) {
        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);
        String s;

        try {

            Date today;

            Date parsedDate = inputFormat.parse(dateString);
            Calendar c = Calendar.getInstance();
            today = c.getTime();


            SimpleDateFormat outFormat;
            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);
            if (compareFormat.format(parsedDate).equals(compareFormat.format(today)) && status.equals(LaolaConstants.GAME_STATUS.PREEVENT))
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_TODAY.getPattern());
            else if (status.equals(LaolaConstants.GAME_STATUS.MIDEVENT))
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER_CURRENT.getPattern());
            else
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_TIME_LIVETICKER.getPattern());

            s = outFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * Today prints "Heute," with the time; any other day prints the full date and time. The day
     * comparison uses the default zone.
     */
    public synchronized String parseCommentsDateWithTodayCheck(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        SimpleDateFormat inputFormat = getInputFormat(inputPattern, inLocale);
        String s;

        try {
            Date parsedDate = inputFormat.parse(dateString);
            Calendar c = Calendar.getInstance();
            Date today = c.getTime();


            SimpleDateFormat outFormat;
            SimpleDateFormat compareFormat = new SimpleDateFormat(COMPARE_DAY_PATTERN);
            if (compareFormat.format(parsedDate).equals(compareFormat.format(today)))
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS_TODAY.getPattern());
            else
                outFormat = new SimpleDateFormat(LaolaOutputDateFormat.PATTERN_OUT_POSTINGS.getPattern());

            s = outFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    /**
     * Reformats the given date string as yyyy-MM-dd'T'HH:mm:ss, e.g. 2012-06-18T13:00:00
     * for the posting date 18.06.2012, 13:00
     *
     * @param dateString String containing a date
     * @param inputPattern Pattern of this date
     * @param inLocale Locale of the input
     * @return the formatted date, or an empty string if it could not be parsed
     */
    public synchronized String getSQLDateString(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        // The output locale is whichever one was cached last, or US until then. The pattern
        // contains only digits and separators. On failure the result is an empty string, from
        // parseDate.
        return parseDate(dateString, inputPattern, LaolaOutputDateFormat.PATTERN_OUT_SQL, inLocale, currentOutLocale);
    }

    /**
     * getSQLDate transforms a laola datestring to a Date object and returns it
     *
     * @param dateString String containing a date
     * @param inputPattern Pattern of this date
     * @param inLocale Locale
     * @return Date object of given dateString
     */
    public synchronized Date getSQLDate(String dateString, LaolaInputDateFormat inputPattern, Locale inLocale) {
        // Returns null when the string cannot be parsed.
        return parseDateGetDate(dateString, inputPattern.getPattern(), inLocale);
    }

    private SimpleDateFormat getInputFormat(LaolaInputDateFormat inputPattern, Locale inLocale) {
        return getInputFormat(inputPattern.getPattern(), inLocale);
    }

    // reuses the last input format if pattern and locale are unchanged
    private SimpleDateFormat getInputFormat(String inputPattern, Locale inLocale) {
        SimpleDateFormat inFormat;
        if (currentInPattern != null && currentInFormat != null && currentInLocale != null
                && currentInPattern.equals(inputPattern)
                && currentInLocale.equals(inLocale)) {
            inFormat = currentInFormat;
        } else {
            inFormat = new SimpleDateFormat(inputPattern, inLocale);
            currentInPattern = inputPattern;
            currentInFormat = inFormat;
            currentInLocale = inLocale;
        }
        return inFormat;
    }

    // reuses the last output format if pattern and locale are unchanged
    private SimpleDateFormat getOutputFormat(String outputPattern, Locale outLocale) {
        SimpleDateFormat outFormat;
        if (currentOutPattern != null && currentOutFormat != null && currentOutLocale != null
                && currentOutPattern.equals(outputPattern)
                && currentOutLocale.equals(outLocale)) {
            outFormat = currentOutFormat;
        } else {
            outFormat = new SimpleDateFormat(outputPattern, outLocale);
            currentOutPattern = outputPattern;
            currentOutFormat = outFormat;
            currentOutLocale = outLocale;
        }
        return outFormat;
    }


}
