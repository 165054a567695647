package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer.Reply;

import static standin.StandInServer.date;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

/**
 * Stand-in for the builder's social service, part of {@link StandInServer}: end users (sign-up, login,
 * verification, password reset), and the comments, likes, reports and stats of the feed's posts.
 * Everything lives in memory; "mail" is printed to the log and kept in {@link #mail}.
 */
class Social {

    static class User {
        String id, email, username, name, password, deviceUuid;
        boolean verified;
    }

    private static final long TOKEN_SECONDS = 14 * 24 * 3600;

    final List<String> mail = new ArrayList<>();
    private final int port;
    private final Set<String> posts;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Long> tokenValidUntil = new HashMap<>();
    private final Map<String, User> verifyCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> likes = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;

    /** @param posts the ids of the feed's posts; seedUsers entries: {email, username, name, password, verified} */
    Social(int port, Set<String> posts, JsonArray seedUsers) {
        this.port = port;
        this.posts = posts;
        for (JsonElement e : seedUsers) {
            JsonObject o = e.getAsJsonObject();
            addUser(str(o, "email"), str(o, "username"), str(o, "name"), str(o, "password")).verified =
                    o.has("verified") && o.get("verified").getAsBoolean();
        }
    }

    private User addUser(String email, String username, String name, String password) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.email = email;
        u.username = username;
        u.name = name;
        u.password = password;
        users.add(u);
        return u;
    }

    /** The user a "Bearer" token belongs to, or null when the token is unknown or expired. */
    User userForAuthorization(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring(7).trim();
        Long until = tokenValidUntil.get(token);
        return until != null && until > System.currentTimeMillis() / 1000 ? tokens.get(token) : null;
    }

    /** Answers a request under /social, or returns null when the route is not one of these. */
    Reply route(String method, String path, Map<String, String> query, JsonObject body, User user) {
        switch (method + " " + path) {
            case "POST /social/endusers/login": return login(body);
            case "POST /social/endusers": return signUp(body);
            case "GET /social/endusers": return available(query);
            case "GET /social/endusers/verify": return verify(query.get("code"));
            case "PUT /social/endusers/password/request": return requestResetCode(str(body, "email"));
            case "PUT /social/endusers/password/code": return resetWithCode(body);
            case "GET /social/comments": return Reply.json(200, forPost(comments, query.get("post_id")));
            case "GET /social/likes": return Reply.json(200, forPost(likes, query.get("post_id")));
            case "POST /social/likes/status": return likedStatus(body, user);
            case "GET /social/stats": return stats(query.get("post_id"));
        }
        if (user == null) return path.startsWith("/social/") ? Reply.status(401) : null;
        switch (method + " " + path) {
            case "POST /social/endusers/resend_verification":
                mailVerification(user);
                return Reply.status(200);
            case "PUT /social/endusers/password/old": return changeWithOld(body, user);
            case "POST /social/comments/report": return report(query.get("id"), body, user);
            case "POST /social/comments": return user.verified ? comment(body, user) : Reply.status(403);
            case "POST /social/likes": return user.verified ? like(str(body, "post_id"), user) : Reply.status(403);
            case "DELETE /social/likes": return user.verified ? unlike(str(body, "post_id"), user) : Reply.status(403);
        }
        if (method.equals("DELETE") && path.startsWith("/social/comments/")) {
            return deleteComment(path.substring("/social/comments/".length()), user);
        }
        return path.startsWith("/social/") ? Reply.status(404) : null;
    }

    private User find(String emailOrUsername) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(emailOrUsername) || u.username.equals(emailOrUsername)) return u;
        }
        return null;
    }

    private Reply session(User u) {
        String token = UUID.randomUUID().toString();
        long validUntil = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        tokens.put(token, u);
        tokenValidUntil.put(token, validUntil);
        return Reply.json(200, obj("token", token, "valid_until", (int) validUntil, "name", u.name,
                "username", u.username, "device_uuid", u.deviceUuid));
    }

    private Reply login(JsonObject b) {
        String id = str(b, "id");
        User u = find(id);
        if (failedLogins.getOrDefault(id, 0) >= 5) return Reply.status(429);
        if (u == null || !u.password.equals(str(b, "password"))) {
            failedLogins.merge(id, 1, Integer::sum);
            return Reply.status(403);
        }
        failedLogins.remove(id);
        u.deviceUuid = str(b, "device_uuid");
        return session(u);
    }

    private Reply signUp(JsonObject b) {
        String email = str(b, "email"), username = str(b, "username"), name = str(b, "name");
        String password = str(b, "password");
        if (email.isEmpty() || username.isEmpty() || name.isEmpty() || password.isEmpty()) return Reply.status(400);
        if (find(email) != null) return Reply.status(403);
        if (find(username) != null) return Reply.status(400);
        User u = addUser(email, username, name, password);
        u.deviceUuid = str(b, "device_uuid");
        mailVerification(u);
        return session(u);
    }

    private Reply available(Map<String, String> q) {
        String key = q.containsKey("username") ? "username" : "email";
        String value = q.getOrDefault(key, "");
        return Reply.json(200, obj(key, find(value) == null));
    }

    private void send(String to, String text) {
        String line = "MAIL to " + to + ": " + text;
        mail.add(line);
        System.out.println(line);
    }

    private void mailVerification(User u) {
        String code = UUID.randomUUID().toString().replace("-", "");
        verifyCodes.values().removeIf(x -> x == u);
        verifyCodes.put(code, u);
        send(u.email, "verify your email: http://localhost:" + port + "/social/endusers/verify?code=" + code);
    }

    private Reply verify(String code) {
        User u = verifyCodes.remove(code);
        if (u == null) return Reply.text(404, "text/plain", "Unknown or used verification link.");
        u.verified = true;
        return Reply.text(200, "text/plain", "Your email address " + u.email + " is verified.");
    }

    private Reply requestResetCode(String email) {
        User u = find(email);
        if (u == null || !u.email.equalsIgnoreCase(email)) return Reply.status(404);
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(u.email, code);
        send(u.email, "password reset code: " + code);
        return Reply.status(200);
    }

    private Reply resetWithCode(JsonObject b) {
        User u = find(str(b, "email"));
        if (u == null || !str(b, "code").equals(resetCodes.get(u.email)) || str(b, "new").isEmpty()) {
            return Reply.status(400);
        }
        resetCodes.remove(u.email);
        u.password = str(b, "new");
        return Reply.status(200);
    }

    private Reply changeWithOld(JsonObject b, User u) {
        if (!u.password.equals(str(b, "current")) || str(b, "new").isEmpty()) return Reply.status(400);
        u.password = str(b, "new");
        return session(u);
    }

    private static JsonArray forPost(List<JsonObject> items, String postId) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) if (str(o, "post_id").equals(postId)) a.add(o);
        return a;
    }

    private JsonObject item(String postId, User u) {
        return obj("id", String.valueOf(nextId++), "post_id", postId, "end_user_id", u.id,
                "username", u.username, "name", u.name);
    }

    private Reply comment(JsonObject b, User u) {
        String postId = str(b, "post_id");
        if (!posts.contains(postId) || str(b, "content").isEmpty()) return Reply.status(400);
        JsonObject c = item(postId, u);
        String now = date(System.currentTimeMillis());
        c.addProperty("content", str(b, "content"));
        c.addProperty("created_at", now);
        c.addProperty("updated_at", now);
        comments.add(c);
        return Reply.json(201, c);
    }

    private JsonObject findById(List<JsonObject> items, String id) {
        for (JsonObject o : items) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private Reply deleteComment(String id, User u) {
        JsonObject c = findById(comments, id);
        if (c == null || !str(c, "end_user_id").equals(u.id)) return Reply.status(404);
        comments.remove(c);
        return Reply.status(204);
    }

    private Reply report(String commentId, JsonObject b, User u) {
        if (findById(comments, commentId) == null) return Reply.status(400);
        System.out.println("REPORT " + obj("comment_id", commentId, "end_user_id", u.id, "reason", str(b, "reason")));
        return Reply.status(201);
    }

    private JsonObject likeOf(String postId, User u) {
        for (JsonObject l : likes) {
            if (str(l, "post_id").equals(postId) && str(l, "end_user_id").equals(u.id)) return l;
        }
        return null;
    }

    private Reply like(String postId, User u) {
        if (!posts.contains(postId)) return Reply.status(400);
        JsonObject l = likeOf(postId, u);
        if (l == null) likes.add(l = item(postId, u));
        return Reply.json(201, l);
    }

    private Reply unlike(String postId, User u) {
        if (!posts.contains(postId)) return Reply.status(400);
        likes.remove(likeOf(postId, u));
        return Reply.status(204);
    }

    private Reply likedStatus(JsonObject b, User u) {
        JsonArray a = new JsonArray();
        if (b.has("ids")) {
            for (JsonElement id : b.getAsJsonArray("ids")) {
                a.add(obj("post_id", id.getAsString(), "liked", u != null && likeOf(id.getAsString(), u) != null));
            }
        }
        return Reply.json(200, a);
    }

    private Reply stats(String postId) {
        if (!posts.contains(postId)) return Reply.status(404);
        return Reply.json(200, obj("post_id", postId, "comment_count", forPost(comments, postId).size(),
                "like_count", forPost(likes, postId).size()));
    }
}
