// Stand-in for the two servers the app calls, which can't be had here: the tour-guide server
// (places by country and category, from stubs/server/places.tsv) and the ad-manager server
// (subscribe, submitReport; reference codes it accepts in stubs/server/accepted-codes.txt). It
// holds its subscribers and reports in memory. HTTPS on 127.0.0.1:443 with the certificate that
// build-android.sh makes; stubs/hosts maps both servers' names to this machine.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /**
     * Opens both the keystore file and the key inside it, so the two must share it.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    /**
     * Captures the quoted value after name= in a part's header block; form takes only the first
     * match.
     */
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Every subscription received; a subscriber's userId is its position plus one. */
    public final List<Map<String, String>> subscribers = new ArrayList<>();
    /** Every report accepted, with its userId, application, date, data and adminData. */
    public final List<Map<String, String>> reports = new ArrayList<>();

    private final Gson gson = new Gson();
    /**
     * Null until start runs, so stop works only after start.
     */
    private HttpsServer server;

    public static void main(String[] args) throws Exception {
        new StubServer().start();
        System.out.println("Stub servers listening on https://127.0.0.1:443");
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/stub-server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and randomness take the JVM defaults.
        context.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/mobile_app/mobile/TourGuide/places", this::places);
        server.createContext("/mobile_app/mobile/AdManager/subscribe", this::subscribe);
        server.createContext("/mobile_app/mobile/AdManager/submitReport", this::submitReport);
        // No executor is set, so the server's own thread runs every handler in turn; start returns
        // at once.
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Needs both country and category; rows match case-insensitively on their first two fields, so
     * country=fr&category=museum finds a row starting FR then Museum, and no match gives 200 with
     * an empty list.
     */
    private void places(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            // The limit of 2 keeps later = signs in the value, so a=b=c maps a to b=c; a key with
            // no = maps to an empty value.
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String country = query.get("country"), category = query.get("category");
        if (country == null || category == null) {
            reply(exchange, 400, Map.of("error", "country and category are required"));
            return;
        }
        List<Map<String, String>> places = new ArrayList<>();
        // Read on every request, so edits apply without a restart; the first line is a header, so
        // the file needs at least that line.
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/places.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            // Each data row needs at least six tab-separated fields; lat and lng go out as the
            // strings in the file.
            String[] field = line.split("\t");
            if (field[0].equalsIgnoreCase(country) && field[1].equalsIgnoreCase(category)) {
                places.add(Map.of("name", field[2], "address", field[3], "lat", field[4], "lng", field[5]));
            }
        }
        reply(exchange, 200, places);
    }

    /**
     * Synchronized with submitReport on this server, so the list size sent as a userId matches the
     * entry just added.
     */
    private synchronized void subscribe(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        subscribers.add(form);
        List<String> codes = Files.readAllLines(Paths.get("stubs/server/accepted-codes.txt"));
        // The sent code is trimmed but the file's lines are not, so a line with stray spaces never
        // matches.
        int status = codes.contains(form.getOrDefault("code", "").trim()) ? 1 : 0;
        // Written into the stored map too; even a rejected code is stored and gets a userId.
        form.put("status", String.valueOf(status));
        // The first subscriber gets userId "1"; userId goes out as a string and status as a
        // number.
        reply(exchange, 200, Map.of("userId", String.valueOf(subscribers.size()), "status", status));
    }

    private synchronized void submitReport(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        int userId;
        try {
            // A missing field reaches parseInt as null, which also throws NumberFormatException,
            // so it ends as 0 like any non-numeric value.
            userId = Integer.parseInt(form.get("userId"));
        } catch (NumberFormatException e) {
            userId = 0;
        }
        int status = 0;
        // With three subscribers, userIds 1 to 3 are accepted and 0 or 4 rejected; the reply is
        // 200 either way, with status telling which.
        if (userId >= 1 && userId <= subscribers.size()) {
            reports.add(form);
            status = 1;
        }
        reply(exchange, 200, Map.of("userId", String.valueOf(userId), "status", status));
    }

    /** The fields of a multipart/form-data body, by part name. */
    private Map<String, String> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Takes everything after boundary= to the end of the header, so the boundary must come
        // last and unquoted.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            // Chunks with no blank line, such as the preamble or the closing -- tail, are matched
            // against an empty string and skipped.
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4);
                // Drops the CRLF before the next boundary, so a part named code with body ABC then
                // CRLF gives code=ABC; a repeated name keeps the last value.
                form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return form;
    }

    private void reply(HttpExchange exchange, int code, Object answer) throws IOException {
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Sending the exact byte length first gives a fixed-length body, and closing the stream
        // completes the exchange.
        exchange.sendResponseHeaders(code, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
