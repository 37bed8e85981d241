/*
 * Stand-in for the app's web service (one HTTPS endpoint, POST, field "op"), which this machine
 * cannot reach. It keeps users, profiles, photos (stored files served back by URL), likes,
 * categories, denounce reasons and denounces in memory, seeded from stubs/server/seed.json, and
 * answers each operation from that state with the status codes the app's clients check. Its key
 * (stubs/server/server.p12) pairs with the certificate the app trusts, res/raw/thefoodmirror, and
 * names localhost and 127.0.0.1. Registering prints an activation link that it serves; a
 * forgotten password is replaced and printed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStub {
    public static final String PATH = "/ws/tfm_ws.php";
    private static final String DIR = "stubs/server/";
    private static final char[] KEY_PASSWORD = "thefoodmirror".toCharArray();

    public static class User {
        public int id;
        public String name, email, password, activationToken;
        public boolean active;
        public String photoFile = "", dateOfBirth = "", gender = "unspecified", locality = "",
                countryCode = "", web = "", occupation = "", biography = "";
    }

    public static class Photo {
        public int id, ownerId, categoryId;
        public String file, description, date;
        public double latitude, longitude;
        public final Set<Integer> likes = new HashSet<>();
    }

    public static class Denounce {
        public int userId, photoId, reasonId;
        public String description;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final TreeMap<Integer, Photo> photos = new TreeMap<>();
    public final List<Denounce> denounces = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONArray categories;
    private final JSONArray reasons;
    private final HttpsServer server;

    public WebServiceStub(int port) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        categories = seed.getJSONArray("categories");
        reasons = seed.getJSONArray("reasons");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            addUser(u.getString("name"), u.getString("email"), u.getString("password")).active = true;
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(keyStore, KEY_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public String getServiceUrl() {
        return getBaseUrl() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an inactive user. */
    public synchronized User addUser(String name, String email, String password) {
        User user = new User();
        user.id = users.size() + 1;
        user.name = name;
        user.email = email;
        user.password = password;
        user.activationToken = UUID.randomUUID().toString();
        users.put(user.id, user);
        return user;
    }

    /** Adds a photo of the owner, as publishPhoto does. */
    public synchronized Photo addPhoto(int ownerId, int categoryId, String description, byte[] data) {
        Photo photo = new Photo();
        photo.id = photos.isEmpty() ? 1 : photos.lastKey() + 1;
        photo.ownerId = ownerId;
        photo.categoryId = categoryId;
        photo.description = description;
        photo.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        photo.file = storeFile(data, ".jpg");
        photos.put(photo.id, photo);
        return photo;
    }

    public synchronized User findUser(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private String storeFile(byte[] data, String extension) {
        String name = UUID.randomUUID() + extension;
        files.put(name, data);
        return name;
    }

    private String fileUrl(String file) {
        return file.isEmpty() ? "" : getBaseUrl() + "/files/" + file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply = new byte[0];
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    reply = files.get(path.substring(7));
                    contentType = "image/jpeg";
                } else if (path.equals("/activate")) {
                    contentType = "text/plain; charset=utf-8";
                    reply = activate(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals(PATH) && exchange.getRequestMethod().equals("POST")) {
                    Map<String, Object> fields = readFields(exchange);
                    Object data = answer(fields, exchange.getRequestHeaders().getFirst("Authorization"));
                    reply = new JSONObject().put("result", new JSONObject().put("data", data)).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                }
            }
        } catch (StatusException e) {
            status = e.status;
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (status == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(status, status == 200 ? reply.length : -1);
            if (status == 200) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        }
        exchange.close();
    }

    private static class StatusException extends Exception {
        final int status;

        StatusException(int status) {
            this.status = status;
        }
    }

    private String activate(String query) throws StatusException {
        for (User user : users.values()) {
            if (query != null && query.equals("token=" + user.activationToken)) {
                user.active = true;
                return "Account " + user.email + " activated";
            }
        }
        throw new StatusException(404);
    }

    /** The user whose email and password the Basic authorization carries, or null. */
    private User authorize(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) return null;
        User user = findUser(credentials.substring(0, colon));
        return user != null && user.password.equals(credentials.substring(colon + 1)) ? user : null;
    }

    private Object answer(Map<String, Object> fields, String authorization) throws StatusException, JSONException {
        String op = text(fields, "op");
        switch (op) {
            case "registerUser":
                return registerUser(text(fields, "name"), text(fields, "email"), text(fields, "password"));
            case "forgotPassword":
                return forgotPassword(text(fields, "email"));
        }
        User caller = authorize(authorization);
        if (caller == null) throw new StatusException(401);
        if (!caller.active) throw new StatusException(op.equals("login") ? 204 : 401);
        switch (op) {
            case "login":
                return new JSONObject().put("id", caller.id).put("name", caller.name).put("photo_url", fileUrl(caller.photoFile));
            case "getUserProfile":
                User user = users.get(number(fields, "user_id"));
                return user == null ? new JSONObject() : profile(user);
            case "setUserProfile":
                return setUserProfile(caller, fields);
            case "getPublicationPhotoList":
                return photoList(fields);
            case "getPhotoCategories":
                JSONArray list = new JSONArray();
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    list.put(new JSONObject().put("id", category.getInt("id"))
                            .put("name", inLanguage(category.getJSONObject("name"), text(fields, "lang")))
                            .put("description", inLanguage(category.getJSONObject("description"), text(fields, "lang"))));
                }
                return list;
            case "getDenounceReasons":
                JSONArray reasonList = new JSONArray();
                for (int i = 0; i < reasons.length(); i++) {
                    JSONObject reason = reasons.getJSONObject(i);
                    reasonList.put(new JSONObject().put("reason_id", reason.getInt("reason_id"))
                            .put("name", inLanguage(reason.getJSONObject("name"), text(fields, "lang"))));
                }
                return reasonList;
            case "setPhotoLike":
                Photo photo = existingPhoto(fields);
                boolean like = !photo.likes.remove(caller.id);
                if (like) photo.likes.add(caller.id);
                return new JSONObject().put("user_like", like);
            case "getUserPhotoLikes":
                int likes = 0;
                for (Photo p : photos.values()) {
                    if (p.ownerId == number(fields, "user_id")) likes += p.likes.size();
                }
                return new JSONObject().put("likes", likes);
            case "setContentDenounce":
                Denounce denounce = new Denounce();
                denounce.userId = caller.id;
                denounce.photoId = existingPhoto(fields).id;
                denounce.reasonId = number(fields, "reason_id");
                denounce.description = fields.containsKey("description") ? text(fields, "description") : null;
                if (reasonName(denounce.reasonId) == null) throw new StatusException(400);
                denounces.add(denounce);
                return new JSONObject().put("photo_id", denounce.photoId);
            case "publishPhoto":
                if (!(fields.get("photo") instanceof byte[]) || categoryName(number(fields, "category_id")) == null) {
                    throw new StatusException(400);
                }
                Photo published = addPhoto(caller.id, number(fields, "category_id"), text(fields, "description"), (byte[]) fields.get("photo"));
                published.latitude = Double.parseDouble(text(fields, "latitude"));
                published.longitude = Double.parseDouble(text(fields, "longitude"));
                return new JSONObject().put("photo_id", published.id);
        }
        throw new StatusException(400);
    }

    private JSONObject registerUser(String name, String email, String password) throws StatusException {
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) throw new StatusException(400);
        if (findUser(email) != null) throw new StatusException(409);
        User user = addUser(name, email, password);
        System.out.println("[web service stand-in] activation link for " + email + ": " + getBaseUrl() + "/activate?token=" + user.activationToken);
        return new JSONObject();
    }

    private JSONObject forgotPassword(String email) throws StatusException {
        User user = findUser(email);
        if (user == null) throw new StatusException(404);
        user.password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("[web service stand-in] new password for " + email + ": " + user.password);
        return new JSONObject();
    }

    private JSONObject setUserProfile(User caller, Map<String, Object> fields) throws StatusException, JSONException {
        if (number(fields, "user_id") != caller.id) throw new StatusException(403);
        caller.name = text(fields, "name");
        caller.dateOfBirth = text(fields, "date_of_birth");
        caller.gender = text(fields, "gender");
        caller.locality = text(fields, "locality");
        caller.countryCode = text(fields, "country_code");
        caller.web = text(fields, "web");
        caller.occupation = text(fields, "occupation");
        caller.biography = text(fields, "biography");
        Object photo = fields.get("user_photo");
        if (photo instanceof byte[]) {
            caller.photoFile = storeFile((byte[]) photo, ".jpg");
        } else if ("".equals(photo)) {
            caller.photoFile = "";
        }
        return profile(caller);
    }

    private JSONObject profile(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("photo_url", fileUrl(user.photoFile)).put("name", user.name)
                .put("email", user.email).put("date_of_birth", user.dateOfBirth).put("gender", user.gender)
                .put("locality", user.locality).put("country_code", user.countryCode).put("web", user.web)
                .put("occupation", user.occupation).put("biography", user.biography);
    }

    /** Newest first: start_id 0 the newest, whatever new_photos says; new_photos those newer than start_id, else those older. */
    private JSONArray photoList(Map<String, Object> fields) throws JSONException {
        int viewer = number(fields, "user_id");
        int ownerFilter = fields.containsKey("user_id_filter") ? number(fields, "user_id_filter") : 0;
        int start = number(fields, "start_id");
        int count = number(fields, "count");
        boolean newer = start != 0 && "true".equals(fields.get("new_photos"));
        Set<String> categoryFilter = new HashSet<>();
        for (String id : text(fields, "category_filter").split("\\s*,\\s*")) {
            if (!id.isEmpty()) categoryFilter.add(id);
        }
        List<Photo> selected = new ArrayList<>();
        // Newer photos are taken from the oldest up, so a refresh leaves no gap above the shown ones
        Iterable<Photo> order = newer ? photos.tailMap(start, false).values()
                : (start == 0 ? photos.descendingMap() : photos.headMap(start, false).descendingMap()).values();
        for (Photo photo : order) {
            if (selected.size() == count) break;
            if (ownerFilter > 0 && photo.ownerId != ownerFilter) continue;
            if (!categoryFilter.isEmpty() && !categoryFilter.contains(String.valueOf(photo.categoryId))) continue;
            if (newer) selected.add(0, photo);
            else selected.add(photo);
        }
        JSONArray list = new JSONArray();
        for (Photo photo : selected) {
            User owner = users.get(photo.ownerId);
            list.put(new JSONObject().put("photo_id", photo.id).put("date", photo.date).put("photo_url", fileUrl(photo.file))
                    .put("likes", photo.likes.size()).put("category", categoryName(photo.categoryId))
                    .put("description", photo.description).put("owner_id", owner.id)
                    .put("owner_photo_url", fileUrl(owner.photoFile)).put("owner_name", owner.name)
                    .put("user_like", photo.likes.contains(viewer)));
        }
        return list;
    }

    private Photo existingPhoto(Map<String, Object> fields) throws StatusException {
        Photo photo = photos.get(number(fields, "photo_id"));
        if (photo == null) throw new StatusException(404);
        return photo;
    }

    private String categoryName(int id) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getInt("id") == id) return inLanguage(categories.getJSONObject(i).getJSONObject("name"), "en");
        }
        return null;
    }

    private String reasonName(int id) throws JSONException {
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.getJSONObject(i).getInt("reason_id") == id) return inLanguage(reasons.getJSONObject(i).getJSONObject("name"), "en");
        }
        return null;
    }

    private static String inLanguage(JSONObject texts, String lang) throws JSONException {
        return texts.has(lang) ? texts.getString(lang) : texts.getString("en");
    }

    private static String text(Map<String, Object> fields, String name) {
        Object value = fields.get(name);
        return value instanceof String ? (String) value : "";
    }

    private static int number(Map<String, Object> fields, String name) {
        return Integer.parseInt(text(fields, name));
    }

    /** The form fields of the request: url-encoded, or multipart with files as byte[]. */
    private static Map<String, Object> readFields(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> fields = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int part = indexOf(body, delimiter, 0);
            while (part >= 0) {
                int headersStart = part + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
                byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                fields.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
                part = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
