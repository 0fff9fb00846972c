// Stand-in for android.net.http.AndroidHttpClient, gone from the platform since API 23 and not
// served by any registry: only parseDate, which reads an HTTP date into ms.
package android.net.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class AndroidHttpClient {

    private static final String[] FORMATS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
    };

    public static long parseDate(String dateString) {
        for (String pattern : FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(dateString).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Unable to parse the date " + dateString);
    }
}
