// Stand-in for the coin data server that the app reads, which can't be reached here. It answers
// from the data file stubs/server/coins.csv: its first line holds the exchange rates (CODE=units
// per US dollar), every other line one coin, in rank order:
// id,name,symbol,price_usd,market_cap_usd,volume_usd_24h,available_supply,total_supply,max_supply,
// percent_change_1h,percent_change_24h,percent_change_7d
//   GET /ticker/?start=S&limit=L  the coins ranked S .. S+L-1
//   GET /ticker/ID/               one coin, or 404
//   GET /global/                  the number of coins, as active_currencies
//   GET /rate/CODE/               the rate of one currency, or 404
// Start it from the project's root: java stubs/server/coindata/CoinDataServer.java [port]
package coindata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class CoinDataServer {
    public static final int PORT = 8089;
    private static final String[] NUMBERS = {"price_usd", "market_cap_usd", "volume_usd_24h",
            "available_supply", "total_supply", "max_supply", "percent_change_1h",
            "percent_change_24h", "percent_change_7d"};

    private final List<String[]> coins = new ArrayList<>();
    private final Map<String, String> rates = new HashMap<>();

    private CoinDataServer(Path data) throws IOException {
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        for (String rate : lines.get(0).split(" ")) {
            String[] pair = rate.split("=");
            rates.put(pair[0], pair[1]);
        }
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                coins.add(line.split(","));
            }
        }
    }

    /**
     * Serves the data file on localhost until the returned server is stopped.
     */
    public static HttpServer start(int port, Path data) throws IOException {
        CoinDataServer answers = new CoinDataServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", answers::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Path.of("stubs/server/coins.csv"));
        System.out.println("Coin data stand-in on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String body = null;
        try {
            if (parts.length == 2 && parts[1].equals("ticker")) {
                body = list(exchange.getRequestURI().getQuery());
            } else if (parts.length == 3 && parts[1].equals("ticker")) {
                body = coin(parts[2]);
            } else if (parts.length == 2 && parts[1].equals("global")) {
                body = "{\"active_currencies\":" + coins.size() + "}";
            } else if (parts.length == 3 && parts[1].equals("rate")) {
                body = rates.get(parts[2]);
            }
        } catch (NumberFormatException e) {
            body = null;
        }
        byte[] bytes = (body != null ? body : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String list(String query) {
        int start = 1;
        int limit = 100;
        if (query != null) {
            for (String parameter : query.split("&")) {
                String[] pair = parameter.split("=");
                if (pair[0].equals("start")) {
                    start = Integer.parseInt(pair[1]);
                } else if (pair[0].equals("limit")) {
                    limit = Integer.parseInt(pair[1]);
                }
            }
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (int rank = Math.max(start, 1); rank < start + limit && rank <= coins.size(); rank++) {
            list.add(json(rank));
        }
        return list.toString();
    }

    private String coin(String id) {
        for (int rank = 1; rank <= coins.size(); rank++) {
            if (coins.get(rank - 1)[0].equals(id)) {
                return json(rank);
            }
        }
        return null;
    }

    private String json(int rank) {
        String[] coin = coins.get(rank - 1);
        StringBuilder json = new StringBuilder()
                .append("{\"id\":\"").append(coin[0])
                .append("\",\"slug\":\"").append(coin[0])
                .append("\",\"name\":\"").append(coin[1])
                .append("\",\"symbol\":\"").append(coin[2])
                .append("\",\"rank\":").append(rank);
        for (int i = 0; i < NUMBERS.length; i++) {
            json.append(",\"").append(NUMBERS[i]).append("\":").append(coin[i + 3]);
        }
        return json.append('}').toString();
    }
}
