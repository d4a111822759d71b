package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for the content-services server, which cannot be had here: serves the content documents stored in a
 * folder (JSON metadata, downloadable files) by request path on the loopback address, and keeps what is posted under
 * the posted path. The query string is not read. Run: {@code java contentserver.ContentServer <folder> [port]}.
 */
public final class ContentServer {

    private final HttpServer server;
    private final File root;

    public ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if ("POST".equals(exchange.getRequestMethod())) {
            file.getParentFile().mkdirs();
            try (InputStream body = exchange.getRequestBody()) {
                Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            send(exchange, 200, "{\"statusCode\":200,\"message\":\"stored\"}".getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "{\"statusCode\":404,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        String name = exchange.getRequestURI().getPath();
        boolean document = status != 200 || name.lastIndexOf('.') <= name.lastIndexOf('/');
        exchange.getResponseHeaders().set("Content-Type", document ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        contentServer.start();
        System.out.println("Content server on http://127.0.0.1:" + contentServer.server.getAddress().getPort() + "/ serving " + contentServer.root);
    }
}
