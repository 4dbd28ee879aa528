// Stand-in for the shop's backend (https://api.*.example and apicloud.mob.com), which can't be had:
// a small HTTPS server that keeps its state in memory, seeded from shop-data.json, and computes every
// answer from that state and the request. Started by stubs/server/start.sh.
package shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    /** One answer to one path. */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    /** An answer with an error code: the app shows msg. "10002" is an unknown or expired session. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Api> ROUTES = new HashMap<>();
    static State state;

    public static void main(String[] args) throws Exception {
        // args: address, port, keystore file, keystore password, data file, folder for uploads and files
        int port = Integer.parseInt(args[1]);
        state = new State(new File(args[4]), new File(args[5]));
        Users.register(ROUTES, state);
        Catalog.register(ROUTES, state);
        Orders.register(ROUTES, state);
        Community.register(ROUTES, state);
        Wallet.register(ROUTES, state);
        Users.seed();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, args[3].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(args[0], port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ShopServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("shop server listening on " + args[0] + ":" + port);
    }

    private static void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = path.startsWith("/static/") ? Users.page(path)
                        : Orders.PAGES.contains(path) ? Orders.page(Request.parse(exchange, state)) : state.file(path);
                if (body == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".html") || Orders.PAGES.contains(path) ? "text/html; charset=utf-8" : "application/octet-stream", body);
                }
                return;
            }
            Request request = Request.parse(exchange, state);
            Map<String, Object> answer = new LinkedHashMap<>();
            Api api = ROUTES.get(path);
            try {
                if (api == null) {
                    throw new ApiError("404", "没有这个接口：" + path);
                }
                if (!request.signatureMatches()) {
                    throw new ApiError("10001", "签名错误");
                }
                Object result;
                synchronized (state) {
                    result = api.handle(request);
                }
                answer.put("code", "0");
                answer.put("msg", "成功");
                if (result instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet()) {
                        answer.put(String.valueOf(e.getKey()), e.getValue());
                    }
                } else if (result != null) {
                    answer.put("data", result);
                }
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
            System.out.println(path + " " + request.params + " -> " + answer.get("code"));
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form post: its fields, its uploaded files and the session its token names. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        final String base;
        private final State state;

        Request(String path, String base, State state) {
            this.path = path;
            this.base = base;
            this.state = state;
        }

        static Request parse(HttpExchange exchange, State state) throws Exception {
            String host = exchange.getRequestHeaders().getFirst("Host");
            Request r = new Request(exchange.getRequestURI().getPath(), "https://" + host, state);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
            }
            byte[] body = bytes.toByteArray();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                r.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                r.parseForm(new String(body, StandardCharsets.ISO_8859_1));
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                r.parseForm(query);
            }
            return r;
        }

        private void parseForm(String text) throws Exception {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, mark, 0);
            while (at >= 0) {
                int start = at + mark.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, mark, start);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = between(headers, "name=\"", "\"");
                String fileName = between(headers, "filename=\"", "\"");
                if (fileName != null) {
                    files.put(name + "/" + fileName, content);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String between(String text, String from, String to) {
            int i = text.indexOf(from);
            return i < 0 ? null : text.substring(i + from.length(), text.indexOf(to, i + from.length()));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** RequestSigner's rule: MD5 of every other field, key then value, keys in sorted order. */
        boolean signatureMatches() {
            String[] keys = params.keySet().stream().filter(k -> !k.equals("signature")).sorted().toArray(String[]::new);
            StringBuilder text = new StringBuilder();
            for (String key : keys) {
                text.append(key).append(params.get(key));
            }
            return md5(text.toString()).equals(params.get("signature"));
        }

        /** A field, "" when absent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A field that must be given. */
        public String need(String name, String what) throws ApiError {
            String value = p(name).trim();
            if (value.isEmpty()) {
                throw new ApiError("1", "请填写" + what);
            }
            return value;
        }

        /** The signed-in user, or the expired-session answer. */
        public State.User user() throws ApiError {
            State.User user = state.sessions.get(p("token"));
            if (user == null) {
                throw new ApiError("10002", "登录已过期，请重新登录");
            }
            return user;
        }

        /** The signed-in user, or null when nobody is signed in. */
        public State.User userOrNull() {
            return state.sessions.get(p("token"));
        }

        /** Keeps each uploaded file and gives back their URLs on this server, in order. */
        public java.util.List<String> saveFiles() throws Exception {
            java.util.List<String> urls = new java.util.ArrayList<>();
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                String name = state.nextId("f") + "_" + new File(e.getKey()).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(state.uploads, name).toPath(), e.getValue());
                urls.add(url("/files/" + name));
            }
            return urls;
        }

        /** An absolute URL on the host this request came to. */
        public String url(String path) {
            return base + path;
        }
    }
}
