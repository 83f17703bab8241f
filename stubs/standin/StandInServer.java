/*
 * Stand-in for the remote servers the code calls over HTTP, which can't be had here. stubs/hosts
 * maps their host names to 127.0.0.1.
 * On port 80: play statistics, quality reports, video descriptions and the app's activation check.
 * It keeps every request ("host/path?query") in requests, serves a video description only where
 * putVideo gave one (else 404), and answers an activation check {"code":0,"msg":"订单未激活"}
 * unless activate named that order, then {"code":200,"msg":"激活成功"}.
 * On port 1080: resumable uploads under /files/. POST creates one under its "vid" header with its
 * Final-Length and answers its Location; HEAD answers the Offset it holds, or 404 for an unknown
 * upload; PATCH writes the body at the request's Offset and answers the offset it
 * reached. uploaded(vid) gives the bytes held. The user's space, quota, refuses with 413 a POST
 * whose Final-Length exceeds it and a PATCH whose body would take the bytes held past it.
 * Run alone: java -cp target/classes standin.StandInServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer implements Closeable {
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> videos = new ConcurrentHashMap<String, String>();
    private final Set<String> activated = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Integer> offsets = new ConcurrentHashMap<String, Integer>();
    public volatile long quota = Long.MAX_VALUE;
    private final HttpServer web;
    private final HttpServer upload;

    public StandInServer() throws IOException {
        web = start(80);
        upload = start(1080);
        web.createContext("/", this::web);
        upload.createContext("/files/", this::upload);
    }

    private static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        new StandInServer();
        System.out.println("stand-in servers on 127.0.0.1:80 and :1080");
    }

    public void putVideo(String vid, String json) {
        videos.put(vid, json);
    }

    public void activate(String orderId) {
        activated.add(orderId);
    }

    public byte[] uploaded(String vid) {
        return Arrays.copyOf(uploads.get(vid), offsets.get(vid));
    }

    /** Waits up to ten seconds for a request that starts with prefix. */
    public String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String request : requests) {
                if (request.startsWith(prefix)) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request " + prefix + " in " + requests);
    }

    @Override
    public void close() {
        web.stop(0);
        upload.stop(0);
    }

    private void web(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestHeaders().getFirst("Host").replaceFirst(":80$", "") + ex.getRequestURI());
        if (path.equals("/v1/video")) {
            String json = videos.get(param(query, "vid"));
            respond(ex, json == null ? 404 : 200, json == null ? "" : json);
        } else if (path.equals("/api/order/activation")) {
            respond(ex, 200, activated.contains(param(query, "orderId"))
                    ? "{\"code\":200,\"msg\":\"激活成功\"}" : "{\"code\":0,\"msg\":\"订单未激活\"}");
        } else {
            respond(ex, 200, "");
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        String vid = ex.getRequestURI().getPath().substring("/files/".length());
        String method = ex.getRequestMethod();
        String length = ex.getRequestHeaders().getFirst(method.equals("POST") ? "Final-Length" : "Content-Length");
        long held = offsets.values().stream().mapToLong(Integer::longValue).sum();
        if (length != null && Long.parseLong(length) > quota - (method.equals("POST") ? 0 : held)) {
            ex.getRequestBody().readAllBytes();
            respond(ex, 413, "");
        } else if (method.equals("POST")) {
            vid = ex.getRequestHeaders().getFirst("vid");
            uploads.put(vid, new byte[Integer.parseInt(ex.getRequestHeaders().getFirst("Final-Length"))]);
            offsets.put(vid, 0);
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().add("Location", "http://upload.polyv.net:1080/files/" + vid);
            respond(ex, 201, "");
        } else if (!uploads.containsKey(vid)) {
            respond(ex, 404, "");
        } else if (method.equals("HEAD")) {
            ex.getResponseHeaders().add("Offset", String.valueOf(offsets.get(vid)));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if (method.equals("PATCH")) {
            byte[] data = uploads.get(vid);
            int offset = Integer.parseInt(ex.getRequestHeaders().getFirst("Offset"));
            InputStream in = ex.getRequestBody();
            for (int l; offset < data.length && (l = in.read(data, offset, data.length - offset)) != -1;) {
                offset += l;
                offsets.put(vid, offset);
            }
            respond(ex, 200, String.valueOf(offset));
        } else {
            respond(ex, 405, "");
        }
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
