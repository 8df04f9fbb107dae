/*
 * Stand-in for the SDK's server, which can't be had here. It answers getServers?page=&type= from
 * servers.tsv beside it (type, day, hour, server name a line): the servers of that type, cut into
 * pages of PAGE_SIZE, as the JSON the SDK reads (lists, now_page, total_page).
 * Start it with: java stubs/SdkServer.java [port]   (default 8089, loopback only)
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    public static final int PAGE_SIZE = 4;

    public static HttpServer start(int port) throws IOException {
        final List<String[]> servers = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "servers.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) servers.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getServers", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            List<String[]> ofType = new ArrayList<>();
            for (String[] s : servers) {
                if (s[0].equals(query.get("type"))) ofType.add(s);
            }
            int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            int totalPage = Math.max(1, (ofType.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            StringBuilder json = new StringBuilder("{\"now_page\":" + page + ",\"total_page\":" + totalPage + ",\"lists\":[");
            int from = (page - 1) * PAGE_SIZE;
            for (int i = from; i < Math.min(from + PAGE_SIZE, ofType.size()); i++) {
                String[] s = ofType.get(i);
                json.append(i > from ? "," : "").append("{\"day\":\"").append(s[1])
                        .append("\",\"hour\":\"").append(s[2]).append("\",\"servername\":\"").append(s[3]).append("\"}");
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("SDK server stub on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
