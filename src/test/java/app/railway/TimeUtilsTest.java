package app.railway;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    private static String ago(long millis) {
        return TimeUtils.timeAgo(System.currentTimeMillis() - millis);
    }

    @Test
    public void eachBand() {
        assertEquals("just now", ago(30_000L));
        assertEquals("A minute ago", ago(90_000L));
        assertEquals("49m ago", ago(49 * MINUTE + 30_000L));
        assertEquals("An hour ago", ago(89 * MINUTE));
        assertEquals("1h ago", ago(100 * MINUTE));
        assertEquals("23h ago", ago(23 * HOUR + 30 * MINUTE));
        assertEquals("Yesterday", ago(47 * HOUR));
        assertEquals("3 days ago", ago(3 * 24 * HOUR + 12 * HOUR));
    }

    @Test
    public void secondsAreReadAsSecondsAndMillisecondsAsMilliseconds() {
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * MINUTE;
        assertEquals("5m ago", TimeUtils.timeAgo(fiveMinutesAgo / 1000));
        assertEquals("5m ago", TimeUtils.timeAgo(fiveMinutesAgo));
    }

    @Test
    public void futureAndNonPositiveTimesAreJustNow() {
        assertEquals("just now", TimeUtils.timeAgo(System.currentTimeMillis() + 3 * HOUR));
        assertEquals("just now", TimeUtils.timeAgo(0));
    }
}
