/*
 * Stand-in for the train-information site the app reads (not the real site): a small HTTP server on
 * 127.0.0.1 that answers the app's config, JSON lists and scraped pages from the data file
 * trainsite.json, in the page structure the app's parsers expect. Nothing is canned:
 * every answer is built from that data and the request's inputs; an unknown train, station or PNR
 * gets the "nothing found" page (the frame with its result blocks empty).
 */
package site;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class TrainSite {

    // ---- the data file's shape (filled by Gson) ----

    static class Station { String code, name; }

    static class Stop { String station, arr, dep, pf; int halt, km, day; }

    static class Train { String number, name, type; List<String> runDays, classes; int delay; List<Stop> stops; }

    static class FareClass { String code, name, coach; double perKm; boolean tatkal; int coaches; }

    static class Factors { double tatkal, child, seniorMale, seniorFemale; }

    static class Passenger { String booking, current; }

    static class Pnr { String pnr, train, from, to, cls; int dayOffset; List<Passenger> passengers; }

    static class Category { String name; List<String> stations, trains; }

    static class Event { String train, from, to, reason; int dayOffset, byMinutes; List<String> via; }

    static class App { String title; }

    static class Doc { String title; List<String> lines; }

    static class Data {
        List<Station> stations;
        List<Train> trains;
        List<FareClass> fareClasses;
        Factors fareFactors;
        List<Pnr> pnrs;
        Category importantStations;
        List<Category> trainCategories;
        List<String> coachLayouts;
        List<Event> cancelled, partiallyCancelled, rescheduled, diverted;
        List<App> apps;
        Map<String, Doc> documents;
        Map<String, String> ads;
    }

    // ---- paths (the config's *_label values are these, relative to tr_mainurl) ----

    static final String CONFIG = "Sample/getMainDataV1.2.php";
    static final String TRAIN_LIST = "Sample/trainList.json";
    static final String STATION_LIST = "Sample/stationList.json";
    static final String ROUTE_1 = "Sample/route/";
    static final String ROUTE_2 = ".json";
    static final String COACH_PDF = "Sample/coachLayout/";
    static final String STATIONS = "trains-at-station.php";
    static final String BETWEEN = "trains-between-stations.php";
    static final String FARE = "fare-enquiry.php";
    static final String RUNNING = "running-status.php";
    static final String PLATFORM = "platform-enquiry.php";
    static final String CONNECTED = "stations-directly-connected.php";
    static final String TIME_TABLE = "time-table.php";
    static final String COACH = "coach-layout.php";
    static final String PNR = "pnr-status.php";
    static final String IMPORTANT = "important-stations-and-trains.php";
    static final String CANCELLED = "cancelled-trains.php";
    static final String DIVERTED = "diverted-trains.php";
    static final String SEATS = "seat-availability.php";
    static final String REFUND = "docs/refund-rules.pdf";
    static final String MEAL = "docs/meal-charges.pdf";
    static final String PRIVACY = "privacy-policy.php";
    static final String LOGO = "img/app";
    static final String APP_PAGE = "apps/";

    // the exact class attributes the app's selectors compare
    static final String W1 = "ir-content-widget white-bg  ir-overflow-hidden";
    static final String W2 = "panel panel-default ir-content-widget white-bg no-padding ir-overflow-hidden";
    static final String PH = "panel-heading ir-position-relative";
    static final String TITLE_WIDGET = "ir-content-widget ten-padding white-bg ir-overflow-hidden";

    static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    static final String[] DAY_HEADERS = {"S", "M", "T", "W", "T", "F", "S"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    private static String baseUrl;
    private static Data data;

    /**
     * Starts the server once (per class loader) on a free port and returns its base URL,
     * "http://127.0.0.1:PORT/"; later calls return the running one.
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            return baseUrl;
        }
        try (InputStream in = TrainSite.class.getResourceAsStream("/trainsite.json")) {
            if (in == null) {
                throw new IllegalStateException("trainsite.json is not on the class path");
            }
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", TrainSite::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "train-site");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the server's own dispatcher thread is a daemon too
            // and never keeps a test JVM alive
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("train site did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        new CountDownLatch(1).await();
    }

    // ---- dispatch ----

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> in = params(ex);
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.equals(CONFIG)) {
                json(ex, config());
            } else if (path.equals(TRAIN_LIST)) {
                json(ex, trainList());
            } else if (path.equals(STATION_LIST)) {
                json(ex, stationList());
            } else if (path.startsWith(ROUTE_1) && path.endsWith(ROUTE_2)) {
                json(ex, routeList(path.substring(ROUTE_1.length(), path.length() - ROUTE_2.length())));
            } else if (path.equals(STATIONS)) {
                html(ex, trainsAtStation(in.get("station_code")));
            } else if (path.equals(BETWEEN)) {
                html(ex, trainsBetween(in.get("from_station_code"), in.get("to_station_code")));
            } else if (path.equals(FARE)) {
                html(ex, fareEnquiry(in.get("train_no"), in.get("from_station_code"), in.get("to_station_code")));
            } else if (path.equals(RUNNING)) {
                html(ex, runningStatus(in.get("train_no"), in.get("run_day")));
            } else if (path.equals(PLATFORM)) {
                html(ex, platformEnquiry(in.get("train_no"), in.get("from_station_code")));
            } else if (path.equals(CONNECTED)) {
                html(ex, connectedStations(in.get("station_code")));
            } else if (path.equals(TIME_TABLE)) {
                html(ex, timeTable(in.get("train_no")));
            } else if (path.equals(COACH)) {
                html(ex, coachLayoutMenu());
            } else if (path.equals(PNR)) {
                html(ex, pnrStatus(in.get("pnr_no")));
            } else if (path.equals(IMPORTANT)) {
                html(ex, importantStationsAndTrains());
            } else if (path.equals(CANCELLED)) {
                html(ex, cancelledTrains());
            } else if (path.equals(DIVERTED)) {
                html(ex, divertedTrains());
            } else if (path.equals(SEATS)) {
                html(ex, seatAvailability());
            } else if (path.equals(PRIVACY)) {
                html(ex, privacyPolicy());
            } else if (path.equals(REFUND) || path.equals(MEAL)) {
                Doc doc = data.documents.get(path.equals(REFUND) ? "refund" : "meal");
                send(ex, 200, "application/pdf", pdf(doc.title, doc.lines));
            } else if (path.startsWith(COACH_PDF) && path.endsWith(".pdf") && coachIndex(path) >= 0) {
                String name = data.coachLayouts.get(coachIndex(path));
                send(ex, 200, "application/pdf", pdf("Coach Layout : " + name, coachLines(name)));
            } else if (path.startsWith(LOGO) && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith(APP_PAGE)) {
                html(ex, appPage(path.substring(APP_PAGE.length())));
            } else {
                send(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>No such page.</p>")
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** Query string and (for POST) the form-encoded body, merged. */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> map = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8").trim());
            }
        }
        return map;
    }

    private static void html(HttpExchange ex, String page) throws Exception {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, Object value) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- config and JSON lists ----

    private static Map<String, Object> config() {
        Map<String, Object> c = new LinkedHashMap<>(data.ads);
        c.put("tr_mainurl", baseUrl);
        c.put("tr_privacyurl", baseUrl + PRIVACY);
        c.put("tr_fromstationList1", ROUTE_1);
        c.put("tr_fromstationList2", ROUTE_2);
        c.put("tr_trainList", TRAIN_LIST);
        c.put("tr_stationList", STATION_LIST);
        c.put("tr_seatavailibility_label", baseUrl + SEATS);
        c.put("tr_meal_label", baseUrl + MEAL);
        c.put("tr_cancelledTrain_label", baseUrl + CANCELLED);
        c.put("tr_divertedTrain_label", baseUrl + DIVERTED);
        c.put("tr_refund_label", baseUrl + REFUND);
        c.put("pnr_status_label", PNR);
        c.put("train_running_status_label", RUNNING);
        c.put("stations_label", STATIONS);
        c.put("important_stations_and_trains_label", IMPORTANT);
        c.put("stations_directly_connected_label", CONNECTED);
        c.put("trains_between_stations_label", BETWEEN);
        c.put("coach_layout_label", COACH);
        c.put("fare_enquiry_label", FARE);
        c.put("train_platform_enquiry_label", PLATFORM);
        c.put("train_time_table_label", TIME_TABLE);
        List<Map<String, String>> apps = new ArrayList<>();
        for (int i = 0; i < data.apps.size(); i++) {
            Map<String, String> app = new LinkedHashMap<>();
            app.put("title", data.apps.get(i).title);
            app.put("logo", baseUrl + LOGO + i + ".png");
            app.put("link", baseUrl + APP_PAGE + i);
            apps.add(app);
        }
        c.put("appsData", apps);
        return c;
    }

    private static Map<String, String> item(String label, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("label", label);
        m.put("value", value);
        return m;
    }

    private static List<Map<String, String>> trainList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Train t : data.trains) {
            list.add(item(t.name + " (" + t.number + ")", t.number));
        }
        return list;
    }

    private static List<Map<String, String>> stationList() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Station s : data.stations) {
            list.add(item(nameCode(s.code), s.code));
        }
        return list;
    }

    /**
     * A train's route, labels "Station Name CODE" (the form spinners cut the code out of the label and
     * show it beside the name); an unknown train gives an empty list.
     */
    private static List<Map<String, String>> routeList(String number) {
        List<Map<String, String>> list = new ArrayList<>();
        Train t = train(number);
        if (t != null) {
            for (Stop s : t.stops) {
                list.add(item(station(s.station).name + " " + s.station, s.station));
            }
        }
        return list;
    }

    // ---- the scraped pages ----

    /** Trains calling at a station: col-1[1] W1 (2nd h2 = title), col-1[3] W2 with the table. */
    private static String trainsAtStation(String code) {
        Station st = station(code);
        if (st == null) {
            return nothingFound("Trains at Station", "No station found for the code given.");
        }
        List<String> head = new ArrayList<>(Arrays.asList("SNo.", "Train No", "Train Name", "Train Type",
                "Start Station Name & Code", "End Station Name & Code", "Scheduled Arrival Time",
                "Scheduled Departure Time", "Halt Time", "Platform Number", "Travel Class"));
        head.addAll(Arrays.asList(DAY_HEADERS));
        List<List<String>> rows = new ArrayList<>();
        for (Train t : data.trains) {
            int i = stopIndex(t, st.code);
            if (i < 0) {
                continue;
            }
            Stop s = t.stops.get(i);
            List<String> row = new ArrayList<>(Arrays.asList(String.valueOf(rows.size() + 1), t.number, t.name,
                    t.type, nameCode(first(t).station), nameCode(last(t).station), s.arr, s.dep, halt(s), s.pf,
                    String.join(",", t.classes)));
            row.addAll(dayFlags(t, s));
            rows.add(row);
        }
        String title = "Trains at " + nameCode(st.code);
        String[] blocks = new String[7];
        blocks[1] = w1("Trains at Station", title);
        blocks[3] = w2("<h2>" + esc(rows.size() + " trains call at " + nameCode(st.code)) + "</h2>", table(head, rows));
        return frame(title, "", blocks);
    }

    /** Trains from one station to another: col-1[0] title widget (h1), col-1[3] W2 table. */
    private static String trainsBetween(String from, String to) {
        Station a = station(from);
        Station b = station(to);
        if (a == null || b == null || a == b) {
            return nothingFound("Trains Between Stations", "No trains found between the stations given.");
        }
        List<String> head = new ArrayList<>(Arrays.asList("SNo.", "Train No", "Train Name", "Train Type",
                "From Station", "To Station", "Start Station Name & Code", "End Station Name & Code",
                "Scheduled Departure Time", "Scheduled Arrival Time", "Travel Time", "Travel Class",
                "Platform Number"));
        head.addAll(Arrays.asList(DAY_HEADERS));
        List<List<String>> rows = new ArrayList<>();
        for (Train t : data.trains) {
            int i = stopIndex(t, a.code);
            int j = stopIndex(t, b.code);
            if (i < 0 || j <= i) {
                continue;
            }
            Stop s = t.stops.get(i);
            Stop e = t.stops.get(j);
            List<String> row = new ArrayList<>(Arrays.asList(String.valueOf(rows.size() + 1), t.number, t.name,
                    t.type, nameCode(a.code), nameCode(b.code), nameCode(first(t).station),
                    nameCode(last(t).station), s.dep, e.arr, duration(departAt(s), arriveAt(e)),
                    String.join(",", t.classes), s.pf));
            row.addAll(dayFlags(t, s));
            rows.add(row);
        }
        String title = "Trains between " + nameCode(a.code) + " and " + nameCode(b.code);
        String[] blocks = new String[7];
        blocks[0] = "<div class=\"" + TITLE_WIDGET + "\"><h1>" + esc(title) + "</h1></div>";
        blocks[3] = w2("<h2>" + esc(rows.size() + " trains from " + a.name + " to " + b.name) + "</h2>", table(head, rows));
        return frame(title, "", blocks);
    }

    /** Fare enquiry: col-1[3] W2 train details (n, label, value rows), col-1[4] W2 fare table. */
    private static String fareEnquiry(String number, String from, String to) {
        Train t = train(number);
        int i = t == null ? -1 : stopIndex(t, from);
        int j = t == null ? -1 : stopIndex(t, to);
        if (t == null || i < 0 || j <= i) {
            return nothingFound("Fare Enquiry", "No fare found for the train and stations given.");
        }
        int km = t.stops.get(j).km - t.stops.get(i).km;
        List<List<String>> details = new ArrayList<>();
        String[][] pairs = {{"Train Number", t.number}, {"Train Name", t.name}, {"Train Type", t.type},
                {"From Station", nameCode(t.stops.get(i).station)}, {"To Station", nameCode(t.stops.get(j).station)},
                {"Distance (in Kms)", String.valueOf(km)}};
        for (String[] p : pairs) {
            details.add(Arrays.asList(String.valueOf(details.size() + 1), p[0], p[1]));
        }
        Factors f = data.fareFactors;
        List<List<String>> fares = new ArrayList<>();
        for (String code : t.classes) {
            FareClass c = fareClass(code);
            long adult = Math.round(c.perKm * km);
            fares.add(Arrays.asList(c.name + " (" + c.code + ")", String.valueOf(adult),
                    c.tatkal ? String.valueOf(Math.round(adult * f.tatkal)) : "",
                    String.valueOf(Math.round(adult * f.child)),
                    c.tatkal ? String.valueOf(Math.round(adult * f.child * f.tatkal)) : "",
                    String.valueOf(Math.round(adult * f.seniorMale)),
                    String.valueOf(Math.round(adult * f.seniorFemale))));
        }
        String[] blocks = new String[7];
        blocks[1] = w1("Fare Enquiry", "Fare of " + t.number + " " + t.name);
        blocks[3] = w2("<h2>Train Details</h2>", table(Arrays.asList("S. No.", "Detail", "Value"), details));
        blocks[4] = w2("<h2>" + esc("Fare from " + t.stops.get(i).station + " to " + t.stops.get(j).station) + "</h2>",
                table(Arrays.asList("Travel Class", "Adult", "Adult Tatkal", "Child", "Child Tatkal",
                        "Sr. Citizen Male", "Sr. Citizen Female"), fares));
        return frame("Fare Enquiry", "", blocks);
    }

    /**
     * Running status. Without a train number: the form, whose select#run_day offers the start days
     * ("0" today, "1" yesterday, ...). With one: col-1[1] W1 (3rd h2 > b = last position),
     * col-1[3] W2 detail table, col-1[4] W2 coach position, col-1[6] W2 status table.
     */
    private static String runningStatus(String number, String runDay) {
        LocalDate today = LocalDate.now();
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + RUNNING + "\">"
                + "<input type=\"text\" name=\"train_no\"><select id=\"run_day\" name=\"run_day\">");
        String[] names = {"Today", "Yesterday", "2 days ago", "3 days ago"};
        for (int d = 0; d < names.length; d++) {
            form.append("<option value=\"").append(d).append("\">").append(names[d]).append(" (")
                    .append(today.minusDays(d).format(DATE)).append(")</option>");
        }
        form.append("</select><input type=\"submit\" name=\"Submit\" value=\"Submit\"></form>");
        if (number == null) {
            return frame("Train Running Status", form.toString(), new String[7]);
        }
        Train t = train(number);
        if (t == null) {
            return nothingFound("Train Running Status", "No train found for the number given.");
        }
        int back = 0;
        try {
            back = Math.max(0, Integer.parseInt(runDay));
        } catch (Exception e) {
            // no or bad run_day: started today
        }
        LocalDate startDate = today.minusDays(back);
        List<List<String>> rows = new ArrayList<>();
        for (Stop s : t.stops) {
            rows.add(Arrays.asList(nameCode(s.station), s.arr, s.dep, clock(minutes(s.arr) + t.delay),
                    clock(minutes(s.dep) + t.delay), halt(s), s.pf, String.valueOf(s.km), lateEarly(t.delay)));
        }
        StringBuilder coaches = new StringBuilder("<div class=\"twenty-padding white-bg no-border no-shadow text-center\">");
        for (String coach : coaches(t)) {
            coaches.append("<div class=\"coach\">").append(esc(coach)).append("</div>");
        }
        coaches.append("</div>");
        String[] blocks = new String[7];
        blocks[1] = w1("Train Running Status", t.number + " " + t.name + " started on " + startDate.format(DATE),
                "Current Position : <b>" + esc(lastPosition(t, startDate)) + "</b>");
        blocks[3] = w2("<h2>Train Details</h2>", table(Arrays.asList("Train No.", "Train Name", "Start Station",
                "End Station", "Train Type", "Running Days"), Arrays.asList(Arrays.asList(t.number, t.name,
                nameCode(first(t).station), nameCode(last(t).station), t.type, String.join(",", days(t))))));
        blocks[4] = w2("<h2>Coach Position</h2>", coaches.toString());
        blocks[6] = w2("<h2>" + esc("Running Status of " + t.number + " started on " + startDate.format(DATE)) + "</h2>",
                table(Arrays.asList("Station Name & Code", "Scheduled Arrival Time", "Scheduled Departure Time",
                        "Actual Arrival Time", "Actual Departure Time", "Halt Time", "Platform Number",
                        "Distance (in Kms)", "Late / Early"), rows));
        return frame("Train Running Status", form.toString(), blocks);
    }

    /** Platform enquiry: col-1[3] W2 table with one body row. */
    private static String platformEnquiry(String number, String code) {
        Train t = train(number);
        int i = t == null ? -1 : stopIndex(t, code);
        if (i < 0) {
            return nothingFound("Train Platform Enquiry", "No platform found for the train and station given.");
        }
        Stop s = t.stops.get(i);
        String[] blocks = new String[7];
        blocks[1] = w1("Train Platform Enquiry", "Platform of " + t.number + " at " + nameCode(s.station));
        blocks[3] = w2("<h2>Platform Details</h2>", table(Arrays.asList("Train No.", "Train Name", "Station Name",
                "Platform Number", "Train Type", "Start Station", "End Station"), Arrays.asList(Arrays.asList(t.number,
                t.name, station(s.station).name, s.pf, t.type, nameCode(first(t).station), nameCode(last(t).station)))));
        return frame("Train Platform Enquiry", "", blocks);
    }

    /** Stations reachable without change: col-1[3] W2 > flex row > one cell (with a link) per station. */
    private static String connectedStations(String code) {
        Station st = station(code);
        if (st == null) {
            return nothingFound("Stations Directly Connected", "No station found for the code given.");
        }
        Set<String> codes = new LinkedHashSet<>();
        for (Train t : data.trains) {
            int i = stopIndex(t, st.code);
            for (int j = i + 1; i >= 0 && j < t.stops.size(); j++) {
                codes.add(t.stops.get(j).station);
            }
        }
        StringBuilder cells = new StringBuilder("<div class=\"ir-flex-row flex-content-row\">");
        for (String c : codes) {
            cells.append("<div class=\"col-lg-4 col-md-4 blue-text\"><a href=\"").append(STATIONS)
                    .append("?station_code=").append(c).append("\">").append(esc(nameCode(c))).append("</a></div>");
        }
        cells.append("</div>");
        String[] blocks = new String[7];
        blocks[1] = w1("Stations Directly Connected", "Stations directly connected to " + nameCode(st.code));
        blocks[3] = w2("<h2>" + esc(codes.size() + " stations directly connected") + "</h2>", cells.toString());
        return frame("Stations Directly Connected", "", blocks);
    }

    /** Time table: col-1[1] W1 (2nd h2 = title), col-1[3] W2 one-row detail, col-1[5] W2 stops. */
    private static String timeTable(String number) {
        Train t = train(number);
        if (t == null) {
            return nothingFound("Train Time Table", "No train found for the number given.");
        }
        List<String> head = new ArrayList<>(Arrays.asList("Train No.", "Train Name", "Travel Class", "Train Type",
                "Start Station", "End Station", "Running Days"));
        head.addAll(Arrays.asList(DAYS));
        List<String> detail = new ArrayList<>(Arrays.asList(t.number, t.name, String.join(",", t.classes), t.type,
                nameCode(first(t).station), nameCode(last(t).station), String.join(", ", days(t))));
        for (String day : DAYS) {
            detail.add(days(t).contains(day) ? "Y" : "N");
        }
        List<List<String>> stops = new ArrayList<>();
        for (Stop s : t.stops) {
            stops.add(Arrays.asList(String.valueOf(stops.size() + 1), nameCode(s.station), s.arr, s.dep, halt(s),
                    s.pf, String.valueOf(s.km)));
        }
        String title = "Time Table of " + t.number + " " + t.name;
        String[] blocks = new String[7];
        blocks[1] = w1("Train Time Table", title);
        blocks[3] = w2("<h2>Train Details</h2>", table(head, Arrays.asList(detail)));
        blocks[5] = w2("<h2>" + esc(t.stops.size() + " stops of " + t.number + " " + t.name) + "</h2>",
                table(Arrays.asList("S. No.", "Station Name & Code", "Scheduled Arrival Time",
                        "Scheduled Departure Time", "Halt Time", "Platform Number", "Distance (in Kms)"), stops));
        return frame(title, "", blocks);
    }

    /** Coach layout menu: col-1[1] > div#main_accordion > h3 > b per category; PDF i per category. */
    private static String coachLayoutMenu() {
        StringBuilder menu = new StringBuilder("<div id=\"main_accordion\">");
        for (int i = 0; i < data.coachLayouts.size(); i++) {
            menu.append("<h3><b>").append(esc(data.coachLayouts.get(i))).append("</b></h3><div><a href=\"")
                    .append(COACH_PDF).append(i).append(".pdf\">Coach layout (PDF)</a></div>");
        }
        menu.append("</div>");
        String[] blocks = new String[7];
        blocks[1] = menu.toString();
        return frame("Coach Layout", "", blocks);
    }

    /**
     * PNR status: col-1[3] W2 with PH h2 "PNR Status : pnr", a TR table of the journey (one row) and
     * a TR table of the passengers. Unknown PNR: col-1[3] empty.
     */
    private static String pnrStatus(String number) {
        Pnr p = null;
        for (Pnr candidate : data.pnrs) {
            if (candidate.pnr.equals(number)) {
                p = candidate;
            }
        }
        if (p == null) {
            return nothingFound("PNR Status", "No booking found for the PNR given.");
        }
        Train t = train(p.train);
        Stop from = t.stops.get(stopIndex(t, p.from));
        // the first day on or after today + dayOffset on which the train leaves the boarding station
        LocalDate date = LocalDate.now().plusDays(p.dayOffset);
        while (!dayFlags(t, from).get(date.getDayOfWeek().getValue() % 7).equals("Y")) {
            date = date.plusDays(1);
        }
        List<List<String>> passengers = new ArrayList<>();
        for (Passenger x : p.passengers) {
            passengers.add(Arrays.asList(String.valueOf(passengers.size() + 1), x.booking, x.current));
        }
        String chart = date.isAfter(LocalDate.now()) ? "Chart Not Prepared" : "Chart Prepared";
        String[] blocks = new String[7];
        blocks[1] = w1("PNR Status", "PNR Status of " + p.pnr);
        blocks[3] = w2("<h2>PNR Status : " + esc(p.pnr) + "</h2>",
                table(Arrays.asList("Train No", "Train Name", "Date of Journey", "From Station", "To Station",
                        "Travel Class", "Chart Status"), Arrays.asList(Arrays.asList(t.number, t.name,
                        date.format(DATE), nameCode(p.from), nameCode(p.to), p.cls, chart)))
                        + table(Arrays.asList("S. No.", "Booking Status", "Current Status"), passengers));
        return frame("PNR Status", "", blocks);
    }

    /**
     * Important stations and trains: col-1[3] W2 holding h3 + ul per category; first the stations
     * ("CODE : Name - COUNT"), then the train categories ("NUMBER:Name FROM=>TO").
     */
    private static String importantStationsAndTrains() {
        StringBuilder body = new StringBuilder("<h3>" + esc(data.importantStations.name) + "</h3><ul>");
        for (String code : data.importantStations.stations) {
            int count = 0;
            for (Train t : data.trains) {
                count += stopIndex(t, code) >= 0 ? 1 : 0;
            }
            body.append("<li>").append(esc(code + " : " + station(code).name + " - " + count)).append("</li>");
        }
        body.append("</ul>");
        for (Category c : data.trainCategories) {
            body.append("<h3>").append(esc(c.name)).append("</h3><ul>");
            for (String number : c.trains) {
                Train t = train(number);
                body.append("<li>").append(esc(t.number + ":" + t.name + " " + first(t).station + "=>"
                        + last(t).station)).append("</li>");
            }
            body.append("</ul>");
        }
        String[] blocks = new String[7];
        blocks[1] = w1("Important Stations and Trains", "Important Stations and Trains");
        blocks[3] = "<div class=\"" + W2 + "\">" + body + "</div>";
        return frame("Important Stations and Trains", "", blocks);
    }

    /** Cancelled trains: table#tablepress-CancelledTrains (fully) and table#tablepress-2 (partially). */
    private static String cancelledTrains() {
        List<List<String>> full = new ArrayList<>();
        for (Event e : data.cancelled) {
            Train t = train(e.train);
            full.add(Arrays.asList(t.number, t.name, nameCode(first(t).station), nameCode(last(t).station),
                    eventDate(e), e.reason));
        }
        List<List<String>> partial = new ArrayList<>();
        for (Event e : data.partiallyCancelled) {
            Train t = train(e.train);
            partial.add(Arrays.asList(t.number, t.name, eventDate(e), nameCode(e.from), nameCode(e.to), e.reason));
        }
        return page("Cancelled Trains", "<h2>Fully Cancelled Trains</h2>"
                + tablepress("tablepress-CancelledTrains", Arrays.asList("Train No", "Train Name", "From", "To",
                "Start Date", "Reason"), full)
                + "<h2>Partially Cancelled Trains</h2>"
                + tablepress("tablepress-2", Arrays.asList("Train No", "Train Name", "Start Date",
                "Cancelled From", "Cancelled To", "Reason"), partial));
    }

    /** Rescheduled (table#tablepress-3) and diverted (table#tablepress-4) trains. */
    private static String divertedTrains() {
        List<List<String>> rescheduled = new ArrayList<>();
        for (Event e : data.rescheduled) {
            Train t = train(e.train);
            rescheduled.add(Arrays.asList(t.number, t.name, nameCode(first(t).station), eventDate(e),
                    first(t).dep, clock(minutes(first(t).dep) + e.byMinutes), e.byMinutes + " min", e.reason));
        }
        List<List<String>> diverted = new ArrayList<>();
        for (Event e : data.diverted) {
            Train t = train(e.train);
            List<String> via = new ArrayList<>();
            for (String code : e.via) {
                via.add(nameCode(code));
            }
            diverted.add(Arrays.asList(t.number, t.name, eventDate(e), nameCode(e.from), nameCode(e.to),
                    String.join(", ", via), e.reason));
        }
        return page("Diverted Trains", "<h2>Rescheduled Trains</h2>"
                + tablepress("tablepress-3", Arrays.asList("Train No", "Train Name", "Station", "Start Date",
                "Scheduled Departure", "Rescheduled Departure", "Rescheduled By", "Reason"), rescheduled)
                + "<h2>Diverted Trains</h2>"
                + tablepress("tablepress-4", Arrays.asList("Train No", "Train Name", "Start Date", "Diverted From",
                "Diverted To", "Via", "Reason"), diverted));
    }

    private static String seatAvailability() {
        List<List<String>> rows = new ArrayList<>();
        for (Train t : data.trains) {
            List<String> classes = new ArrayList<>();
            for (String code : t.classes) {
                FareClass c = fareClass(code);
                classes.add(c.name + " (" + c.code + ")");
            }
            rows.add(Arrays.asList(t.number, t.name, nameCode(first(t).station) + " to " + nameCode(last(t).station),
                    String.join(", ", classes)));
        }
        return page("Seat Availability", "<h2>Seat Availability</h2><p>Classes offered by each train; "
                + "availability is shown when booking.</p>"
                + tablepress("seat-availability", Arrays.asList("Train No", "Train Name", "Route", "Classes"), rows));
    }

    private static String privacyPolicy() {
        return page("Privacy Policy", "<h2>Privacy Policy</h2><p>This site keeps no personal data. The enquiries "
                + "you make (train numbers, station codes, PNR numbers) are used only to answer them and are "
                + "not stored.</p>");
    }

    private static String appPage(String index) {
        int i = -1;
        try {
            i = Integer.parseInt(index);
        } catch (Exception e) {
            // not a number: no such app
        }
        String title = i >= 0 && i < data.apps.size() ? data.apps.get(i).title : "Unknown app";
        return page(title, "<h2>" + esc(title) + "</h2><img src=\"/" + LOGO + Math.max(i, 0) + ".png\" alt=\"logo\">");
    }

    // ---- page pieces ----

    /** The common frame: div#showrest holding seven flat col-1 blocks (null = empty). */
    private static String frame(String title, String form, String[] blocks) {
        StringBuilder b = new StringBuilder(form).append("<div id=\"showrest\">");
        for (String block : blocks) {
            b.append("<div class=\"col-1\">").append(block == null ? "" : block).append("</div>");
        }
        return page(title, b.append("</div>").toString());
    }

    /** "Nothing found": the frame with its result blocks empty and a note in col-1[0]. */
    private static String nothingFound(String title, String note) {
        String[] blocks = new String[7];
        blocks[0] = "<p class=\"no-result\">" + esc(note) + "</p>";
        return frame(title, "", blocks);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    /** W1 with its h2s; each text is escaped here unless it carries a <b> (whose caller escaped it). */
    private static String w1(String... h2s) {
        StringBuilder b = new StringBuilder("<div class=\"" + W1 + "\">");
        for (String h : h2s) {
            b.append("<h2>").append(h.contains("<b>") ? h : esc(h)).append("</h2>");
        }
        return b.append("</div>").toString();
    }

    /** W2: the panel heading (raw HTML) and the body. */
    private static String w2(String heading, String body) {
        return "<div class=\"" + W2 + "\"><div class=\"" + PH + "\">" + heading + "</div>" + body + "</div>";
    }

    private static String table(List<String> head, List<List<String>> rows) {
        return "<div class=\"table-responsive\">" + tableHtml("", head, rows) + "</div>";
    }

    private static String tablepress(String id, List<String> head, List<List<String>> rows) {
        return tableHtml(" id=\"" + id + "\"", head, rows);
    }

    private static String tableHtml(String attrs, List<String> head, List<List<String>> rows) {
        StringBuilder b = new StringBuilder("<table class=\"table\"" + attrs + "><thead><tr>");
        for (String h : head) {
            b.append("<th>").append(esc(h)).append("</th>");
        }
        b.append("</tr></thead><tbody>");
        for (List<String> row : rows) {
            b.append("<tr>");
            for (String cell : row) {
                b.append("<td>").append(esc(cell)).append("</td>");
            }
            b.append("</tr>");
        }
        return b.append("</tbody></table>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- lookups and small computations ----

    private static Train train(String number) {
        for (Train t : data.trains) {
            if (t.number.equals(number)) {
                return t;
            }
        }
        return null;
    }

    private static Station station(String code) {
        for (Station s : data.stations) {
            if (s.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return s;
            }
        }
        return null;
    }

    private static FareClass fareClass(String code) {
        for (FareClass c : data.fareClasses) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        throw new IllegalStateException("no fare class " + code);
    }

    private static int stopIndex(Train t, String code) {
        Station st = station(code);
        for (int i = 0; st != null && i < t.stops.size(); i++) {
            if (t.stops.get(i).station.equals(st.code)) {
                return i;
            }
        }
        return -1;
    }

    private static Stop first(Train t) {
        return t.stops.get(0);
    }

    private static Stop last(Train t) {
        return t.stops.get(t.stops.size() - 1);
    }

    private static String nameCode(String code) {
        return station(code).name + " (" + code + ")";
    }

    private static String halt(Stop s) {
        return s.halt == 0 ? "--" : s.halt + " min";
    }

    /** The start days; none for a special whose days the data leaves out. */
    private static List<String> days(Train t) {
        return t.runDays == null ? new ArrayList<>() : t.runDays;
    }

    /** "Y"/"N" per weekday (Sun first) on which the train is at this stop; no cells for a special. */
    private static List<String> dayFlags(Train t, Stop s) {
        List<String> flags = new ArrayList<>();
        if (t.runDays == null) {
            return flags;
        }
        for (int d = 0; d < 7; d++) {
            String startDay = DAYS[((d - (s.day - 1)) % 7 + 7) % 7];
            flags.add(t.runDays.contains(startDay) ? "Y" : "N");
        }
        return flags;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static String clock(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    /** Minutes after the journey's start day began. */
    private static int arriveAt(Stop s) {
        return (s.day - 1) * 1440 + minutes(s.arr);
    }

    private static int departAt(Stop s) {
        int dep = (s.day - 1) * 1440 + minutes(s.dep);
        return dep < arriveAt(s) ? dep + 1440 : dep;
    }

    private static String duration(int from, int to) {
        return String.format(Locale.ROOT, "%02d:%02d", (to - from) / 60, (to - from) % 60);
    }

    private static String lateEarly(int delay) {
        return delay == 0 ? "On Time" : delay > 0 ? delay + " Min Late" : -delay + " Min Early";
    }

    /** Where the train is now, for a journey that started on startDate and runs t.delay late. */
    private static String lastPosition(Train t, LocalDate startDate) {
        LocalDateTime start = startDate.atStartOfDay();
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(start.plusMinutes(departAt(first(t)) + t.delay))) {
            return "Yet to start from " + nameCode(first(t).station) + ", expected at "
                    + clock(minutes(first(t).dep) + t.delay);
        }
        for (int i = t.stops.size() - 1; i >= 0; i--) {
            Stop s = t.stops.get(i);
            if (!now.isBefore(start.plusMinutes(arriveAt(s) + t.delay))) {
                if (i == t.stops.size() - 1) {
                    return "Reached " + nameCode(s.station) + " at " + clock(minutes(s.arr) + t.delay);
                }
                if (now.isBefore(start.plusMinutes(departAt(s) + t.delay))) {
                    return "Arrived at " + nameCode(s.station) + " at " + clock(minutes(s.arr) + t.delay);
                }
                return "Departed from " + nameCode(s.station) + " at " + clock(minutes(s.dep) + t.delay);
            }
        }
        return "Departed from " + nameCode(first(t).station) + " at " + clock(minutes(first(t).dep) + t.delay);
    }

    /** Engine, end cars and the coaches of each class the train carries. */
    private static List<String> coaches(Train t) {
        boolean sleeper = t.classes.contains("SL");
        List<String> list = new ArrayList<>(Arrays.asList("L"));
        list.addAll(sleeper ? Arrays.asList("SLR", "GEN") : Arrays.asList("EOG"));
        for (String code : t.classes) {
            FareClass c = fareClass(code);
            for (int i = 1; i <= c.coaches; i++) {
                list.add(c.coach + i);
            }
        }
        list.addAll(sleeper ? Arrays.asList("GEN", "SLR") : Arrays.asList("EOG"));
        return list;
    }

    private static String eventDate(Event e) {
        return LocalDate.now().plusDays(e.dayOffset).format(DATE);
    }

    private static int coachIndex(String path) {
        try {
            int i = Integer.parseInt(path.substring(COACH_PDF.length(), path.length() - 4));
            return i < data.coachLayouts.size() ? i : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The data's trains of that kind (by type word in the category name), for the PDF's lines. */
    private static List<String> coachLines(String name) {
        List<String> lines = new ArrayList<>();
        for (Train t : data.trains) {
            if (name.contains(t.type)) {
                lines.add(t.number + " " + t.name + ": " + String.join(" ", coaches(t)));
            }
        }
        if (lines.isEmpty()) {
            lines.add("No train of this kind in the current data.");
        }
        return lines;
    }

    // ---- documents and images ----

    /** A minimal one-page PDF (Helvetica text: a title and lines). */
    private static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 50 790 Td (" + pdfText(title) + ") Tj /F1 11 Tf");
        for (String line : lines) {
            text.append(" 0 -22 Td (").append(pdfText(line)).append(") Tj");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R "
                        + "/Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Title (" + pdfText(title) + ") >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            b.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A 48x48 one-colour PNG (colour from the seed). */
    private static byte[] png(int seed) {
        int size = 48;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (seed >> 16);
                raw[p++] = (byte) (seed >> 8);
                raw[p++] = (byte) (seed | 0x80);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, body.length);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
