package app.railway;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    public static Date now() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /**
     * Converts {@code time} to "how much time ago" format. The input {@code time}
     * is unix time in seconds or milliseconds.
     *
     * @param time unix time, in seconds or milliseconds
     */
    public static String timeAgo(long time) {
        // Values below 10^12 are taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = now().getTime();
        // Future and non-positive times both read as "just now".
        if (time > now || time <= 0) {
            return "just now";
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "A minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates, so 49m59s gives "49m ago".
            return diff / MINUTE_MILLIS + "m ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            // 50 to 89 minutes read as "An hour ago". From 90 minutes hours truncate, so 100
            // minutes gives "1h ago".
            return "An hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + "h ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "Yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
