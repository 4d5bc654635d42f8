/*
 * Stand-in for the golf club's booking server, which the app reaches through Client2GT at the
 * club's baseUrl (login.php, friends.php, slots.php, buggies.php, book.php, teetimes.php,
 * cancel.php). The real server can't be had here; this one does the same work on the data in
 * stubs/data/club-server.json (members, friends, the courses and their round ids, the tee times of
 * a day, the cart fleet), keeps the bookings in memory and listens on 127.0.0.1 on a free port.
 * Days are counted from today.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClubServer {
    private static final int PLACES = 4;

    /** One player on one tee time. */
    public static class Booking {
        public final String id;
        public final String playerId;
        public final String courseId;
        public final String start;
        public final boolean cart;

        Booking(String id, String playerId, String courseId, String start, boolean cart) {
            this.id = id;
            this.playerId = playerId;
            this.courseId = courseId;
            this.start = start;
            this.cart = cart;
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final List<Booking> bookings = new ArrayList<>();
    private final List<String> closedCourses = new ArrayList<>();
    private int nextBookingId = 1;

    public ClubServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ClubServer.class.getResourceAsStream("/stubs/club-server.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Booking> getBookings() {
        return new ArrayList<>(bookings);
    }

    /** Books a player directly, as another member booking from elsewhere would. */
    public synchronized String book(String roundId, String start, String playerId, boolean cart) {
        JsonObject answer = bookSlot(roundId, start, playerId, cart);
        return answer.has("booking_id") ? answer.get("booking_id").getAsString() : answer.get("reason").getAsString();
    }

    /** Closes a course to bookings: it has no tee times until the server restarts. */
    public synchronized void close(String courseId) {
        closedCourses.add(courseId);
    }

    /** The tee time of a day, day 0 being today: yyyyMMdd'T'HHmm. */
    public static String start(int dayOffset, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()) + "T" + time.replace(":", "");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        Object answer;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "login.php":
                JsonObject member = member(query.get("id"));
                boolean ok = member != null && member.get("nom").getAsString().equalsIgnoreCase(query.get("name"));
                answer = new int[]{ok ? 1 : 0};
                break;
            case "friends.php":
                List<JsonObject> friends = new ArrayList<>();
                JsonArray ids = data.getAsJsonObject("friends").getAsJsonArray(query.get("id"));
                if (ids != null)
                    for (JsonElement id : ids)
                        friends.add(member(id.getAsString()));
                answer = friends;
                break;
            case "slots.php":
                answer = slots(query.get("course_id"), query.get("startdate"));
                break;
            case "buggies.php":
                answer = new int[]{cartsLeft(query.get("startdate"))};
                break;
            case "book.php":
                answer = bookSlot(query.get("course_id"), query.get("start_date"), query.get("user_id"),
                        "1".equals(query.get("buggy")));
                break;
            case "teetimes.php":
                answer = teeTimes(query.get("player_id"));
                break;
            case "cancel.php":
                answer = cancel(query.get("booking_id"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject member(String id) {
        for (JsonElement member : data.getAsJsonArray("members"))
            if (member.getAsJsonObject().get("id").getAsString().equals(id))
                return member.getAsJsonObject();
        return null;
    }

    /** The course whose round id this is, or null. */
    private String courseOfRound(String roundId) {
        for (Map.Entry<String, JsonElement> course : data.getAsJsonObject("courses").entrySet())
            for (JsonElement round : course.getValue().getAsJsonArray())
                if (round.getAsString().equals(roundId))
                    return course.getKey();
        return null;
    }

    /** The tee times of a day (yyyyMMdd) inside the booking window, else none. */
    private List<String> teeTimesOfDay(String day) {
        List<String> starts = new ArrayList<>();
        JsonObject teeTimes = data.getAsJsonObject("teeTimes");
        for (int offset = 0; offset < teeTimes.get("days").getAsInt(); offset++) {
            if (!start(offset, "0000").startsWith(day))
                continue;
            int first = minutes(teeTimes.get("first").getAsString());
            int last = minutes(teeTimes.get("last").getAsString());
            for (int time = first; time <= last; time += teeTimes.get("everyMinutes").getAsInt())
                starts.add(String.format("%sT%02d%02d", day, time / 60, time % 60));
        }
        return starts;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private List<Booking> playersOn(String courseId, String start) {
        List<Booking> players = new ArrayList<>();
        for (Booking booking : bookings)
            if (booking.courseId.equals(courseId) && booking.start.equals(start))
                players.add(booking);
        return players;
    }

    private List<Map<String, Object>> slots(String courseId, String day) {
        List<Map<String, Object>> slots = new ArrayList<>();
        if (day == null || !data.getAsJsonObject("courses").has(courseId) || closedCourses.contains(courseId))
            return slots;
        for (String start : teeTimesOfDay(day)) {
            Map<String, Object> slot = new HashMap<>();
            List<Booking> players = playersOn(courseId, start);
            slot.put("start_date", start);
            slot.put("available_places", PLACES - players.size());
            for (int i = 0; i < players.size(); i++) {
                JsonObject member = member(players.get(i).playerId);
                slot.put("player_id" + (i + 1), players.get(i).playerId);
                slot.put("player_name" + (i + 1), member.get("nom").getAsString() + " " + member.get("prenom").getAsString());
            }
            slots.add(slot);
        }
        return slots;
    }

    private int cartsLeft(String day) {
        int carts = data.get("carts").getAsInt();
        for (Booking booking : bookings)
            if (booking.cart && booking.start.startsWith(day))
                carts--;
        return carts;
    }

    private JsonObject bookSlot(String roundId, String start, String playerId, boolean cart) {
        JsonObject answer = new JsonObject();
        String courseId = courseOfRound(roundId);
        String reason = null;
        if (courseId == null)
            reason = "Parcours inconnu";
        else if (member(playerId) == null)
            reason = "Joueur inconnu";
        else if (closedCourses.contains(courseId) || start == null || start.length() < 13
                || !teeTimesOfDay(start.substring(0, 8)).contains(start))
            reason = "Ce créneau n'est pas ouvert à la réservation";
        else {
            List<Booking> players = playersOn(courseId, start);
            for (Booking booking : players)
                if (booking.playerId.equals(playerId))
                    reason = "Ce joueur est déjà inscrit sur ce créneau";
            if (reason == null && players.size() >= PLACES)
                reason = "Ce créneau est complet";
            if (reason == null && cart && cartsLeft(start.substring(0, 8)) <= 0)
                reason = "Plus aucune voiturette n'est disponible";
        }
        if (reason != null) {
            answer.addProperty("reason", reason);
        } else {
            Booking booking = new Booking(String.valueOf(nextBookingId++), playerId, courseId, start, cart);
            bookings.add(booking);
            answer.addProperty("booking_id", booking.id);
        }
        return answer;
    }

    private List<Map<String, String>> teeTimes(String playerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Booking booking : bookings) {
            if (!booking.playerId.equals(playerId))
                continue;
            Date date;
            try {
                date = new SimpleDateFormat("yyyyMMdd'T'HHmm").parse(booking.start);
            } catch (ParseException e) {
                continue;
            }
            JsonObject member = member(playerId);
            Map<String, String> entry = new HashMap<>();
            entry.put("booking_id", booking.id);
            entry.put("player_id", playerId);
            entry.put("nom", member.get("nom").getAsString());
            entry.put("prenom", member.get("prenom").getAsString());
            entry.put("day", new SimpleDateFormat("yyyy-MM-dd").format(date));
            entry.put("time", new SimpleDateFormat("HH:mm:ss").format(date));
            entry.put("flag_voiturette", booking.cart ? "1" : "0");
            list.add(entry);
        }
        list.sort((a, b) -> (a.get("day") + a.get("time")).compareTo(b.get("day") + b.get("time")));
        return list;
    }

    /** No body when the booking is cancelled, an error object when there is no such booking. */
    private Object cancel(String bookingId) {
        for (Booking booking : bookings) {
            if (booking.id.equals(bookingId)) {
                bookings.remove(booking);
                return null;
            }
        }
        Map<String, String> error = new HashMap<>();
        error.put("error", "Réservation inconnue");
        return error;
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null)
            return query;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
