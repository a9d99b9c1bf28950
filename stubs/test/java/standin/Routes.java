package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import security.HeaderEncoder;

/**
 * Stand-in for the outside services the app calls: the routes of {@link StandIn} and their
 * handlers. Every answer is computed from the request and data.json (trains, PNRs, posts, ...).
 * Routing uses the method and what the app writes plainly: relative paths, literals, bodies.
 */
public final class Routes {

    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    final JSONObject data;
    private final JSONObject trains, stations;
    private final SecureRandom random = new SecureRandom();
    private volatile String captcha;
    /** When not 0, every request is answered with this status and no JSON (see Host.failWith). */
    volatile int failWith;
    private byte[] placeholder;

    public Routes(JSONObject data) throws JSONException {
        this.data = data;
        trains = data.getJSONObject("trains");
        stations = data.getJSONObject("stations");
    }

    /** The code of the last captcha issued, as the log shows it. */
    public String lastCaptcha() {
        return captcha;
    }

    Response dispatch(StandIn.Request r) {
        if (failWith != 0) {
            return new Response(failWith, "text/plain", "Failed".getBytes(StandardCharsets.UTF_8));
        }
        try {
            return route(r);
        } catch (Exception e) {
            e.printStackTrace();
            return new Response(500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Response route(StandIn.Request r) throws Exception {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (get && p.equals("/enquiry/captchaDraw.png")) {
            return captcha();
        }
        if (get && p.equals("/enquiry/pnrEnquiry")) {
            return json(pnrEnquiry(r.param("pnr"), r.param("captcha")));
        }
        if (post && p.equals("/services/enquiry")) {
            return enquiry(r);
        }
        if (post && p.endsWith("/services/predictScrapedPnr")) {
            return json(predictPnr(new JSONObject(r.text())));
        }
        if (post && p.endsWith("/N")) {
            return json(availability(r.form()));
        }
        if (post && p.endsWith("/trains")) {
            return json(trainsBetween(r.form()));
        }
        if (get && p.equals("/services/fare")) {
            return json(fare(r.param("origin"), r.param("dest"), r.param("tcode")));
        }
        if (get && p.equals("/api/trains/livestatusall")) {
            return json(liveStatus(r.param("trainno"), r.param("doj")));
        }
        if (get && p.startsWith("/blogger/v3/blogs/") && p.endsWith("/posts/")) {
            return json(posts(r.param("pageToken")));
        }
        if (get && (p.endsWith(".png") || p.endsWith(".jpg"))) {
            return new Response(200, "image/png", placeholder());
        }
        for (String file : new String[]{"version_file", "next_version_file"}) {
            JSONObject version = data.getJSONObject(file);
            if (get && r.url.equals(version.getString("url"))) {
                return json(new JSONObject().put("version", version.getString("version"))
                        .put("wt_new", version.getJSONArray("wt_new")));
            }
        }
        // TrainApi's relative "{number}?key=" and the literal "/services/train/<number>"
        if (get && p.matches(".*/\\d+")) {
            return json(route(p.substring(p.lastIndexOf('/') + 1)));
        }
        // The popular-trains list: its whole URL is hidden, so it is the GET without a query
        // that no route above matches.
        if (get && r.query == null) {
            return json(popularTrains());
        }
        return new Response(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static Response json(JSONObject body) {
        return new Response(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- the data ----

    private JSONArray stops(JSONObject train) throws JSONException {
        return train.getJSONArray("stops");
    }

    private int stopIndex(JSONObject train, String code) throws JSONException {
        JSONArray stops = stops(train);
        for (int i = 0; i < stops.length(); i++) {
            if (stops.getJSONArray(i).getString(0).equals(code)) {
                return i;
            }
        }
        return -1;
    }

    private String name(String code) {
        return stations.optString(code, code);
    }

    /** Minutes from midnight of the start day: the departure (or the arrival at the end), or the arrival (or the departure at the start). */
    private static int minutes(JSONArray stop, boolean departure) throws JSONException {
        int field = departure ? (stop.isNull(4) ? 3 : 4) : (stop.isNull(3) ? 4 : 3);
        LocalTime time = LocalTime.parse(stop.getString(field));
        return (stop.getInt(2) - 1) * 1440 + time.getHour() * 60 + time.getMinute();
    }

    private static int halt(JSONArray stop) throws JSONException {
        return stop.isNull(3) || stop.isNull(4) ? 0 : minutes(stop, true) - minutes(stop, false);
    }

    private static boolean runs(JSONObject train, LocalDate day) throws JSONException {
        return train.getString("doo").charAt(day.getDayOfWeek().getValue() - 1) == 'Y';
    }

    /** The delay of the run that started on that day, or null when there was no run. */
    private static Integer delay(JSONObject train, LocalDate start) throws JSONException {
        if (!runs(train, start)) {
            return null;
        }
        // Delays are read by days ago: delays[0] is the run that started today and delays[1]
        // yesterday's. A start past the end of the list, or in the future, counts as on time, and
        // a null entry as a run that did not happen, rather than coming from live data.
        long daysAgo = ChronoUnit.DAYS.between(start, LocalDate.now());
        JSONArray delays = train.getJSONArray("delays");
        if (daysAgo < 0 || daysAgo >= delays.length()) {
            return 0;
        }
        return delays.isNull((int) daysAgo) ? null : delays.getInt((int) daysAgo);
    }

    private long fare(int distance, String cls, String quota) throws JSONException {
        double rate = data.getJSONObject("classes").getJSONObject(cls).getDouble("rate");
        // A quota missing from data.json multiplies by 1.0; 300 km at rate 1.2 in a quota with
        // factor 1.5 comes to round(540) = 540.
        return Math.round(distance * rate * data.getJSONObject("quotas").optDouble(quota, 1.0));
    }

    private int distance(JSONObject train, int from, int to) throws JSONException {
        return Math.abs(stops(train).getJSONArray(to).getInt(1) - stops(train).getJSONArray(from).getInt(1));
    }

    private static String late(int minutes) {
        return minutes == 0 ? "RT" : String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    // ---- the handlers ----

    JSONObject route(String number) throws JSONException {
        JSONObject train = trains.optJSONObject(number);
        if (train == null) {
            return new JSONObject().put("message", "Train not found");
        }
        JSONArray stops = stops(train), schedule = new JSONArray();
        for (int i = 0; i < stops.length(); i++) {
            JSONArray s = stops.getJSONArray(i);
            schedule.put(new JSONObject().put("sname", name(s.getString(0))).put("scode", s.getString(0))
                    .put("distance", s.getInt(1)).put("day", s.getInt(2))
                    .put("arrive", s.isNull(3) ? "null" : s.getString(3))
                    .put("depart", s.isNull(4) ? "null" : s.getString(4))
                    .put("halt", String.format(Locale.US, "%02d:00", halt(s))));
        }
        JSONArray first = stops.getJSONArray(0), last = stops.getJSONArray(stops.length() - 1);
        JSONObject route = new JSONObject().put("train_code", number).put("short_name", train.getString("name"))
                .put("count", stops.length()).put("duration", String.valueOf(minutes(last, false) - minutes(first, true)))
                .put("class", train.getString("classes")).put("doo", train.getString("doo")).put("schedule", schedule);
        return new JSONObject().put("message", "OK").put("origin_name", name(first.getString(0)))
                .put("dest_name", name(last.getString(0))).put("routes", new JSONArray().put(route));
    }

    JSONObject availability(Map<String, String> form) throws JSONException {
        String number = form.get("trainNumber"), cls = form.get("class");
        JSONObject train = trains.optJSONObject(String.valueOf(number));
        if (train == null) {
            return new JSONObject().put("errorMessage", "Train " + number + " does not exist");
        }
        if (!List.of(train.getString("classes").split(":")).contains(cls)) {
            return new JSONObject().put("errorMessage", "Class " + cls + " is not available in train " + number);
        }
        int from = stopIndex(train, form.get("source")), to = stopIndex(train, form.get("destination"));
        if (from < 0 || to < 0) {
            String code = from < 0 ? form.get("source") : form.get("destination");
            return new JSONObject().put("errorMessage", "Station " + code + " is not on the route of train " + number);
        }
        if (to <= from) {
            return new JSONObject().put("errorMessage", "Train " + number + " does not go from " + form.get("source") + " to " + form.get("destination"));
        }
        if (!data.getJSONObject("quotas").has(String.valueOf(form.get("quota")))) {
            return new JSONObject().put("errorMessage", "Invalid quota " + form.get("quota"));
        }
        LocalDate doj = LocalDate.parse(form.get("doj"), DateTimeFormatter.BASIC_ISO_DATE);
        if (!runs(train, doj)) {
            return new JSONObject().put("errorMessage", "Train " + number + " does not run on " + doj.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
        int seats = train.getJSONObject("seats").getInt(cls);
        JSONArray days = new JSONArray();
        for (LocalDate day = doj; days.length() < 6; day = day.plusDays(1)) {
            if (runs(train, day)) {
                // Seats are made up rather than booked: the asked day has the class's seat count
                // and each later day five more. From 0 it is RAC, below -19 the waiting list, so a
                // count of -22 shows WL 3 and, a day later, -17 shows RAC 18.
                int left = seats + 5 * (int) ChronoUnit.DAYS.between(doj, day);
                String status = left > 0 ? String.format(Locale.US, "AVAILABLE-%04d", left)
                        : left > -20 ? "RAC " + (1 - left) : "WL " + (-19 - left);
                days.put(new JSONObject().put("availablityDate",
                        day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear()).put("availablityStatus", status));
            }
        }
        return new JSONObject().put("trainName", train.getString("name"))
                .put("totalFare", fare(distance(train, from, to), cls, form.get("quota"))).put("avlDayList", days);
    }

    JSONObject trainsBetween(Map<String, String> form) throws JSONException {
        String src = form.get("srcStn"), dst = form.get("destStn");
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("hh:mm", Locale.US), meridiem = DateTimeFormatter.ofPattern("a", Locale.US);
        String[] weekdays = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        JSONArray list = new JSONArray();
        for (String number : (Iterable<String>) trains::keys) {
            JSONObject train = trains.getJSONObject(number);
            int from = stopIndex(train, src), to = stopIndex(train, dst);
            if (from < 0 || to <= from) {
                continue;
            }
            int departs = minutes(stops(train).getJSONArray(from), true), arrives = minutes(stops(train).getJSONArray(to), false);
            LocalTime dep = LocalTime.MIDNIGHT.plusMinutes(departs), arr = LocalTime.MIDNIGHT.plusMinutes(arrives);
            JSONObject item = new JSONObject().put("trainNumber", number).put("trainName", train.getString("name"))
                    .put("frmStnCode", src).put("toStnCode", dst).put("frmStnName", name(src)).put("toStnName", name(dst))
                    .put("departureTime12hFormat", dep.format(clock)).put("departureMeridiem", dep.format(meridiem))
                    .put("arrivalTime12hFormat", arr.format(clock)).put("arrivalMeridiem", arr.format(meridiem))
                    .put("durationHours", String.valueOf((arrives - departs) / 60))
                    .put("durationMinutes", String.valueOf((arrives - departs) % 60))
                    .put("avlClasses", new JSONArray(List.of(train.getString("classes").split(":"))));
            for (int d = 0; d < 7; d++) {
                item.put("running" + weekdays[d], String.valueOf(train.getString("doo").charAt(d)));
            }
            list.put(item);
        }
        return new JSONObject().put("trainBtwnStnsList", list);
    }

    JSONObject fare(String origin, String dest, String number) throws JSONException {
        JSONObject train = trains.optJSONObject(String.valueOf(number));
        int from = train == null ? -1 : stopIndex(train, origin), to = train == null ? -1 : stopIndex(train, dest);
        if (from < 0 || to <= from) { // no such journey on this train: not on it, or not in its direction
            return new JSONObject().put("success", false);
        }
        JSONObject fares = new JSONObject();
        for (String cls : train.getString("classes").split(":")) {
            int km = distance(train, from, to);
            fares.put(cls, new JSONObject().put("GN", fare(km, cls, "GN")).put("TQ", fare(km, cls, "TQ")));
        }
        return new JSONObject().put("success", true).put("fare", fares);
    }

    JSONObject liveStatus(String number, String doj) throws JSONException {
        JSONObject train = trains.optJSONObject(String.valueOf(number));
        if (train == null) {
            return new JSONObject().put("terminated", false).put("Error", "Train " + number + " does not exist");
        }
        LocalDate start = LocalDate.parse(doj, DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault()));
        Integer delay = start.isAfter(LocalDate.now()) ? null : delay(train, start);
        if (delay == null) {
            return new JSONObject().put("terminated", false).put("Error", "Train not started on this date");
        }
        DateTimeFormatter iso = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
        LocalDateTime now = LocalDateTime.now(), midnight = start.atStartOfDay();
        JSONArray stops = stops(train), stations = new JSONArray();
        int current = 0;
        boolean departed = false;
        for (int i = 0; i < stops.length(); i++) {
            JSONArray s = stops.getJSONArray(i);
            // Every stop gets the run's one delay added to its schedule, so delayArr and delayDep
            // are equal everywhere, and the current station is the last whose time has passed; a
            // train 30 minutes late that is due at 10:00 counts as there from 10:30.
            LocalDateTime arr = s.isNull(3) ? null : midnight.plusMinutes(minutes(s, false) + delay);
            LocalDateTime dep = s.isNull(4) ? null : midnight.plusMinutes(minutes(s, true) + delay);
            boolean reached = !now.isBefore(arr != null ? arr : dep), left = dep != null && !now.isBefore(dep);
            if (reached) {
                current = i;
                departed = left;
            }
            stations.put(new JSONObject().put("stnCodeName", name(s.getString(0))).put("stnCode", s.getString(0))
                    .put("schArrTime", s.isNull(3) ? "" : s.getString(3)).put("schDepTime", s.isNull(4) ? "" : s.getString(4))
                    .put("actArr", arr == null ? "" : arr.format(HH_MM)).put("actDep", dep == null ? "" : dep.format(HH_MM))
                    .put("actArrDate", arr == null ? "" : arr.format(iso)).put("actDepDate", dep == null ? "" : dep.format(iso))
                    .put("dayCnt", String.valueOf(s.getInt(2) - 1)).put("haltMinutes", String.valueOf(halt(s)))
                    .put("distance", String.valueOf(s.getInt(1))).put("delayArr", String.valueOf(delay))
                    .put("delayDep", String.valueOf(delay)).put("dep", left).put("travelled", reached));
        }
        boolean terminated = current == stops.length() - 1;
        return new JSONObject().put("terminated", terminated).put("Error", JSONObject.NULL)
                .put("curStn", stops.getJSONArray(current).getString(0))
                .put("cncldFrmStn", JSONObject.NULL).put("cncldToStn", JSONObject.NULL)
                .put("totalLateMins", String.valueOf(delay)).put("departed", String.valueOf(departed))
                .put("lastUpdated", new SimpleDateFormat("dd MMM yyyy hh:mm").format(new Date()))
                .put("distanceCovered", stops.getJSONArray(current).getInt(1)).put("stations", stations);
    }

    JSONObject posts(String pageToken) throws JSONException {
        JSONArray all = data.getJSONArray("posts"), items = new JSONArray();
        // Page tokens are "page" plus the next post's index, not opaque strings as in Blogger:
        // with 12 posts and 5 per page the tokens are page5 and page10, and the last page has
        // none.
        int start = pageToken == null ? 0 : Integer.parseInt(pageToken.substring("page".length()));
        int end = Math.min(all.length(), start + data.getInt("posts_per_page"));
        for (int i = start; i < end; i++) {
            items.put(all.getJSONObject(i));
        }
        JSONObject page = new JSONObject().put("items", items);
        return end < all.length() ? page.put("nextPageToken", "page" + end) : page;
    }

    JSONObject popularTrains() throws JSONException {
        JSONArray popular = data.getJSONArray("popular"), list = new JSONArray();
        for (int i = 0; i < popular.length(); i++) {
            JSONObject train = trains.getJSONObject(popular.getString(i));
            String origin = stops(train).getJSONArray(0).getString(0);
            String dest = stops(train).getJSONArray(stops(train).length() - 1).getString(0);
            list.put(new JSONObject().put("code", popular.getString(i)).put("name", train.getString("name"))
                    .put("origin_code", origin).put("dest_code", dest).put("origin_city", name(origin)).put("dest_city", name(dest)));
        }
        return new JSONObject().put("success", true).put("error", "").put("data", list);
    }

    // ---- PNR: captcha, the booking a scraper sees, and the prediction built from it ----

    private synchronized Response captcha() throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            code.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        // One captcha serves all callers: each new image replaces the code, so pnrEnquiry checks
        // an answer against the latest image issued to anyone, not one tied to a session, and the
        // code is printed for tests to read.
        captcha = code.toString();
        System.out.println("captcha issued: " + captcha);
        BufferedImage image = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 150, 50);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(150), random.nextInt(50), random.nextInt(150), random.nextInt(50));
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(captcha, 18, 36);
        g.dispose();
        return new Response(200, "image/png", png(image));
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            placeholder = png(image);
        }
        return placeholder;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    JSONObject pnrEnquiry(String pnr, String answer) throws JSONException {
        if (captcha == null || !captcha.equals(answer)) {
            return new JSONObject().put("errorMessage", "Captcha not matched");
        }
        JSONObject booking = data.getJSONObject("pnrs").optJSONObject(String.valueOf(pnr));
        if (booking == null) {
            return new JSONObject().put("errorMessage", "PNR " + pnr + " is not valid");
        }
        JSONObject train = trains.getJSONObject(booking.getString("train"));
        int from = stopIndex(train, booking.getString("from")), to = stopIndex(train, booking.getString("to"));
        // The journey day is not stored but counted from today by the booking's day offset, so a
        // PNR stays the same number of days from now on every run; the chart counts as prepared
        // from four hours before departure at the boarding stop.
        LocalDate day = LocalDate.now().plusDays(booking.getInt("day"));
        LocalDateTime departs = day.atTime(LocalTime.parse(stops(train).getJSONArray(from).getString(4)));
        JSONArray pax = booking.getJSONArray("pax"), passengers = new JSONArray();
        for (int i = 0; i < pax.length(); i++) {
            passengers.put(new JSONObject().put("passengerSerialNumber", i + 1)
                    .put("bookingStatus", pax.getJSONArray(i).getString(0)).put("currentStatus", pax.getJSONArray(i).getString(1)));
        }
        // The fare is the one-passenger fare times the passenger count: 500 km at rate 0.5 with
        // quota factor 1.0 for three passengers gives 250 × 3 = 750.
        long fare = fare(distance(train, from, to), booking.getString("class"), booking.getString("quota")) * pax.length();
        return new JSONObject().put("pnrNumber", pnr).put("trainNumber", booking.getString("train"))
                .put("trainName", train.getString("name")).put("dateOfJourney", day.toString())
                .put("boardingPoint", booking.getString("from")).put("reservationUpto", booking.getString("to"))
                .put("journeyClass", booking.getString("class")).put("quota", booking.getString("quota"))
                .put("bookingFare", fare).put("chartStatus",
                        LocalDateTime.now().isBefore(departs.minusHours(4)) ? "Chart Not Prepared" : "Chart Prepared")
                .put("passengerList", passengers);
    }

    JSONObject predictPnr(JSONObject request) throws JSONException {
        String pnr = request.optString("pnr");
        JSONObject all = request.optJSONObject("all_data");
        // Only a PNR listed in data.json whose scraped all_data carries the same pnrNumber gets a
        // prediction; any other request gets the not-valid message.
        if (!data.getJSONObject("pnrs").has(pnr) || all == null || !pnr.equals(all.optString("pnrNumber"))) {
            return new JSONObject().put("message", "PNR " + pnr + " is not valid");
        }
        JSONObject train = trains.getJSONObject(all.getString("trainNumber"));
        String cls = all.getString("journeyClass"), quota = all.getString("quota");
        JSONArray fromStop = stops(train).getJSONArray(stopIndex(train, all.getString("boardingPoint")));
        JSONArray toStop = stops(train).getJSONArray(stopIndex(train, all.getString("reservationUpto")));
        LocalDateTime departs = LocalDate.parse(all.getString("dateOfJourney")).atTime(LocalTime.parse(fromStop.getString(4)));
        JSONArray list = all.getJSONArray("passengerList"), passengers = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            passengers.put(new JSONObject().put("booking_status", list.getJSONObject(i).getString("bookingStatus") + ", " + quota)
                    .put("current_status", list.getJSONObject(i).getString("currentStatus")));
        }
        boolean chart = all.getString("chartStatus").equals("Chart Prepared");
        DateTimeFormatter hours = DateTimeFormatter.ofPattern("H:mm");
        // Cancellation charges are the class's fixed cancel amount per passenger, so two
        // passengers at 30 each give 60; the chart time is always departure minus four hours.
        JSONObject pnrData = new JSONObject().put("pnr", pnr).put("train_code", all.getString("trainNumber"))
                .put("train_name", train.getString("name"))
                .put("travel_date", departs.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("fare", all.getLong("bookingFare"))
                .put("trip_distance", Math.abs(toStop.getInt(1) - fromStop.getInt(1)))
                .put("refund", new JSONObject().put("cancellation_charges",
                        data.getJSONObject("classes").getJSONObject(cls).getInt("cancel") * list.length()))
                .put("depart_time", LocalTime.parse(fromStop.getString(4)).format(hours))
                .put("arrive_time", LocalTime.parse(toStop.getString(3)).format(hours))
                .put("day_offset", toStop.getInt(2) - fromStop.getInt(2))
                .put("from", fromStop.getString(0)).put("to", toStop.getString(0))
                .put("from_full", name(fromStop.getString(0))).put("to_full", name(toStop.getString(0)))
                .put("class", cls).put("initial_passenger", passengers).put("chart_prepared", chart)
                .put("chart_prep_time", (chart ? "Chart prepared at <b>" : "Chart will be prepared at <b>")
                        + departs.minusHours(4).format(DateTimeFormatter.ofPattern("dd MMM, HH:mm", Locale.US)) + "</b>")
                .put("initial_checked", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")));
        return new JSONObject().put("message", "OK").put("pnr_data", pnrData);
    }

    // ---- the enquiry protocol (security.HeaderEncoder, in reverse) ----

    private Response enquiry(StandIn.Request r) throws JSONException {
        boolean signed = false;
        for (String[] h : r.headers) {
            if (h[0].regionMatches(true, 0, "meta", 0, 4) && h[1].equals(HeaderEncoder.buildMetaValue(h[0].substring(4)))) {
                signed = true;
            }
        }
        Map<String, String> query = null;
        try {
            query = StandIn.params(HeaderEncoder.decrypt("YOUR_REQUEST_KEY", "YOUR_REQUEST_IV",
                    new JSONObject(r.text()).getString("jsonIn")));
        } catch (RuntimeException | JSONException e) {
            signed = false;
        }
        if (!signed) {
            return new Response(403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
        }
        String subService = String.valueOf(query.get("subService"));
        if (subService.equals("TrainsAtStationJson")) {
            String reply = HeaderEncoder.encrypt("AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER",
                    stationBoard(query.get("jStation"), Integer.parseInt(query.get("nHr"))).toString());
            return json(new JSONObject().put("jsonIn", Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8))));
        }
        if (subService.equals("ExceptionalTrains")) {
            String reply = HeaderEncoder.encrypt("YOUR_AES_KEY", "YOUR_AES_IV",
                    exceptionalTrains(String.valueOf(query.get("excpType")).split("#")[0]).toString());
            return json(new JSONObject().put("jsonIn", HeaderEncoder.toHex(reply.getBytes(StandardCharsets.UTF_8))));
        }
        return new Response(404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    JSONObject stationBoard(String code, int hours) throws JSONException {
        LocalDateTime now = LocalDateTime.now(), until = now.plusHours(hours);
        List<Object[]> rows = new ArrayList<>();
        for (String number : (Iterable<String>) trains::keys) {
            JSONObject train = trains.getJSONObject(number);
            int at = stopIndex(train, code);
            if (at < 0) {
                continue;
            }
            JSONArray stops = stops(train), s = stops.getJSONArray(at);
            JSONArray first = stops.getJSONArray(0), last = stops.getJSONArray(stops.length() - 1);
            // runs that started from yesterday-but-two to tomorrow can be at the station now
            for (int daysAgo = -1; daysAgo <= 3; daysAgo++) {
                LocalDate start = LocalDate.now().minusDays(daysAgo);
                Integer delay = delay(train, start);
                LocalDateTime midnight = start.atStartOfDay();
                LocalDateTime expected = delay == null ? null : midnight.plusMinutes(minutes(s, true) + delay);
                // Only runs expected to leave here between now and nHr hours on are listed, sorted
                // by that time. The delay is shown as "RT" when zero, otherwise as hours and
                // minutes, so 75 gives "01:15".
                if (expected == null || expected.isBefore(now) || expected.isAfter(until)) {
                    continue;
                }
                String lateText = late(delay);
                rows.add(new Object[]{expected, new JSONObject().put("TrainNumber", number).put("TrainName", train.getString("name"))
                        .put("SourceName", name(first.getString(0))).put("Source", first.getString(0))
                        .put("DestinationName", name(last.getString(0))).put("Destination", last.getString(0))
                        .put("STA", s.isNull(3) ? "--" : s.getString(3)).put("STD", s.isNull(4) ? "--" : s.getString(4))
                        .put("ETA", s.isNull(3) ? "--" : midnight.plusMinutes(minutes(s, false) + delay).format(HH_MM))
                        .put("ETD", s.isNull(4) ? "--" : expected.format(HH_MM))
                        .put("DelayArr", lateText).put("DelayDep", lateText)});
            }
        }
        rows.sort(Comparator.comparing(row -> (LocalDateTime) row[0]));
        JSONArray list = new JSONArray();
        for (Object[] row : rows) {
            list.put(row[1]);
        }
        String alert = rows.isEmpty() ? "No trains at " + name(code) + " in the next " + hours + " hours" : "";
        return new JSONObject().put("AlertMsg", alert).put("TotalTrains", String.valueOf(rows.size()))
                .put("NextHr", String.valueOf(hours)).put("TrainsAtStation", list);
    }

    JSONObject exceptionalTrains(String type) throws JSONException {
        JSONArray numbers = data.getJSONObject("exceptional").optJSONArray(type);
        if (numbers == null || numbers.length() == 0) {
            return new JSONObject().put("AlertMsg", "No exceptional trains today");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < numbers.length(); i++) {
            JSONObject train = trains.getJSONObject(numbers.getString(i));
            String origin = stops(train).getJSONArray(0).getString(0);
            String dest = stops(train).getJSONArray(stops(train).length() - 1).getString(0);
            list.put(new JSONObject().put("TrainNumber", numbers.getString(i)).put("TrainName", train.getString("name"))
                    .put("SourceName", name(origin)).put("Source", origin).put("DestinationName", name(dest)).put("Destination", dest));
        }
        return new JSONObject().put("AlertMsg", "")
                .put("ExcpStartDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.getDefault())))
                .put("ExcpTrains", list);
    }
}
