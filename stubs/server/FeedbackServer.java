/*
 * Stand-in for the rate-us dialog's remote feedback service: a small replacement written from the
 * app's callers (RateUsDialog, CryptLib, GetFeedbackUrl). It listens on 127.0.0.1 only.
 *
 * Start:  java stubs/server/FeedbackServer.java [port] [strings.xml]
 *   port        default 8089 (R.string.feedback_url is http://localhost:8089/feedback)
 *   strings.xml default src/main/res/values/strings.xml, or -Dfeedback.strings=...; the key is
 *               its <string name="encryption_key"> value
 *   -Dfeedback.log=...  file of received feedback, one JSON line each, default feedback.log
 *
 * POST /feedback  header id, body Base64(IV || AES/CBC/PKCS5Padding(json)), key = SHA-256 of the
 *                 key text. Stores and prints the json {"star","package","text"} and answers 200
 *                 with {"status":"ok"} encrypted the same way; 400 with plain text otherwise.
 * GET /feedback   answers the stored lines.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FeedbackServer {

    private static SecretKeySpec key;
    private static Path logFile;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String strings = args.length > 1 ? args[1] : System.getProperty("feedback.strings", "src/main/res/values/strings.xml");
        logFile = Paths.get(System.getProperty("feedback.log", "feedback.log"));

        Matcher m = Pattern.compile("<string name=\"encryption_key\"[^>]*>(.*?)</string>", Pattern.DOTALL)
                .matcher(new String(Files.readAllBytes(Paths.get(strings)), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IllegalStateException("No encryption_key string in " + strings);
        }
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(m.group(1).trim().getBytes(StandardCharsets.UTF_8)), "AES");

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feedback", FeedbackServer::handle);
        server.start();
        System.out.println("Feedback server on http://127.0.0.1:" + port + "/feedback, storing to " + logFile.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer(exchange, 200, Files.exists(logFile) ? new String(Files.readAllBytes(logFile), StandardCharsets.UTF_8) : "");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "Only GET and POST");
            } else if (exchange.getRequestHeaders().getFirst("id") == null) {
                answer(exchange, 400, "Missing id header");
            } else {
                String json = crypt(Cipher.DECRYPT_MODE, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
                Map<String, String> fields = parseFlatJson(json);
                if (!fields.keySet().containsAll(Arrays.asList("star", "package", "text"))) {
                    throw new IllegalArgumentException("Fields star, package and text expected");
                }
                synchronized (FeedbackServer.class) {
                    Files.write(logFile, (json + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                System.out.println("Feedback: " + json);
                answer(exchange, 200, crypt(Cipher.ENCRYPT_MODE, "{\"status\":\"ok\"}"));
            }
        } catch (Exception e) {
            answer(exchange, 400, "Bad feedback: " + e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The CryptLib scheme: Base64 of the 16-byte IV followed by the cipher text.
    private static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] all = Base64.getDecoder().decode(text);
            cipher.init(mode, key, new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(encrypted, 0, all, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(all);
    }

    // Reads a flat JSON object whose values are strings, as the dialog sends.
    private static Map<String, String> parseFlatJson(String json) {
        String str = "\"((?:[^\"\\\\]|\\\\.)*)\"";
        String pair = "\\s*" + str + "\\s*:\\s*" + str + "\\s*";
        if (!json.matches("\\s*\\{" + pair + "(," + pair + ")*\\}\\s*")) {
            throw new IllegalArgumentException("Not a flat JSON object of strings");
        }
        Map<String, String> fields = new HashMap<>();
        Matcher m = Pattern.compile(pair).matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }
}
