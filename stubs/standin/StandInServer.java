/*
 * Stand-in for the two servers the app talks to, which can't be had here: the Beervana festival's
 * server (breweries, beers, drinks) and Untappd (sign-in page, token exchange, check-ins).
 * One JDK HttpServer on localhost serves the breweries and beers of stubs/standin/festival.json and
 * keeps in memory the drinks posted to it, the codes and tokens it issued and the check-ins it took.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final Pattern BEER_PATH = Pattern.compile("/beers/(\\d+)\\.json");

    private final HttpServer server;
    private final String clientId;
    private final String clientSecret;
    private final JsonArray breweries;
    private final JsonArray beers;
    private final JsonArray drinks;
    private final Set<String> codes = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<Map<String, String>> checkIns = new ArrayList<>();

    public StandInServer(int port, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        JsonObject data;
        try (FileReader reader = new FileReader("stubs/standin/festival.json")) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        breweries = data.getAsJsonArray("breweries");
        beers = data.getAsJsonArray("beers");
        drinks = data.getAsJsonArray("drinks");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The check-ins Untappd took, each as the form it was posted with. */
    public synchronized List<Map<String, String>> getCheckIns() {
        return new ArrayList<>(checkIns);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Matcher beerPath = BEER_PATH.matcher(path);
        try {
            if (path.equals("/breweries.json")) {
                send(exchange, 200, breweries);
            } else if (path.equals("/beers.json")) {
                JsonArray all = new JsonArray();
                for (JsonElement beer : beers) {
                    all.add(withDrinks(beer.getAsJsonObject(), false));
                }
                send(exchange, 200, all);
            } else if (beerPath.matches()) {
                JsonObject beer = findBeer(Integer.parseInt(beerPath.group(1)));
                send(exchange, beer == null ? 404 : 200, beer == null ? error("not_found") : withDrinks(beer, true));
            } else if (path.equals("/drinks.json")) {
                JsonArray recent = new JsonArray();
                for (int i = drinks.size() - 1; i >= 0 && recent.size() < 30; i--) {
                    recent.add(drinks.get(i));
                }
                send(exchange, 200, recent);
            } else if (path.equals("/drinks") && exchange.getRequestMethod().equals("POST")) {
                JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject result = new JsonObject();
                result.addProperty("success", postDrink(request));
                send(exchange, 200, result);
            } else if (path.equals("/untappd/oauth/authenticate")) {
                if (!clientId.equals(query.get("client_id")) || query.get("redirect_url") == null) {
                    send(exchange, 400, error("invalid_auth"));
                    return;
                }
                // Untappd's own authenticate page shows a sign-in form and redirects only after
                // the user signs in and allows the app; this server redirects at once with a new
                // code to any redirect_url given, checking only client_id.
                String code = UUID.randomUUID().toString();
                codes.add(code);
                exchange.getResponseHeaders().add("Location", query.get("redirect_url") + "?code=" + code);
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/untappd/callback")) {
                byte[] page = "<html><head><meta http-equiv=\"refresh\" content=\"1;url=beervana2015://untappd/connected\"></head><body>Connected to Untappd</body></html>"
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            } else if (path.equals("/untappd/oauth/authorize")) {
                if (!clientId.equals(query.get("client_id")) || !clientSecret.equals(query.get("client_secret"))
                        || !codes.remove(query.get("code"))) {
                    send(exchange, 400, error("invalid_auth"));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject answer = new JsonObject();
                answer.add("response", new JsonObject());
                answer.getAsJsonObject("response").addProperty("access_token", token);
                send(exchange, 200, answer);
            } else if (path.equals("/untappd/v4/checkin/add") && exchange.getRequestMethod().equals("POST")) {
                if (!tokens.contains(query.get("access_token"))) {
                    send(exchange, 500, error("invalid_token"));
                    return;
                }
                // Untappd's check-in endpoint rejects a post lacking bid, gmt_offset or timezone;
                // this server keeps whatever form it is sent as long as the access_token is one it
                // issued.
                checkIns.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JsonObject answer = new JsonObject();
                answer.add("response", new JsonObject());
                answer.getAsJsonObject("response").addProperty("result", "success");
                send(exchange, 200, answer);
            } else {
                send(exchange, 404, error("not_found"));
            }
        } finally {
            exchange.close();
        }
    }

    /** Records a drink under its beer; false for a beer the festival doesn't have. */
    private boolean postDrink(JsonObject request) {
        JsonObject posted = request.getAsJsonObject("drink");
        if (posted == null || !posted.has("beer_id") || findBeer(posted.get("beer_id").getAsInt()) == null) {
            return false;
        }
        String now = timestamp(new Date());
        JsonObject user = new JsonObject();
        user.addProperty("id", 0);
        user.addProperty("name", request.has("username") ? request.get("username").getAsString() : "anonymous");
        JsonObject drink = new JsonObject();
        drink.addProperty("id", drinks.size() + 1);
        drink.add("beer_id", posted.get("beer_id"));
        drink.add("user", user);
        drink.add("volume", posted.get("volume"));
        drink.addProperty("session", 1);
        drink.add("rating", posted.get("rating"));
        drink.add("notes", posted.get("notes"));
        drink.addProperty("created_at", now);
        drink.addProperty("updated_at", now);
        drinks.add(drink);
        return true;
    }

    private JsonObject findBeer(int id) {
        for (JsonElement beer : beers) {
            if (beer.getAsJsonObject().get("id").getAsInt() == id) {
                return beer.getAsJsonObject();
            }
        }
        return null;
    }

    /** The beer with its drink count, average rating and spread of ratings, and its drinks if asked. */
    private JsonObject withDrinks(JsonObject beer, boolean listDrinks) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> field : beer.entrySet()) {
            result.add(field.getKey(), field.getValue());
        }
        JsonArray own = new JsonArray();
        double sum = 0;
        double squares = 0;
        for (JsonElement drink : drinks) {
            if (drink.getAsJsonObject().get("beer_id").getAsInt() == beer.get("id").getAsInt()) {
                double rating = drink.getAsJsonObject().get("rating").getAsDouble();
                sum += rating;
                squares += rating * rating;
                own.add(drink);
            }
        }
        int count = own.size();
        double average = count == 0 ? 0 : sum / count;
        result.addProperty("drinkCount", count);
        result.addProperty("average_rating", average);
        result.addProperty("controversiality", count == 0 ? 0 : Math.sqrt(Math.max(0, squares / count - average * average)));
        if (listDrinks) {
            result.add("drinks", own);
        }
        return result;
    }

    private static JsonObject error(String type) {
        JsonObject meta = new JsonObject();
        meta.addProperty("error_type", type);
        JsonObject error = new JsonObject();
        error.add("meta", meta);
        return error;
    }

    private static String timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }
}
