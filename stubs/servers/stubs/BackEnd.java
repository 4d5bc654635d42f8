/*
 * Stand-in for the app's own back end, which the app reaches through ClientEllarel at
 * ClientEllarel.baseUrl (info/{club}, weather/forecast/{club}, device/register and
 * device/unregister, competition/register/{club}, and the files it serves). The real one can't be
 * had here; this one answers from stubs/data/back-end.json and stubs/data/files, records device
 * and competition registrations in memory and listens on 127.0.0.1 on a free port.
 * info/{club} is the app's payment check: it answers 402 until a test's own call to markPaid.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackEnd {
    private final JsonObject data;
    private final HttpServer server;
    private final Set<String> paidClubs = new HashSet<>();
    /** Registered devices, by club and token: name, client_id and build. */
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final List<Map<String, String>> competitionRegistrations = new ArrayList<>();

    public BackEnd() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                BackEnd.class.getResourceAsStream("/stubs/back-end.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, with its trailing slash, as ClientEllarel.baseUrl takes it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String club) {
        paidClubs.add(club);
    }

    public synchronized Map<String, Map<String, String>> getDevices() {
        return new HashMap<>(devices);
    }

    public synchronized List<Map<String, String>> getCompetitionRegistrations() {
        return new ArrayList<>(competitionRegistrations);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = ClubServer.query(exchange.getRequestURI().getRawQuery());
        if (path[0].equals("files")) {
            InputStream file = BackEnd.class.getResourceAsStream("/stubs/" + String.join("/", path));
            if (file == null) {
                reply(exchange, 404, "{\"error\":\"no such file\"}");
            } else {
                byte[] body = file.readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            return;
        }
        // info/{club}, weather/forecast/{club}, device/(un)register/{club}/android/{token},
        // competition/register/{club}
        String club = path.length > 2 ? path[2] : path.length > 1 ? path[1] : "";
        JsonObject clubData = data.getAsJsonObject(club);
        if (clubData == null) {
            reply(exchange, 404, "{\"error\":\"unknown club\"}");
            return;
        }
        switch (path[0]) {
            case "info":
                if (!paidClubs.contains(club))
                    reply(exchange, 402, "{\"error\":\"payment required\"}");
                else
                    reply(exchange, 200, info(clubData).toString());
                break;
            case "weather":
                reply(exchange, 200, new Gson().toJson(forecast(clubData)));
                break;
            case "device":
                // device/register/{club}/android/{token} or device/unregister/{club}/android/{token}
                String key = club + "/" + path[4];
                if (path[1].equals("register")) {
                    Map<String, String> device = new HashMap<>();
                    device.put("name", query.get("name"));
                    device.put("client_id", query.get("client_id"));
                    device.put("build", query.get("build"));
                    devices.put(key, device);
                } else {
                    devices.remove(key);
                }
                reply(exchange, 200, "{\"status\":\"ok\"}");
                break;
            case "competition":
                Map<String, String> fields = ClubServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (!holdsCompetition(clubData, fields.get("competition_name"), fields.get("competition_date"))) {
                    reply(exchange, 404, "{\"error\":\"unknown competition\"}");
                } else {
                    competitionRegistrations.add(fields);
                    reply(exchange, 200, "{\"status\":\"ok\"}");
                }
                break;
            default:
                reply(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String dateIn(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    private static JsonObject info(JsonObject clubData) {
        JsonObject info = new JsonObject();
        info.add("announce", clubData.get("announce"));
        info.add("weather", clubData.get("weather"));
        info.add("extra", clubData.get("extra"));
        info.add("info", clubData.get("info"));
        info.add("competitions", competitions(clubData));
        return info;
    }

    /** The club's competitions, each dated its number of days from today. */
    private static JsonArray competitions(JsonObject clubData) {
        JsonArray competitions = new JsonArray();
        for (JsonElement element : clubData.getAsJsonArray("competitions")) {
            JsonObject competition = element.getAsJsonObject().deepCopy();
            competition.addProperty("date", dateIn(competition.remove("inDays").getAsInt(), "dd/MM/yyyy"));
            competitions.add(competition);
        }
        return competitions;
    }

    private static boolean holdsCompetition(JsonObject clubData, String name, String date) {
        for (JsonElement competition : competitions(clubData))
            if (competition.getAsJsonObject().get("name").getAsString().equals(name)
                    && competition.getAsJsonObject().get("date").getAsString().equals(date))
                return true;
        return false;
    }

    /** One forecast a day from today, icons served under files/weather. */
    private static List<Map<String, Object>> forecast(JsonObject clubData) {
        List<Map<String, Object>> days = new ArrayList<>();
        int offset = 0;
        for (JsonElement element : clubData.getAsJsonArray("forecast")) {
            JsonObject day = element.getAsJsonObject();
            Map<String, Object> forecast = new HashMap<>();
            forecast.put("date", dateIn(offset++, "yyyy-MM-dd"));
            forecast.put("desc", day.get("desc").getAsString());
            forecast.put("icon_path", "files/weather/" + day.get("icon").getAsString() + ".png");
            for (String key : new String[]{"pop", "temp_low", "temp_high", "wind"})
                forecast.put(key, day.get(key).getAsInt());
            days.add(forecast);
        }
        return days;
    }
}
