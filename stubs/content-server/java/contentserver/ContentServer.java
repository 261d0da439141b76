// Stand-in for the game's content server: the online template list, its SVGs and thumbnails, on 127.0.0.1.
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    private ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each line of index.txt: name, saleType and the date the template was activated.
        String[] lines = new String(read("index.txt"), StandardCharsets.UTF_8).trim().split("\n");
        for (String line : lines) {
            String name = line.trim().split(" ")[0];
            files.put("/" + name + ".svg", read(name + ".svg"));
            files.put("/" + name + ".png", read(name + ".png"));
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = !"GET".equals(exchange.getRequestMethod()) ? null
                    : path.matches("/services/templates(/\\.?)?") ? list(base, lines, exchange.getRequestURI().getQuery())
                    : files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** The templates activated after startTime and up to endTime (dates such as 2018-9-1), as the app asks. */
    private static byte[] list(String base, String[] lines, String query) {
        Map<String, String> asked = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            asked.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        LocalDate start = date(asked.get("startTime"), LocalDate.MIN);
        LocalDate end = date(asked.get("endTime"), LocalDate.MAX);
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String[] entry = lines[i].trim().split(" ");
            String name = entry[0];
            LocalDate active = date(entry[2], null);
            if (!active.isAfter(start) || active.isAfter(end)) {
                continue;
            }
            page.append(page.length() == 0 ? "" : ",").append("{\"pageBeanId\":").append(1000 + i)
                    .append(",\"name\":\"").append(name)
                    .append("\",\"contentUrl\":\"").append(base).append('/').append(name).append(".svg")
                    .append("\",\"thumbnailUrl\":\"").append(base).append('/').append(name).append(".png")
                    .append("\",\"saleType\":").append(entry[1]).append(",\"sequence\":").append(i + 1)
                    .append(",\"updateTime\":\"").append(active).append("\",\"activeTime\":\"").append(active).append("\"}");
        }
        return ("{\"page\":[" + page + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static LocalDate date(String text, LocalDate missing) {
        return text == null || text.isEmpty() ? missing : LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
    }

    private static byte[] read(String file) throws IOException {
        try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream("contentserver/templates/" + file)) {
            return in.readAllBytes();
        }
    }

    public static ContentServer start() {
        try {
            ContentServer contentServer = new ContentServer();
            contentServer.server.start();
            System.setProperty("polyart.server", "http://127.0.0.1:" + contentServer.server.getAddress().getPort());
            return contentServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        // The setting stays on the stopped port, so later calls fail on this machine.
        server.stop(0);
    }
}
