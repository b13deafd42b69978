/*
 * Stand-in for the app's backend (https://<host>/api/<name>, form POSTs) and for Google's Places
 * web service (https://maps.googleapis.com/maps/api/place/...), neither of which can be reached
 * here. One HTTPS server on 127.0.0.1:443, started by the tests and the start; the hosts file in
 * stubs/ points every host the app names at it. It loads stubs/seed.json, keeps its state in
 * memory and computes each answer from the request and that state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static HttpsServer server;

    private JSONObject seed;
    private final Map<String, JSONObject> cities = new LinkedHashMap<>();
    private final Map<String, JSONObject> places = new LinkedHashMap<>();
    private final Map<String, JSONObject> organizations = new LinkedHashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private int nextOrganizationId;
    private int nextUserId;

    private static final StandInServer STATE = new StandInServer();

    private StandInServer() {
    }

    /** Starts the server once per JVM and puts the seed's state back. */
    public static synchronized void start() throws Exception {
        STATE.load();
        if (server != null)
            return;
        char[] password = System.getProperty("test.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.keystore", "target/test-tls.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", STATE::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server: every request then fails as with the backend down. */
    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private synchronized void load() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))),
                StandardCharsets.UTF_8));
        cities.clear();
        places.clear();
        organizations.clear();
        users.clear();
        favourites.clear();
        for (JSONObject city : objects(seed.getJSONArray("cities")))
            cities.put(city.getString("place_id"), city);
        for (JSONObject place : objects(seed.getJSONArray("places")))
            places.put(place.getString("place_id"), place);
        for (JSONObject org : objects(seed.getJSONArray("organizations")))
            organizations.put(org.getString("id"), org);
        for (JSONObject user : objects(seed.getJSONArray("users"))) {
            users.put(user.getString("id"), user);
            Set<String> favs = new LinkedHashSet<>();
            for (int i = 0; i < user.getJSONArray("favourites").length(); i++)
                favs.add(user.getJSONArray("favourites").getString(i));
            favourites.put(user.getString("id"), favs);
        }
        nextOrganizationId = organizations.size() + 1;
        nextUserId = users.size() + 1;
    }

    private void handle(HttpExchange exchange) {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            JSONObject reply;
            synchronized (this) {
                if (path.startsWith("/maps/api/place/")) {
                    reply = places(path.substring("/maps/api/place/".length()), form(uri.getRawQuery()));
                } else if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    reply = api(path.substring("/api/".length()), form(body));
                } else {
                    reply = null;
                }
            }
            byte[] bytes = reply == null ? "Not found".getBytes(StandardCharsets.UTF_8) : reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    // ---- Google's Places web service ----

    private JSONObject places(String name, Map<String, String> q) throws JSONException {
        switch (name) {
            case "nearbysearch/json":
                return nearby(q);
            case "details/json":
                // Only the placeid parameter is read here, while the Places web service takes
                // place_id and also accepts the older placeid.
                return details(q.getOrDefault("placeid", ""));
            case "autocomplete/json":
                return autocomplete(q.getOrDefault("input", ""));
            default:
                return null;
        }
    }

    private JSONObject nearby(Map<String, String> q) throws JSONException {
        String[] location = q.getOrDefault("location", "").split(",");
        if (location.length != 2)
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        final double lat = Double.parseDouble(location[0]);
        final double lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
        String type = q.get("type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places.values()) {
            if ((type == null || type.equals(place.getString("type"))) && metres(lat, lng, place) <= radius)
                found.add(place);
        }
        // Every match inside the radius comes back at once, sorted nearest first; the Places web
        // service ranks by prominence unless rankby=distance is asked for, and pages its results
        // twenty at a time with a next_page_token.
        found.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
        JSONArray results = new JSONArray();
        for (JSONObject place : found) {
            // Each result here carries the same fixed icon and a vicinity built from the seeded
            // street and city, with no types array, which the Places web service includes in its
            // results.
            results.put(new JSONObject()
                    .put("geometry", new JSONObject().put("location", latLng(place)))
                    .put("icon", "https://maps.gstatic.com/mapfiles/place_api/icons/worship_islam-71.png")
                    .put("name", place.getString("name"))
                    .put("place_id", place.getString("place_id"))
                    .put("vicinity", place.getString("street") + ", " + cities.get(place.getString("city")).getString("name")));
        }
        return new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
    }

    private JSONObject details(String placeId) throws JSONException {
        JSONObject place = places.get(placeId);
        JSONObject city = place != null ? cities.get(place.getString("city")) : cities.get(placeId);
        if (city == null)
            return new JSONObject().put("status", "NOT_FOUND");
        // Each address component here has only long_name and types, without the short_name the
        // Places web service also gives, and the result carries no place_id or types of its own.
        JSONObject result = new JSONObject()
                .put("name", place != null ? place.getString("name") : city.getString("name"))
                .put("formatted_address", (place != null ? place.getString("street") + ", " : "") + city.getString("name") + ", "
                        + city.getString("state") + ", " + city.getString("country"))
                .put("icon", "https://maps.gstatic.com/mapfiles/place_api/icons/geocode-71.png")
                .put("address_components", new JSONArray()
                        .put(component(city.getString("name"), "locality"))
                        .put(component(city.getString("state"), "administrative_area_level_1"))
                        .put(component(city.getString("country"), "country")))
                .put("geometry", new JSONObject().put("location", latLng(place != null ? place : city)));
        if (place != null) {
            String phone = place.getString("phone");
            // The seeded phone is cut as a ten-digit number and always gets +1, while the Places
            // web service formats each number by the rules of its own country.
            result.put("formatted_phone_number", "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6));
            result.put("international_phone_number", "+1 " + phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6));
        }
        return new JSONObject().put("status", "OK").put("result", result);
    }

    /**
     * A prediction here is any seeded city or place whose name starts with the trimmed input, in
     * seed order with no limit and with locationbias ignored; the Places web service also matches
     * text beyond the start of a name, returns at most five predictions, and gives each more
     * fields such as terms and structured_formatting.
     */
    private JSONObject autocomplete(String input) throws JSONException {
        String prefix = input.trim().toLowerCase();
        JSONArray predictions = new JSONArray();
        List<JSONObject> all = new ArrayList<>(cities.values());
        all.addAll(places.values());
        for (JSONObject item : all) {
            if (!prefix.isEmpty() && item.getString("name").toLowerCase().startsWith(prefix))
                predictions.put(new JSONObject().put("place_id", item.getString("place_id")).put("description", item.getString("name")));
        }
        return new JSONObject().put("status", predictions.length() == 0 ? "ZERO_RESULTS" : "OK").put("predictions", predictions);
    }

    private static JSONObject component(String name, String type) throws JSONException {
        return new JSONObject().put("long_name", name).put("types", new JSONArray().put(type).put("political"));
    }

    // ---- the app's backend ----

    private JSONObject api(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "login": {
                JSONObject user = userByEmail(p.get("email"));
                if (user == null || !user.getString("password").equals(p.get("password")))
                    return refusal("Invalid email or password");
                return success(null).put("data", userData(user));
            }
            case "fblogin": {
                JSONObject user = userByEmail(p.get("email"));
                return user == null ? refusal("No account uses this email") : success(null).put("data", userData(user));
            }
            case "signup": {
                if (userByEmail(p.get("email")) != null)
                    return refusal("Email already registered");
                JSONObject user = new JSONObject().put("id", String.valueOf(nextUserId++)).put("name", p.get("name"))
                        .put("email", p.get("email")).put("password", p.get("password")).put("phone", p.get("phone"))
                        .put("image", p.getOrDefault("image", "")).put("fb_id", p.getOrDefault("fb_id", ""));
                users.put(user.getString("id"), user);
                favourites.put(user.getString("id"), new LinkedHashSet<String>());
                return success(null).put("data", userData(user));
            }
            case "changepassword": {
                JSONObject user = users.get(p.get("userid"));
                if (user == null || !user.getString("password").equals(p.get("oldpassword")))
                    return refusal("Current password is incorrect");
                user.put("password", p.get("newpassword"));
                return success("Your password has been changed");
            }
            case "forgetpassword":
                return userByEmail(p.get("email")) == null ? refusal("No account uses this email")
                        : success("A link to reset your password has been sent to " + p.get("email"));
            case "orglisting": {
                Set<String> favs = favourites.getOrDefault(p.get("userid"), new LinkedHashSet<String>());
                JSONArray data = new JSONArray();
                for (JSONObject org : organizations.values()) {
                    JSONObject place = places.get(org.getString("placeid"));
                    data.put(organization(org, place)
                            .put("id", org.getString("id"))
                            .put("name", org.getString("name"))
                            .put("favorgstatus", favs.contains(org.getString("id")) ? "1" : "0")
                            .put("placeid", org.getString("placeid"))
                            .put("status", org.getString("status"))
                            .put("taxid", org.getString("taxid"))
                            .put("enid", org.getString("enid")));
                }
                return success(null).put("data", data);
            }
            case "getfav": {
                JSONArray data = new JSONArray();
                for (String id : favourites.getOrDefault(p.get("userid"), new LinkedHashSet<String>())) {
                    JSONObject org = organizations.get(id);
                    data.put(organization(org, places.get(org.getString("placeid"))).put("orgid", id));
                }
                return data.length() == 0 ? refusal("No record found") : success(null).put("data", data);
            }
            case "makefav":
            case "removefav": {
                Set<String> favs = favourites.get(p.get("userid"));
                String orgId = p.get("orgid");
                if (favs == null || !organizations.containsKey(orgId))
                    return refusal("Unknown user or organization");
                if (name.equals("makefav"))
                    return favs.add(orgId) ? success("Added to your favorites") : refusal("Already in your favorites");
                return favs.remove(orgId) ? success("Removed from your favorites") : refusal("Not in your favorites");
            }
            case "getorgdonationlinks": {
                String orgId = p.get("orgid");
                if (!organizations.containsKey(orgId))
                    return refusal("Unknown organization");
                JSONObject links = new JSONObject();
                JSONArray amounts = seed.getJSONArray("donationAmounts");
                for (int i = 0; i < amounts.length(); i++)
                    links.put("donation" + i, "https://donations-backend.example/donate/" + orgId + "/" + amounts.getString(i));
                return success(null).put("data", new JSONArray().put(links));
            }
            case "claimOrganization": {
                String placeId = p.getOrDefault("placeid", "");
                for (JSONObject org : organizations.values()) {
                    if (org.getString("placeid").equals(placeId))
                        return refusal("This organization is already registered or claimed");
                }
                JSONObject org = new JSONObject().put("id", String.valueOf(nextOrganizationId++)).put("placeid", placeId)
                        .put("name", p.get("orgname")).put("title", p.get("orgname")).put("email", p.get("orgemail"))
                        .put("paypalemail", p.get("paypalemail")).put("taxid", p.get("taxid")).put("enid", "")
                        .put("description", p.get("description")).put("status", "0").put("logo", "")
                        .put("phone", p.get("orgphone")).put("address", p.get("orgaddress")).put("city", p.get("city"))
                        .put("lat", p.get("lat")).put("lng", p.get("lng"));
                organizations.put(org.getString("id"), org);
                return success("Your claim has been received");
            }
            default:
                return null;
        }
    }

    /** The fields an organization shows, from its record and, where it has one, its place. */
    private JSONObject organization(JSONObject org, JSONObject place) throws JSONException {
        JSONObject city = place != null ? cities.get(place.getString("city")) : null;
        return new JSONObject()
                .put("title", org.getString("title"))
                .put("logo", org.getString("logo"))
                .put("address", place != null ? place.getString("street") + ", " + city.getString("name") : org.optString("address"))
                .put("phone", place != null ? place.getString("phone") : org.optString("phone"))
                .put("city", city != null ? city.getString("name") : org.optString("city"))
                .put("paypalemail", org.getString("paypalemail"))
                .put("lat", place != null ? String.valueOf(place.getDouble("lat")) : org.optString("lat"))
                .put("lng", place != null ? String.valueOf(place.getDouble("lng")) : org.optString("lng"))
                .put("description", org.getString("description"));
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(email == null ? "" : email.trim()))
                return user;
        }
        return null;
    }

    private static JSONObject userData(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
                .put("phone", user.getString("phone")).put("image", user.getString("image"));
    }

    private static JSONObject success(String message) throws JSONException {
        JSONObject reply = new JSONObject().put("status", "1");
        return message == null ? reply : reply.put("message", message);
    }

    private static JSONObject refusal(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("message", message);
    }

    private static JSONObject latLng(JSONObject item) throws JSONException {
        return new JSONObject().put("lat", item.getDouble("lat")).put("lng", item.getDouble("lng"));
    }

    /** Great-circle distance in metres from a point to a seeded place or city. */
    private static double metres(double lat, double lng, JSONObject item) {
        double lat2 = item.optDouble("lat"), lng2 = item.optDouble("lng");
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getJSONObject(i));
        return list;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
