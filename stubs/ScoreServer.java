/*
 * Stand-in for the game's score server (welvetec.php), for machines that can't reach the real one.
 * It keeps one table line of ten name,score pairs, highest first, read at its start from
 * stubs/scores.txt: action=read answers with that line, action=save&submit=LINE puts LINE in its
 * place. It serves on localhost only. From the project's root: java stubs/ScoreServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {

    private static String table;

    public static void main(String[] args) throws IOException {
        table = Files.readString(Path.of("stubs/scores.txt")).trim();
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/welvetec/welvetec.php", exchange -> {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            String action = params.getOrDefault("action", "");
            int status = 200;
            if (action.equals("save") && params.containsKey("submit")) {
                table = params.get("submit");
            } else if (!action.equals("read")) {
                status = 400;
            }
            byte[] body = ((status == 200 ? table : "unknown action") + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Score server at http://localhost:" + port + "/welvetec/welvetec.php");
    }
}
