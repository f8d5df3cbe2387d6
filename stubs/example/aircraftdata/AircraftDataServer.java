// Stand-in for the aircraft-data server that the max seats finder asks, which can't be had here.
// It answers the finder's three queries from aircraft.csv beside it, on 127.0.0.1 at a given port:
//   java -cp target/classes example.aircraftdata.AircraftDataServer 8080
// and the app's "data_url" setting then points at http://127.0.0.1:8080/otherdata/getam2aircraftdata
package example.aircraftdata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AircraftDataServer {
    public static final String PATH = "/otherdata/getam2aircraftdata";

    private final List<String> columns;
    private final List<String[]> rows = new ArrayList<>();

    public AircraftDataServer(String dataFile) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        columns = Arrays.asList(lines.get(0).split(","));
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split(","));
        }
    }

    /** Starts answering on 127.0.0.1 at the port; 0 takes a free one, which getAddress() tells. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * type=list gives the distinct values of the retrieve column, type=fetchOne the first one, among
     * the rows whose query column (or bracketed list of columns) holds queryVal (or its list).
     */
    String answer(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        List<String> queryColumns = list(params.get("query"));
        List<String> queryValues = list(params.get("queryVal"));
        int retrieve = columns.indexOf(params.get("retrieve"));
        if (retrieve < 0 || queryColumns.size() != queryValues.size()) {
            return "{\"result\":\"0\"}";
        }

        Set<String> found = new LinkedHashSet<>();
        for (String[] row : rows) {
            boolean matches = true;
            for (int i = 0; i < queryColumns.size(); i++) {
                int column = columns.indexOf(queryColumns.get(i));
                matches &= column >= 0 && row[column].equals(queryValues.get(i));
            }
            if (matches) {
                found.add(row[retrieve]);
            }
        }
        if (found.isEmpty()) {
            return "{\"result\":\"0\"}";
        }
        if ("fetchOne".equals(params.get("type"))) {
            return "{\"result\":\"1\",\"docs\":\"" + found.iterator().next() + "\"}";
        }
        return "{\"result\":\"1\",\"docs\":[\"" + String.join("\",\"", found) + "\"]}";
    }

    /** "a" or "['a','b']" as a list; none when absent. */
    private static List<String> list(String value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        List<String> items = new ArrayList<>();
        for (String item : value.split(",")) {
            items.add(item.trim().replaceAll("^'|'$", ""));
        }
        return items;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new AircraftDataServer("stubs/example/aircraftdata/aircraft.csv").start(port);
        System.out.println("Aircraft data on http://127.0.0.1:" + port + PATH);
    }
}
