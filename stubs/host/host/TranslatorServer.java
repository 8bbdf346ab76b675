// Replacement for the online translator service, which can't be reached here: a small HTTP server on
// 127.0.0.1 with the three endpoints the app calls. Translation is handed to Apertium and speech to
// espeak-ng (Debian's apertium-eng-spa, apertium-eng-cat and espeak-ng).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TranslatorServer {
    // Target language code -> Apertium mode; the source is always English.
    private static final Map<String, String> APERTIUM_MODES = Map.of("es", "eng-spa", "ca", "eng-cat");

    private final String key;
    /**
     * Tokens stay valid for as long as the server runs; tokens from the real service expire.
     */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private TranslatorServer(String key) {
        this.key = key;
    }

    /**
     * Serves on the port of translateUrl with the given subscription key. A server this JVM started
     * already holds the port, so a second call leaves it running.
     */
    public static void start(String translateUrl, String key) throws IOException {
        TranslatorServer translator = new TranslatorServer(key);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(translateUrl).getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/issueToken", translator::issueToken);
        server.createContext("/translate", translator::translate);
        server.createContext("/speak", translator::speak);
        server.start();
    }

    private void issueToken(HttpExchange exchange) throws IOException {
        // Only the subscription key header is accepted here, while the real service also accepts
        // an Authorization bearer token.
        if (!key.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            send(exchange, 401, "text/plain", "Access denied: invalid subscription key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(exchange, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
    }

    private void translate(HttpExchange exchange) throws IOException {
        if (!key.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            sendError(exchange, 401, 401000, "The request is not authorized: invalid subscription key.");
            return;
        }
        Map<String, String> query = query(exchange);
        String to = query.get("to");
        String mode = APERTIUM_MODES.get(to);
        // Only English to Spanish or Catalan is served, and every other pair gives error 400036.
        // The real service translates many more languages.
        if (!"en".equals(query.get("from")) || mode == null) {
            sendError(exchange, 400, 400036, "The target language is not valid.");
            return;
        }
        try {
            JSONArray texts = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray response = new JSONArray();
            for (int i = 0; i < texts.length(); i++) {
                byte[] translated = run(texts.getJSONObject(i).getString("text"), "apertium", "-u", mode);
                JSONObject translation = new JSONObject()
                        .put("text", new String(translated, StandardCharsets.UTF_8).trim())
                        .put("to", to);
                response.put(new JSONObject().put("translations", new JSONArray().put(translation)));
            }
            send(exchange, 200, "application/json; charset=UTF-8", response.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            sendError(exchange, 400, 400074, "The body of the request is not valid JSON.");
        }
    }

    private void speak(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "text/plain", "Invalid token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = query(exchange);
        File wav = File.createTempFile("speak", ".wav");
        try {
            run(query.getOrDefault("text", ""), "espeak-ng", "-v", query.getOrDefault("language", ""), "-w", wav.getPath(), "--stdin");
            send(exchange, 200, "audio/wav", Files.readAllBytes(wav.toPath()));
        } catch (IOException e) {
            // Any espeak-ng failure is reported as an unsupported language, whatever its cause.
            send(exchange, 400, "text/plain", ("Language not supported: " + query.get("language")).getBytes(StandardCharsets.UTF_8));
        } finally {
            wav.delete();
        }
    }

    /**
     * Runs a command with input on its standard input and returns its standard output; a non-zero
     * exit is an IOException.
     */
    private static byte[] run(String input, String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        byte[] output = process.getInputStream().readAllBytes();
        try {
            if (process.waitFor() != 0) {
                throw new IOException(command[0] + " exited with " + process.exitValue());
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return output;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        String body = "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
        send(exchange, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
