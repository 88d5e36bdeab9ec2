// Stand-in for the app's ad-config server (ad services are not rebuilt here). It listens on
// 127.0.0.1 only and answers the app's two POSTs, each of which sends pkg_name:
//   /Api_Manage.php  the ad ids, the ad network and the privacy URL (Api_Manage.json)
//   /Api_Sponser.php the sponsored apps (Api_Sponser.json)
// and serves the logos and the privacy page those name under /logos/ and /pages/. "{base}" in the data files becomes this server's
// address. Run alone: java stubs/server/adconfig/AdConfigServer.java [port]
package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class AdConfigServer {
    private final HttpServer server;
    private final Path dataDir;

    /** Starts on the given port of 127.0.0.1 (0 picks a free one), reading dataDir. */
    public AdConfigServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Api_Manage.php", exchange -> answerPost(exchange, "Api_Manage.json"));
        server.createContext("/Api_Sponser.php", exchange -> answerPost(exchange, "Api_Sponser.json"));
        server.createContext("/logos/", this::answerFile);
        server.createContext("/pages/", this::answerFile);
        server.start();
    }

    /** The address the app's "adconfig.url" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPost(HttpExchange exchange, String file) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !body.matches("(.*&)?pkg_name=[^&]+.*")) {
            send(exchange, 400, "text/plain", "POST pkg_name".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = Files.readString(dataDir.resolve(file)).replace("{base}", baseUrl());
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve(exchange.getHttpContext().getPath().substring(1))
                .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdConfigServer server = new AdConfigServer(args.length > 0 ? Integer.parseInt(args[0]) : 5123,
                Paths.get("stubs/server/adconfig"));
        System.out.println("ad-config stand-in at " + server.baseUrl());
    }
}
