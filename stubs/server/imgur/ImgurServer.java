// Stand-in for the Imgur API server (not reachable here): a small HTTP server on 127.0.0.1.
// POST /3/image (multipart with an "image" part, header "authorization: Client-ID ...") keeps the
// image and answers its id, link and deletehash; GET /{id} serves it; DELETE /3/image/{deletehash}
// removes it. Runs alone: java stubs/server/imgur/ImgurServer.java [port]
package imgur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImgurServer {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final HttpServer server;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> idsByDeletehash = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ImgurServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ImgurServer server = new ImgurServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Imgur stand-in listening at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        if (!path.startsWith("/3/image")) {
            byte[] image = "GET".equals(method) ? images.get(path.substring(1)) : null;
            if (image == null) {
                reply(exchange, 404, "image/*", new byte[0]);
            } else {
                reply(exchange, 200, "image/*", image);
            }
        } else if (authorization == null || !authorization.startsWith("Client-ID ")) {
            error(exchange, 403, "Authentication required");
        } else if ("POST".equals(method) && "/3/image".equals(path)) {
            upload(exchange, body);
        } else if ("DELETE".equals(method) && path.startsWith("/3/image/")) {
            String id = idsByDeletehash.remove(path.substring("/3/image/".length()));
            if (id == null) {
                error(exchange, 404, "Unable to find an image with that deletehash");
            } else {
                images.remove(id);
                json(exchange, 200, "{\"data\":true,\"success\":true,\"status\":200}");
            }
        } else {
            error(exchange, 404, "Not found");
        }
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        // Only a binary multipart part is read here; Imgur also takes the image as base64 or as a
        // URL.
        byte[] image = boundaryAt < 0 ? null : part(body, contentType.substring(boundaryAt + 9), "image");
        if (image == null || image.length == 0) {
            error(exchange, 400, "No image data was sent to the upload api");
            return;
        }
        String id = randomString(7);
        String deletehash = randomString(15);
        images.put(id, image);
        idsByDeletehash.put(deletehash, id);
        // The link is this server's URL plus the bare id, while Imgur links point at its image
        // host and end in a file extension.
        json(exchange, 200, "{\"data\":{\"id\":\"" + id + "\",\"link\":\"" + url() + id + "\",\"deletehash\":\""
                + deletehash + "\"},\"success\":true,\"status\":200}");
    }

    /** The content of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(data, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(data, headersEnd + 4, next);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        json(exchange, status, "{\"data\":{\"error\":\"" + message + "\"},\"success\":false,\"status\":" + status + "}");
    }

    private static void json(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
