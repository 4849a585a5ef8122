/*
 * Stand-in for the app's backend API at https://api-v1.service.example (the calls of
 * com.solvalin.request.*). A small HTTPS server on 127.0.0.1:443 that keeps users, sessions,
 * progress entries and treatments in memory and answers every call in the envelope OkHttpHelper
 * unwraps: {"status":"success","data":...} or {"status":"error","message":"..."}. The photo score
 * is a plain stand-in for the face analysis, computed from the picture's own pixels. Verified
 * treatments come from treatments.json next to this file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStubServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final Pattern PRODUCTS = Pattern.compile("/api/verifiedTreatments/brand/([^/]+)/products");
    private static final String[] USER_FIELDS = {"birth_date", "gender", "ethnicity", "country", "name"};
    private static final String[] BIO_FIELDS = {"weight", "height", "weight_type", "height_type"};
    private static final String[] REGIONS = {"forehead", "eyes", "cheeks", "mouth"};
    // Where each face region's band of picture rows starts and ends, as parts of the height.
    private static final double[] BANDS = {0, 0.3, 0.45, 0.7, 1};

    private static final Object lock = new Object();
    private static final List<JsonObject> users = new ArrayList<>();
    private static final Map<String, JsonObject> sessions = new HashMap<>();
    // Progress entries by user id, oldest first.
    private static final Map<String, List<JsonObject>> entries = new HashMap<>();
    private static final AtomicLong counter = new AtomicLong();
    private static JsonArray brands;

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server once per JVM; later calls (from any class loader) do nothing.
     */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) return;
        try (InputStream data = ApiStubServer.class.getResourceAsStream("/stubserver/treatments.json");
             InputStream key = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
            brands = new JsonParser().parse(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonArray();
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(key, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);

            ThreadFactory daemons = r -> {
                Thread thread = new Thread(r, "api-stub");
                thread.setDaemon(true);
                return thread;
            };
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(daemons));
            server.createContext("/", ApiStubServer::handle);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = daemons.newThread(server::start);
            starter.start();
            starter.join();
        } catch (Exception e) {
            throw new IllegalStateException("The API stand-in server did not start", e);
        }
        System.setProperty("stubserver.started", "true");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] in = exchange.getRequestBody().readAllBytes();
        JsonObject answer = new JsonObject();
        int code = 200;
        String text, plain = null;
        synchronized (lock) {
            try {
                JsonElement data = route(exchange, in);
                answer.addProperty("status", "success");
                answer.add("data", data);
                // A sign-in answers its plain true, as the app's interceptor expects of it.
                if (exchange.getRequestURI().getPath().startsWith("/api/auth/id/")) plain = data.toString();
            } catch (ApiError e) {
                code = e.code;
                answer.addProperty("status", "error");
                answer.addProperty("message", e.getMessage());
            } catch (RuntimeException | IOException e) {
                code = 500;
                answer.addProperty("status", "error");
                answer.addProperty("message", e.toString());
            }
            text = plain != null ? plain : answer.toString();
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static JsonElement route(HttpExchange exchange, byte[] in) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (call.equals("POST /api/auth/id/fb") || call.equals("POST /api/auth/id/gl")) {
            return login(exchange, call.substring(call.length() - 2), json(in));
        }
        JsonObject user = sessionUser(exchange);
        if (call.equals("GET /api/user") && user == null) return new JsonObject();
        if (user == null) throw new ApiError(401, "Not signed in");
        switch (call) {
            case "GET /api/user": return userView(user);
            case "POST /api/user": return update(user, json(in));
            case "POST /api/user/photo": return photo(user, exchange, in);
            case "POST /api/user/photo/delete": return deleteEntry(user, json(in));
            case "GET /api/user/progress": return progress(user, exchange.getRequestURI().getRawQuery());
            case "GET /api/user/compare/averages": return averages();
            case "GET /api/verifiedTreatments/brands": return brandList();
            case "POST /api/user/treatment/add": return addTreatment(user, json(in));
            case "POST /api/user/treatment/rm": return removeTreatment(user, json(in));
            case "POST /api/user/treatment/update": return updateTreatment(user, json(in));
            default: break;
        }
        Matcher products = PRODUCTS.matcher(exchange.getRequestURI().getPath());
        if (call.startsWith("GET ") && products.matches()) {
            for (JsonElement brand : brands) {
                if (brand.getAsJsonObject().get("_id").getAsString().equals(products.group(1))) {
                    return products(brand.getAsJsonObject());
                }
            }
            throw new ApiError(404, "Unknown brand");
        }
        throw new ApiError(404, "Not found: " + call);
    }

    private static JsonElement login(HttpExchange exchange, String provider, JsonObject body) {
        String token = text(body, "access_token"), id = text(body, "user_id");
        if (token.isEmpty() || id.isEmpty()) throw new ApiError(400, "Missing access_token or user_id");
        String key = provider + "_id";
        JsonObject user = null;
        for (JsonObject known : users) {
            if (id.equals(text(known, key))) user = known;
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("_id", newId());
            user.addProperty(key, id);
            user.addProperty("guide", true);
            user.add("treatments", new JsonArray());
            users.add(user);
        }
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
        return new JsonPrimitive(true);
    }

    private static JsonObject sessionUser(HttpExchange exchange) {
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        if (user.has("bio_data")) view.add("bio_data", bio(user));
        List<JsonObject> list = entries(user);
        if (!list.isEmpty()) view.add("current_score", list.get(list.size() - 1).get("score").deepCopy());
        return view;
    }

    /** The user's bio data with its BMI (kg / m^2; the app keeps height in cm, weight in kg). */
    private static JsonObject bio(JsonObject user) {
        JsonObject bio = user.has("bio_data") ? user.getAsJsonObject("bio_data").deepCopy() : new JsonObject();
        double weight = bio.has("weight") ? bio.get("weight").getAsDouble() : 0;
        double height = bio.has("height") ? bio.get("height").getAsDouble() / 100 : 0;
        if (weight > 0 && height > 0) bio.addProperty("bmi", round(weight / (height * height)));
        return bio;
    }

    private static JsonElement update(JsonObject user, JsonObject body) {
        for (String key : USER_FIELDS) {
            if (present(body, key)) user.addProperty(key, body.get(key).getAsString());
        }
        // The app sends guide as a boolean or as the string "true"/"false".
        if (present(body, "guide")) user.addProperty("guide", body.get("guide").getAsBoolean());
        if (present(body, "bio_data")) {
            JsonObject sent = body.getAsJsonObject("bio_data");
            JsonObject bio = user.has("bio_data") ? user.getAsJsonObject("bio_data") : new JsonObject();
            for (String key : BIO_FIELDS) {
                if (present(sent, key)) bio.add(key, sent.get(key));
            }
            user.add("bio_data", bio);
        }
        return new JsonPrimitive(true);
    }

    private static JsonElement photo(JsonObject user, HttpExchange exchange, byte[] in) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(filePart(exchange, in)));
        if (image == null) throw new ApiError(500, "The picture can't be read");
        String id = newId();
        JsonObject score = score(image);
        score.addProperty("_id", id);
        JsonObject entry = new JsonObject();
        entry.addProperty("_id", id);
        entry.addProperty("date", LocalDateTime.now().format(STAMP));
        entry.add("bio", bio(user));
        entry.add("score", score);
        entry.add("treatments", user.get("treatments").deepCopy());
        entries(user).add(entry);
        JsonObject result = new JsonObject();
        result.addProperty("_id", id);
        result.add("score", score.deepCopy());
        return result;
    }

    /** The bytes of the multipart part named "file", or none. */
    private static byte[] filePart(HttpExchange exchange, byte[] in) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return new byte[0];
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "");
        for (String part : new String(in, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"") && part.endsWith("\r\n")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    /**
     * Each region is a band of rows; its score is 100 less four times the mean brightness step
     * between neighbouring pixels (smoother skin scores higher). The total is their mean.
     */
    private static JsonObject score(BufferedImage image) {
        JsonObject score = new JsonObject();
        double total = 0;
        for (int r = 0; r < REGIONS.length; r++) {
            double steps = 0;
            long count = 0;
            for (int y = (int) (BANDS[r] * image.getHeight()); y < (int) (BANDS[r + 1] * image.getHeight()); y++) {
                for (int x = 1; x < image.getWidth(); x++, count++) {
                    steps += Math.abs(luma(image.getRGB(x, y)) - luma(image.getRGB(x - 1, y)));
                }
            }
            double value = 100 - Math.min(100, count == 0 ? 0 : 4 * steps / count);
            score.addProperty(REGIONS[r], round(value));
            total += value / REGIONS.length;
        }
        score.addProperty("total", round(total));
        return score;
    }

    private static double luma(int rgb) {
        return 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
    }

    private static JsonElement deleteEntry(JsonObject user, JsonObject body) {
        String id = text(body, "progress_id");
        if (!entries(user).removeIf(entry -> entry.get("_id").getAsString().equals(id))) {
            throw new ApiError(404, "Unknown progress entry");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("progress_id", id);
        return answer;
    }

    private static JsonElement progress(JsonObject user, String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        LocalDate from = day(params.get("from")), to = day(params.get("to"));
        if (from == null || to == null) throw new ApiError(400, "from and to must be dd.MM.yyyy");
        JsonArray list = new JsonArray();
        for (JsonObject entry : entries(user)) {
            LocalDate date = LocalDateTime.parse(entry.get("date").getAsString(), STAMP).toLocalDate();
            if (!date.isBefore(from) && !date.isAfter(to)) list.add(entry.deepCopy());
        }
        return list;
    }

    private static JsonElement averages() {
        // Per age category: score sum, score count, BMI sum, BMI count.
        Map<Integer, double[]> categories = new TreeMap<>();
        for (JsonObject user : users) {
            LocalDate birth = day(text(user, "birth_date"));
            if (birth == null) continue;
            double[] sums = categories.computeIfAbsent(
                    Period.between(birth, LocalDate.now()).getYears() / 10 * 10, k -> new double[4]);
            JsonObject view = userView(user);
            if (view.has("current_score")) {
                sums[0] += view.getAsJsonObject("current_score").get("total").getAsDouble();
                sums[1]++;
            }
            if (bio(user).has("bmi")) {
                sums[2] += bio(user).get("bmi").getAsDouble();
                sums[3]++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, double[]> category : categories.entrySet()) {
            double[] sums = category.getValue();
            JsonObject average = new JsonObject();
            average.addProperty("age_cat", category.getKey());
            average.addProperty("avgScore", round(sums[1] == 0 ? 0 : sums[0] / sums[1]));
            average.addProperty("avgBmi", round(sums[3] == 0 ? 0 : sums[2] / sums[3]));
            list.add(average);
        }
        return list;
    }

    private static JsonElement brandList() {
        JsonArray list = new JsonArray();
        for (JsonElement brand : brands) {
            JsonObject item = new JsonObject();
            item.add("_id", brand.getAsJsonObject().get("_id"));
            item.add("name", brand.getAsJsonObject().get("name"));
            list.add(item);
        }
        return list;
    }

    private static JsonArray products(JsonObject brand) {
        JsonArray list = new JsonArray();
        for (JsonElement product : brand.getAsJsonArray("products")) {
            JsonObject item = product.getAsJsonObject().deepCopy();
            item.add("brand_name", brand.get("name"));
            list.add(item);
        }
        return list;
    }

    private static JsonElement addTreatment(JsonObject user, JsonObject body) {
        JsonObject treatment = null;
        if (present(body, "_id")) {
            for (JsonElement brand : brands) {
                for (JsonElement product : products(brand.getAsJsonObject())) {
                    if (product.getAsJsonObject().get("_id").getAsString().equals(text(body, "_id"))) {
                        treatment = product.getAsJsonObject();
                    }
                }
            }
            if (treatment == null) throw new ApiError(400, "Unknown product");
        } else {
            if (text(body, "custom_name").trim().isEmpty()) throw new ApiError(400, "The treatment has no name");
            treatment = new JsonObject();
            treatment.addProperty("custom_name", text(body, "custom_name"));
        }
        treatment.addProperty("_id", newId());
        user.getAsJsonArray("treatments").add(treatment);
        return treatment.deepCopy();
    }

    private static JsonElement removeTreatment(JsonObject user, JsonObject body) {
        JsonObject treatment = treatment(user, text(body, "_id"));
        user.getAsJsonArray("treatments").remove(treatment);
        return treatment;
    }

    private static JsonElement updateTreatment(JsonObject user, JsonObject body) {
        JsonObject treatment = treatment(user, text(body, "_id"));
        if (present(body, "period")) treatment.addProperty("period", body.get("period").getAsFloat());
        if (present(body, "type")) treatment.addProperty("type", body.get("type").getAsString());
        return treatment.deepCopy();
    }

    private static JsonObject treatment(JsonObject user, String id) {
        for (JsonElement treatment : user.getAsJsonArray("treatments")) {
            if (treatment.getAsJsonObject().get("_id").getAsString().equals(id)) return treatment.getAsJsonObject();
        }
        throw new ApiError(404, "Unknown treatment");
    }

    private static List<JsonObject> entries(JsonObject user) {
        return entries.computeIfAbsent(user.get("_id").getAsString(), k -> new ArrayList<>());
    }

    private static JsonObject json(byte[] in) {
        try {
            JsonElement body = new JsonParser().parse(new String(in, StandardCharsets.UTF_8));
            if (body.isJsonObject()) return body.getAsJsonObject();
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiError(400, "The body is not a JSON object");
    }

    private static boolean present(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static String text(JsonObject object, String key) {
        return present(object, key) ? object.get(key).getAsString() : "";
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Ids made of the time in seconds and a counter, so a later id sorts after the earlier ones. */
    private static String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, counter.incrementAndGet());
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
