// Stand-in for the app's web service (not the real server). It listens on 127.0.0.1 at the port of
// STMS_BASE_URL, keeps its data in memory (loaded from stubs/server/data.json at start) and answers
// each request from that data. Each area of Modules is a class of its own that registers here.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** Answers one request (the JSON object the app posted) with the JSON object to send back. */
    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    /** Answers a request whose body is not JSON (a multipart upload) from its Content-Type and bytes. */
    public interface RawHandler {
        JsonObject handle(String contentType, byte[] body);
    }

    /** Answers a request to a path under a prefix (ids in the path) from the rest of the path and the body's bytes. */
    public interface PathHandler {
        JsonObject handle(String rest, byte[] body);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The base URL the app joins paths to, e.g. http://127.0.0.1:18765/ */
    final String base;
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, RawHandler> rawPaths = new HashMap<>();
    private final Map<String, PathHandler> prefixes = new HashMap<>();
    private final Map<String, Handler> modules = new HashMap<>();
    private final Map<String, List<JsonObject>> stored = new HashMap<>();

    private StandInServer(String base, Path dataFile) throws IOException {
        this.base = base;
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        // Each area's sections may stand in a file of its own under data/ beside the data file.
        Path areas = dataFile.toAbsolutePath().getParent().resolve("data");
        if (Files.isDirectory(areas)) {
            try (java.util.stream.Stream<Path> files = Files.list(areas)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    for (Map.Entry<String, JsonElement> section : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                        if (data.has(section.getKey()) && data.get(section.getKey()).isJsonArray()) {
                            data.getAsJsonArray(section.getKey()).addAll(section.getValue().getAsJsonArray());
                        } else {
                            data.add(section.getKey(), section.getValue());
                        }
                    }
                }
            }
        }
        URI uri = URI.create(base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        http.createContext(uri.getPath(), this::exchange);
        path("ValidateFEDetails", this::byModule);
        LoginModules.register(this);
        CpmModules.register(this);
        StockModules.register(this);
        HmWorksModules.register(this);
        InspectionModules.register(this);
        NeduModules.register(this);
        InvoiceModules.register(this);
        SmfModules.register(this);
        EntryOrderModules.register(this);
        RoleModules.register(this);
        HmDetailsModules.register(this);
        HomeModules.register(this);
        PfcModules.register(this);
        GrievanceModules.register(this);
        EaModules.register(this);
        HmFormsModules.register(this);
        SandModules.register(this);
        SurveyModules.register(this);
        http.start();
    }

    /** Starts the server on the port of STMS_BASE_URL with stubs/server/data.json (relative to the working directory). */
    public static StandInServer start() {
        return start(Paths.get("stubs/server/data.json"));
    }

    public static StandInServer start(Path dataFile) {
        String base = System.getenv("STMS_BASE_URL");
        if (base == null || base.isEmpty()) {
            base = "http://127.0.0.1:18765/";
        }
        try {
            return new StandInServer(base, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server until the process is ended; the optional argument is the data file. */
    public static void main(String[] args) {
        StandInServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"));
        System.err.println("stand-in server listening at " + server.base);
    }

    /** Serves base + name (a path without Module, e.g. "GetSchoolDetailsNew"). */
    void path(String name, Handler handler) {
        paths.put(name, handler);
    }

    /** Serves base + name with the body as it was sent (e.g. a multipart upload). */
    void rawPath(String name, RawHandler handler) {
        rawPaths.put(name, handler);
    }

    /** Serves every path base + prefix + rest (e.g. "UploadVideoFile/" + ids) with the body as it was sent. */
    void prefix(String prefix, PathHandler handler) {
        prefixes.put(prefix, handler);
    }

    /** Serves the Module value name posted to base + "ValidateFEDetails". */
    void module(String name, Handler handler) {
        modules.put(name, handler);
    }

    /** Keeps a submission; later reads of the data see what the handler changed, tests see it through stored(). */
    void store(String module, JsonObject request) {
        stored.computeIfAbsent(module, k -> new ArrayList<>()).add(request.deepCopy());
    }

    /** The submissions kept for a Module so far, oldest first. */
    public synchronized List<JsonObject> stored(String module) {
        return new ArrayList<>(stored.getOrDefault(module, new ArrayList<>()));
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Handler handler = paths.get(name);
        RawHandler raw = rawPaths.get(name);
        for (Map.Entry<String, PathHandler> under : prefixes.entrySet()) {
            if (handler == null && raw == null && name.startsWith(under.getKey())) {
                raw = (contentType, body) -> under.getValue().handle(name.substring(under.getKey().length()), body);
            }
        }
        int code = 200;
        JsonObject reply;
        if (raw != null) {
            try {
                reply = raw.handle(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = reply("FAILURE: " + e, "500");
            }
        } else if (handler == null) {
            System.err.println("stand-in: no service at " + name);
            code = 404;
            reply = reply("FAILURE: no service " + name, "404");
        } else {
            JsonObject request = null;
            try {
                request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                System.err.println("stand-in: body of " + name + " is not a JSON object");
            }
            try {
                reply = request == null ? reply("FAILURE: the request is not a JSON object", "400") : handler.handle(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                reply = reply("FAILURE: " + e, "500");
            }
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    JsonObject byModule(JsonObject request) {
        String name = str(request, "Module");
        Handler handler = modules.get(name);
        if (handler == null) {
            System.err.println("stand-in: Module not served: \"" + name + "\"");
            return reply("FAILURE: Module " + name + " is not served by the stand-in", "404");
        }
        return handler.handle(request);
    }

    /** The reply every parser reads first: Status (shown to the user) and Response_Code. */
    static JsonObject reply(String status, String responseCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Response_Code", responseCode);
        return reply;
    }

    /** A field as text; "" when the object or the field is missing or null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** The rows of a data.json section (created empty if absent), live: changes stay for later reads. */
    JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a section whose field key equals value, live; null if none. */
    JsonObject find(String table, String key, String value) {
        for (JsonElement row : table(table)) {
            if (str(row.getAsJsonObject(), key).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies of the rows of a section whose field key is one of values, for a reply. */
    JsonArray rows(String table, String key, Collection<String> values) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (values.contains(str(row.getAsJsonObject(), key))) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ helpers of the area classes

    /** The live rows of a section whose fields equal the given key/value pairs. */
    static List<JsonObject> where(StandInServer server, String table, String... keyValues) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= str(element.getAsJsonObject(), keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The first of those rows; null if none. */
    static JsonObject first(StandInServer server, String table, String... keyValues) {
        List<JsonObject> rows = where(server, table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The ids of the user's schools; none for an unknown user. */
    static List<String> schoolIds(StandInServer server, String userName) {
        JsonObject user = server.find("users", "User_Name", userName);
        List<String> ids = new ArrayList<>();
        for (JsonElement id : user != null && user.has("Schools") ? user.getAsJsonArray("Schools") : new JsonArray()) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    /** The user's schools (rows); only those of the given phase unless it is "". */
    static List<JsonObject> schools(StandInServer server, JsonObject user, String phase) {
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement id : user != null && user.has("Schools") ? user.getAsJsonArray("Schools") : new JsonArray()) {
            JsonObject school = server.find("schools", "UidCode", id.getAsString());
            if (school != null && (phase.isEmpty() || phase.equals(str(school, "Phase")))) {
                schools.add(school);
            }
        }
        return schools;
    }

    /** A copy of the school with its MandalName, DistrictID and DistrictName; null if there is none. */
    static JsonObject school(StandInServer server, String id) {
        JsonObject school = server.find("schools", "UidCode", id);
        if (school == null) {
            return null;
        }
        JsonObject row = school.deepCopy();
        JsonObject mandal = server.find("mandals", "MandalID", str(school, "MandalID"));
        row.addProperty("MandalName", str(mandal, "MandalName"));
        row.addProperty("DistrictID", str(mandal, "DistrictID"));
        row.addProperty("DistrictName", str(server.find("districts", "DistrictID", str(mandal, "DistrictID")), "DistrictName"));
        return row;
    }

    /** Success with the rows under the name the app reads; "201" with the message none when there are no rows. */
    static JsonObject list(String name, JsonArray rows, String none) {
        if (rows.size() == 0) {
            return reply(none, "201");
        }
        JsonObject reply = reply("Success", "200");
        reply.add(name, rows);
        return reply;
    }

    /** The object's array of the key; an empty one when it has none. */
    static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** The text as a number; NaN when it is not one. */
    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The text as an amount; 0 when it is not a number. */
    static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number as the data writes it: whole numbers without a fraction. */
    static String text(double number) {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }

    /** The link to a file the server keeps (path relative to its base); "" for none. */
    static String link(StandInServer server, String path) {
        return path.isEmpty() ? "" : server.base + path;
    }
}
