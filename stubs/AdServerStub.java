/*
 * Stand-in for the ad server, which can't be had here: a small HTTP server on localhost for tests,
 * the example and local runs. It answers an ad request from a folder of ad files, one per position
 * id (<posId>.json, a JSON array of ads), serves the folder's image files under /files/, and prints
 * each report it receives.
 *
 * Run: java stubs/AdServerStub.java stubs/ads 8090 [answer delay in ms]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AdServerStub {
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public AdServerStub(File dir, int port, long delayMillis) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("ad request " + query);
            File file = new File(dir, new File(param(query, "posId") + ".json").getName());
            String ads = file.isFile() ? Files.readString(file.toPath()) : "[]";
            send(exchange, 200, ("{\"requestId\":\"" + UUID.randomUUID() + "\",\"ads\":" + ads + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.createContext("/report", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            reports.add(query);
            System.out.println("report " + query);
            send(exchange, 200, new byte[0]);
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(new File(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? Long.parseLong(args[2]) : 0);
        System.out.println("stand-in ad server on " + stub.getUrl() + ", ads from " + args[0]);
    }
}
