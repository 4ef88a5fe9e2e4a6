package com.wellevia.stub.server;

import static com.wellevia.stub.server.SdkServer.intParam;
import static com.wellevia.stub.server.SdkServer.jsonArray;
import static com.wellevia.stub.server.SdkServer.need;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stands in for the PinchFace (face preset) server that {@code com/wellevia/pinchface} calls, and
 * for the COS bucket its images go to; neither is rebuilt. SdkServer hands it every path under
 * {@code /pinchface/}, so the SDK's base URL ({@code PinchFaceBridge.setBaseUrl}) is SdkServer's
 * URL followed by {@code pinchface}. Faces, likes, collections, scores and stored images are kept
 * in memory.
 *
 * <p>API requests are the form POSTs of PFHttpClient, carrying the client's common fields (userId
 * among them); every answer is ApiResponse's envelope {@code {"code":0,"message":"","result":...}}.
 * A face is the JSON of {@link #faceJson}; lists are pages {@code {pageNum,pageSize,total,list}}.
 * A face id that does not exist is answered with HTTP 404, a change to another user's face with
 * 403 and a missing field with 400, each with the envelope's code and message.
 *
 * <p>COS: {@code cos/getCredential} issues a temporary credential (CredentialVo, 30 minutes);
 * {@code PUT cos/BUCKET/KEY} with its session token in {@code x-cos-security-token} stores an
 * image, {@code GET} of the same path gives it back.
 */
public class PinchFaceServer implements HttpHandler {

    public static final String PATH = "/pinchface/";

    private static final long CREDENTIAL_SECONDS = 1800;

    private final Gson gson = new Gson();
    private final Map<Long, Face> faces = new LinkedHashMap<>();
    private final Map<String, Long> cosTokens = new HashMap<>();  // session token -> expiry (s)
    private final Map<String, byte[]> objects = new HashMap<>();  // BUCKET/KEY -> bytes
    private long nextFaceId = 1;

    private static final class Face {
        long id;
        String uid;
        String data;
        String ext;
        String gender;
        JsonArray tagIds;
        JsonArray imgItems;
        long createTime;
        int score;
        final Set<String> likes = new HashSet<>();
        final Set<String> collects = new HashSet<>();

        int heat() {
            return score + likes.size() + collects.size();
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PATH.length() - 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/cos/") && !"/cos/getCredential".equals(path)) {
                byte[] object = cosObject(ex.getRequestMethod(), path.substring("/cos/".length()),
                        ex.getRequestHeaders().getFirst("x-cos-security-token"), body);
                SdkServer.send(ex, 200, "application/octet-stream", object);
                return;
            }
            Map<String, String> p = new HashMap<>();
            SdkServer.parseForm(p, ex.getRequestURI().getRawQuery());
            SdkServer.parseForm(p, new String(body, StandardCharsets.UTF_8));
            JsonElement result;
            synchronized (this) {
                result = route(path, p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/pinchface");
            }
            sendJson(ex, 200, envelope(0, "", result));
        } catch (Failure f) {
            sendJson(ex, f.status, envelope(f.status, f.getMessage(), null));
        } catch (SdkServer.ApiError e) {
            sendJson(ex, 400, envelope(400, e.getMessage(), null));
        } catch (RuntimeException e) {
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        }
    }

    private JsonElement route(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/cos/getCredential":
                return credential(p, base);
            case "/dict/listAllTags":
                return tags();
            case "/face/save":
                return save(p);
            case "/face/delete": {
                Face f = own(p);
                faces.remove(f.id);
                JsonObject r = new JsonObject();
                r.addProperty("faceId", f.id);
                return r;
            }
            case "/face/getById":
                return faceJson(face(p), p.get("userId"));
            case "/face/update": {
                Face f = own(p);
                if (p.containsKey("tagIds")) {
                    f.tagIds = jsonArray(need(p, "tagIds"), "tagIds");
                }
                if (p.containsKey("ext")) {
                    f.ext = p.get("ext");
                }
                return faceJson(f, f.uid);
            }
            case "/face/like":
            case "/face/cancelLike":
            case "/face/collect":
            case "/face/cancelCollect": {
                Face f = face(p);
                Set<String> set = path.contains("ollect") ? f.collects : f.likes;
                if (path.contains("cancel")) {
                    set.remove(need(p, "userId"));
                } else {
                    set.add(need(p, "userId"));
                }
                return faceJson(f, p.get("userId"));
            }
            case "/face/updateScore": {
                Face f = face(p);
                String type = need(p, "type");
                f.score += "1".equals(type) ? 1 : "2".equals(type) ? -1 : 0;
                return faceJson(f, p.get("userId"));
            }
            case "/face/pageMine": {
                String uid = need(p, "userId");
                return page(p, f -> f.uid.equals(uid), true, Comparator.comparingLong((Face f) -> -f.id));
            }
            case "/face/pageNewest":
                return page(p, f -> true, true, Comparator.comparingLong((Face f) -> -f.id));
            case "/face/pageHottest":
                return page(p, f -> true, true, Comparator.comparingInt((Face f) -> -f.heat()).thenComparingLong(f -> -f.id));
            case "/face/pageMyLikes": {
                String uid = need(p, "userId");
                return page(p, f -> f.likes.contains(uid), true, Comparator.comparingLong((Face f) -> -f.id));
            }
            case "/face/pageMyCollections": {
                String uid = need(p, "userId");
                return page(p, f -> f.collects.contains(uid), false, Comparator.comparingLong((Face f) -> -f.id));
            }
            case "/face/listRec": {
                // The ten hottest faces of other users.
                String uid = p.get("userId");
                p.put("pageNum", "1");
                p.put("pageSize", "10");
                return page(p, f -> !f.uid.equals(uid), false,
                        Comparator.comparingInt((Face f) -> -f.heat()).thenComparingLong(f -> -f.id)).get("list");
            }
            case "/face/getUserCount":
                return userCount(need(p, "quid"));
            default:
                throw new Failure(404, "unknown path " + path);
        }
    }

    /** A temporary COS credential for the app's bucket, uploads going under face/USER. */
    private JsonObject credential(Map<String, String> p, String base) {
        long now = System.currentTimeMillis() / 1000;
        String token = UUID.randomUUID().toString();
        cosTokens.put(token, now + CREDENTIAL_SECONDS);
        String bucket = "pinchface-" + p.getOrDefault("oneAppId", "0");
        JsonObject cosPath = new JsonObject();
        cosPath.addProperty("faceImg", "face/" + need(p, "userId"));
        JsonObject r = new JsonObject();
        r.addProperty("expiredTime", now + CREDENTIAL_SECONDS);
        r.addProperty("serverTime", now);
        r.add("cosPath", cosPath);
        r.addProperty("bucket", bucket);
        r.addProperty("region", "local");
        r.addProperty("tmpSecretId", UUID.randomUUID().toString());
        r.addProperty("tmpSecretKey", UUID.randomUUID().toString());
        r.addProperty("token", token);
        r.addProperty("uploadHost", base + "/cos");
        r.addProperty("downloadHost", base + "/cos/" + bucket);
        r.addProperty("appId", p.getOrDefault("oneAppId", "0"));
        return r;
    }

    /** PUT stores body under BUCKET/KEY for a valid session token; GET gives it back. */
    private synchronized byte[] cosObject(String method, String objectPath, String token, byte[] body) {
        if ("PUT".equals(method)) {
            Long expiry = token == null ? null : cosTokens.get(token);
            if (expiry == null || expiry < System.currentTimeMillis() / 1000) {
                throw new Failure(403, "no valid COS session token");
            }
            objects.put(objectPath, body);
            return new byte[0];
        }
        byte[] object = objects.get(objectPath);
        if (object == null) {
            throw new Failure(404, "no object " + objectPath);
        }
        return object;
    }

    /** Every tag some face carries, with the number of faces that carry it, by tag id. */
    private JsonArray tags() {
        Map<Long, Integer> counts = new TreeMap<>();
        for (Face f : faces.values()) {
            for (JsonElement tag : f.tagIds) {
                counts.merge(tag.getAsLong(), 1, Integer::sum);
            }
        }
        JsonArray r = new JsonArray();
        for (Map.Entry<Long, Integer> tag : counts.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("tagId", tag.getKey());
            t.addProperty("faceCount", tag.getValue());
            r.add(t);
        }
        return r;
    }

    private JsonObject save(Map<String, String> p) {
        Face f = new Face();
        f.id = nextFaceId++;
        f.uid = need(p, "userId");
        f.data = need(p, "data");
        f.imgItems = jsonArray(need(p, "imgItems"), "imgItems");
        f.gender = p.getOrDefault("gender", "0");
        f.ext = p.get("ext");
        f.tagIds = p.containsKey("tagIds") ? jsonArray(need(p, "tagIds"), "tagIds") : new JsonArray();
        f.createTime = System.currentTimeMillis();
        faces.put(f.id, f);
        return faceJson(f, f.uid);
    }

    /** Faces of the given user: how many, and the likes, collections and heat they have. */
    private JsonObject userCount(String uid) {
        int count = 0;
        int likes = 0;
        int collects = 0;
        int heat = 0;
        for (Face f : faces.values()) {
            if (f.uid.equals(uid)) {
                count++;
                likes += f.likes.size();
                collects += f.collects.size();
                heat += f.heat();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("faceCount", count);
        r.addProperty("likeCount", likes);
        r.addProperty("collectCount", collects);
        r.addProperty("heat", heat);
        return r;
    }

    /**
     * Page pageNum (from 1) of pageSize of the faces that match, in order; filtered by the
     * gender field too when byGender and it is sent.
     */
    private JsonObject page(Map<String, String> p, Predicate<Face> match, boolean byGender, Comparator<Face> order) {
        int pageNum = Math.max(1, intParam(p, "pageNum"));
        int pageSize = Math.max(1, intParam(p, "pageSize"));
        String gender = byGender ? p.get("gender") : null;
        List<Face> matching = new ArrayList<>();
        for (Face f : faces.values()) {
            if (match.test(f) && (gender == null || gender.equals(f.gender))) {
                matching.add(f);
            }
        }
        matching.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(matching.size(), pageNum * pageSize); i++) {
            list.add(faceJson(matching.get(i), p.get("userId")));
        }
        JsonObject r = new JsonObject();
        r.addProperty("pageNum", pageNum);
        r.addProperty("pageSize", pageSize);
        r.addProperty("total", matching.size());
        r.add("list", list);
        return r;
    }

    /** A face as the client gets it; liked and collected are those of viewer. */
    private JsonObject faceJson(Face f, String viewer) {
        JsonObject r = new JsonObject();
        r.addProperty("id", f.id);
        r.addProperty("uid", f.uid);
        r.addProperty("data", f.data);
        r.addProperty("ext", f.ext);
        r.addProperty("gender", f.gender);
        r.add("tagIds", f.tagIds);
        r.add("imgItems", f.imgItems);
        r.addProperty("createTime", f.createTime);
        r.addProperty("score", f.score);
        r.addProperty("likeCount", f.likes.size());
        r.addProperty("collectCount", f.collects.size());
        r.addProperty("heat", f.heat());
        r.addProperty("liked", f.likes.contains(viewer));
        r.addProperty("collected", f.collects.contains(viewer));
        return r;
    }

    private Face face(Map<String, String> p) {
        Face f;
        try {
            f = faces.get(Long.parseLong(need(p, "faceId").trim()));
        } catch (NumberFormatException e) {
            throw new Failure(400, "parameter faceId is not a number");
        }
        if (f == null) {
            throw new Failure(404, "no face " + p.get("faceId"));
        }
        return f;
    }

    /** The face named, when it is the requesting user's. */
    private Face own(Map<String, String> p) {
        Face f = face(p);
        if (!f.uid.equals(need(p, "userId"))) {
            throw new Failure(403, "face " + f.id + " is not yours");
        }
        return f;
    }

    private JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result);
        return o;
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        SdkServer.send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
