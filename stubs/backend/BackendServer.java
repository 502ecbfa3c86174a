// Stand-in for the conference backend (not reachable here): serves the app's KeyApi endpoints, the
// splash and floor plan images and the PDF documents from JSON and image files in a data folder, and
// keeps what the app posts (logins, favourites, notes, evaluations, questions, device installs,
// selfie uploads); page views are answered and not kept. Requests are answered by path and query only, so the app's absolute URLs
// work once their scheme, host and port are rewritten to http://127.0.0.1:<port>.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final String MOBILE = "/portal/ext/mobile";
    /** The JSON files that APIV5.ashx serves as they are, by the value of its file parameter. */
    private static final Set<String> DATA_FILES = Set.of("sessions", "push", "settings", "abstracts",
            "abstractslist", "faculties", "interventions", "exhibitors", "splash");
    /** Query entries of a callback that are not the item it is about. */
    private static final Set<String> CALLBACK_PARAMS = Set.of("e", "device", "mobilehash", "deviceID", "note");

    private final Gson gson = new Gson();
    private final File dataDir;
    private final File stateDir;
    private final HttpServer server;
    private final ExecutorService executor;

    private final List<Map<String, String>> evaluations = new ArrayList<>();
    private final List<Map<String, String>> questions = new ArrayList<>();
    private final List<Map<String, String>> installs = new ArrayList<>();
    private final List<File> uploads = new ArrayList<>();
    /** signHash -> kind -> ids */
    private final Map<String, Map<String, Set<String>>> favourites = new TreeMap<>();
    /** signHash -> kind -> id -> note */
    private final Map<String, Map<String, Map<String, String>>> notes = new TreeMap<>();

    private BackendServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.stateDir = defaultStateDir(server.getAddress().getPort());
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** State folder: the system property backend.stateDir, else java.io.tmpdir/backend-standin-port. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(http, dataDir);
        http.start();
        return backend;
    }

    private static File defaultStateDir(int port) {
        String dir = System.getProperty("backend.stateDir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "backend-standin-" + port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** kind (session, exhibitor, faculty, abstract; speaker counts as faculty) -> ids. */
    public synchronized Map<String, Set<String>> getFavourites(String signHash) {
        Map<String, Set<String>> copy = new TreeMap<>();
        favourites.getOrDefault(signHash, Map.of()).forEach((kind, ids) -> copy.put(kind, new TreeSet<>(ids)));
        return copy;
    }

    /** kind -> id -> note. */
    public synchronized Map<String, Map<String, String>> getNotes(String signHash) {
        Map<String, Map<String, String>> copy = new TreeMap<>();
        notes.getOrDefault(signHash, Map.of()).forEach((kind, byId) -> copy.put(kind, new TreeMap<>(byId)));
        return copy;
    }

    /** Each entry holds the query as sent: type, id, eval, comments, mobilehash, deviceID (those present). */
    public synchronized List<Map<String, String>> getEvaluations() {
        return new ArrayList<>(evaluations);
    }

    /** Each entry holds intervention, question and deviceID. */
    public synchronized List<Map<String, String>> getQuestions() {
        return new ArrayList<>(questions);
    }

    /** Each entry holds id, long and lat. */
    public synchronized List<Map<String, String>> getInstalls() {
        return new ArrayList<>(installs);
    }

    /** The uploaded selfies, saved in the state folder. */
    public synchronized List<File> getUploads() {
        return new ArrayList<>(uploads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (path.equals(MOBILE + "/APIV5.ashx") && method.equals("GET")) {
                apiFile(exchange, query);
            } else if (path.equals(MOBILE + "/attendee.ashx")) {
                attendee(exchange, method, query);
            } else if (path.equals(MOBILE + "/callback.aspx") && method.equals("POST")) {
                callback(exchange, query);
            } else if (path.equals(MOBILE + "/eval.aspx") && method.equals("POST")) {
                evaluation(exchange, query);
            } else if (path.equals(MOBILE) && method.equals("POST") && "install".equals(query.get("action"))) {
                record(installs, query, "id", "long", "lat");
                send(exchange, 200, null, new byte[0]);
            } else if (path.equals(MOBILE + "/selfie.aspx") && method.equals("POST")) {
                selfie(exchange);
            } else if (path.equals("/registration/ext/mobile") && method.equals("GET")) {
                String file = query.get("file");
                sendFile(exchange, "splash".equals(file) || "plan".equals(file) ? new File(dataDir, file + ".png") : null);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                String name = path.substring("/files/".length());
                boolean plain = !name.isEmpty() && !name.contains("/") && !name.startsWith(".");
                sendFile(exchange, plain ? new File(new File(dataDir, "files"), name) : null);
            } else {
                send(exchange, 404, "text/plain", ("No such endpoint: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void apiFile(HttpExchange exchange, Map<String, String> query) throws IOException {
        String file = query.get("file");
        if ("".equals(file)) {
            sendJson(exchange, 200, updateMarks());
        } else if ("myvisits".equals(file)) {
            String signHash = query.get("mobilehash");
            if (findAttendee("SignHash", signHash) == null) {
                sendJson(exchange, 401, error("Unknown user"));
            } else {
                sendJson(exchange, 200, myVisits(signHash));
            }
        } else if (DATA_FILES.contains(file)) {
            File json = new File(dataDir, file + ".json");
            if (json.isFile()) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(json.toPath()));
            } else {
                sendJson(exchange, 404, error("No " + json.getName()));
            }
        } else {
            sendJson(exchange, 404, error("Unknown file " + file));
        }
    }

    /** Each mark is the SHA-1 of its files' current content; a mark whose files are all missing is left out. */
    private JsonObject updateMarks() throws IOException {
        JsonObject marks = new JsonObject();
        marks.addProperty("Sessions", hash("sessions.json"));
        marks.addProperty("Exhibitors", hash("exhibitors.json"));
        marks.addProperty("Interventions", hash("interventions.json"));
        marks.addProperty("Chairmen", hash("faculties.json"));
        marks.addProperty("Speakers", hash("faculties.json"));
        marks.addProperty("Faculties", hash("faculties.json"));
        marks.addProperty("SecondSplash", hash("splash.json", "splash.png"));
        marks.addProperty("Home", hash("settings.json"));
        marks.addProperty("Abstracts", hash("abstractslist.json", "abstracts.json"));
        return marks;
    }

    private String hash(String... names) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        boolean any = false;
        for (String name : names) {
            File file = new File(dataDir, name);
            if (file.isFile()) {
                any = true;
                digest.update(name.getBytes(StandardCharsets.UTF_8));
                digest.update(Files.readAllBytes(file.toPath()));
            }
        }
        if (!any) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Favourite and noted items of the user, by kind; ids that are not numbers can't be sent (Id is an Integer). */
    private synchronized JsonObject myVisits(String signHash) {
        JsonObject response = new JsonObject();
        String[][] lists = {{"Sessions", "session"}, {"Exhibitors", "exhibitor"}, {"Faculties", "faculty"}};
        for (String[] list : lists) {
            Set<String> favIds = favourites.getOrDefault(signHash, Map.of()).getOrDefault(list[1], Set.of());
            Map<String, String> noted = notes.getOrDefault(signHash, Map.of()).getOrDefault(list[1], Map.of());
            TreeMap<Integer, String> visits = new TreeMap<>();
            for (String id : favIds) {
                if (id.matches("\\d+")) {
                    visits.put(Integer.valueOf(id), noted.get(id));
                }
            }
            noted.forEach((id, note) -> {
                if (id.matches("\\d+")) {
                    visits.put(Integer.valueOf(id), note);
                }
            });
            JsonArray array = new JsonArray();
            visits.forEach((id, note) -> {
                JsonObject visit = new JsonObject();
                visit.addProperty("Locked", false);
                visit.addProperty("Id", id);
                visit.addProperty("Notes", note);
                array.add(visit);
            });
            response.add(list[0], array);
        }
        return response;
    }

    private void attendee(HttpExchange exchange, String method, Map<String, String> query) throws IOException {
        if (method.equals("POST") && query.containsKey("login")) {
            JsonObject user = findAttendee("Login", query.get("login"));
            if (user != null && text(user, "Password").equals(query.getOrDefault("pwd", ""))) {
                sendJson(exchange, 200, loginResponse(user, null));
            } else {
                sendJson(exchange, 200, loginResponse(null, "Incorrect username or password"));
            }
        } else if (method.equals("POST") && query.containsKey("code")) {
            String code = query.get("code");
            String phone = digits(query.get("phone"));
            JsonObject match = null;
            for (JsonElement element : attendees()) {
                JsonObject user = element.getAsJsonObject();
                if (match == null && !code.isEmpty() && code.equals(text(user, "Code"))
                        && !phone.isEmpty() && phone.equals(digits(text(user, "Phone")))) {
                    match = user;
                }
            }
            sendJson(exchange, 200, loginResponse(match, match == null ? "Invalid code" : null));
        } else if (method.equals("GET") && query.containsKey("signhash")) {
            File files = new File(dataDir, "files.json");
            if (findAttendee("SignHash", query.get("signhash")) == null) {
                sendJson(exchange, 401, error("Unknown user"));
            } else if (!files.isFile()) {
                sendJson(exchange, 404, error("No files.json"));
            } else {
                // files.json is the list of documents; an object with its own Files key is served as it is.
                JsonElement list = JsonParser.parseString(Files.readString(files.toPath()));
                JsonObject response = list.isJsonObject() ? list.getAsJsonObject() : new JsonObject();
                if (!list.isJsonObject()) {
                    response.add("Files", list);
                }
                sendJson(exchange, 200, response);
            }
        } else {
            sendJson(exchange, 400, error("Unknown attendee request"));
        }
    }

    private JsonObject loginResponse(JsonObject user, String errorMsg) {
        JsonObject response = new JsonObject();
        if (user != null) {
            for (String key : new String[] {"Number", "Firstname", "Lastname", "Email", "Culture", "SignHash", "PictureUrl"}) {
                if (user.has(key)) {
                    response.add(key, user.get(key));
                }
            }
        } else {
            response.addProperty("SignHash", "");
            response.addProperty("ERRORMSG", errorMsg);
        }
        return response;
    }

    private void callback(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (query.containsKey("page")) {
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String signHash = query.get("mobilehash");
        if (findAttendee("SignHash", signHash) == null) {
            sendJson(exchange, 401, error("Unknown user"));
            return;
        }
        String kind = null;
        String id = null;
        int items = 0;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!CALLBACK_PARAMS.contains(entry.getKey())) {
                kind = entry.getKey().equals("speaker") ? "faculty" : entry.getKey();
                id = entry.getValue();
                items++;
            }
        }
        if (items != 1 || !Set.of("session", "exhibitor", "faculty", "abstract").contains(kind) || id.isEmpty()) {
            sendJson(exchange, 400, error("Expected one item: session, exhibitor, faculty, speaker or abstract"));
            return;
        }
        synchronized (this) {
            if (query.containsKey("note")) {
                Map<String, String> byId = notes.computeIfAbsent(signHash, k -> new TreeMap<>())
                        .computeIfAbsent(kind, k -> new TreeMap<>());
                if (query.get("note").isEmpty()) {
                    byId.remove(id);
                } else {
                    byId.put(id, query.get("note"));
                }
            } else {
                // The app sends the same callback to add and to remove a favourite: one for an
                // item that is already a favourite removes it, any other adds it.
                Set<String> ids = favourites.computeIfAbsent(signHash, k -> new TreeMap<>())
                        .computeIfAbsent(kind, k -> new TreeSet<>());
                if (!ids.remove(id)) {
                    ids.add(id);
                }
            }
        }
        send(exchange, 200, null, new byte[0]);
    }

    private void evaluation(HttpExchange exchange, Map<String, String> query) throws IOException {
        if ("question".equals(query.get("type"))) {
            record(questions, query, "intervention", "question", "deviceID");
        } else {
            record(evaluations, query, "type", "id", "eval", "comments", "mobilehash", "deviceID");
        }
        send(exchange, 200, null, new byte[0]);
    }

    private void selfie(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            sendJson(exchange, 400, error("Expected multipart/form-data"));
            return;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String name = "upload";
                int fileName = headers.indexOf("filename=\"");
                if (fileName >= 0) {
                    name = headers.substring(fileName + 10, headers.indexOf('"', fileName + 10));
                }
                synchronized (this) {
                    Files.createDirectories(stateDir.toPath());
                    File saved = new File(stateDir, (uploads.size() + 1) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
                    Files.write(saved.toPath(), Arrays.copyOfRange(body, headersEnd + 4, next));
                    uploads.add(saved);
                }
                send(exchange, 200, null, new byte[0]);
                return;
            }
            start = next + 2;
        }
        sendJson(exchange, 400, error("No part named file"));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private synchronized void record(List<Map<String, String>> list, Map<String, String> query, String... keys) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (String key : keys) {
            if (query.containsKey(key)) {
                entry.put(key, query.get(key));
            }
        }
        list.add(entry);
    }

    private JsonArray attendees() throws IOException {
        File file = new File(dataDir, "attendees.json");
        return file.isFile() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray() : new JsonArray();
    }

    private JsonObject findAttendee(String key, String value) throws IOException {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement element : attendees()) {
            if (value.equals(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ERRORMSG", message);
        return error;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.putIfAbsent(name, value);
        }
        return query;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
