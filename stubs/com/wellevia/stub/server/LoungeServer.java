/*
 * handle reads the body and query, then runs route under the instance lock that guards every map
 * and counter. route tries the patterns in order, and the first match answers. The answer's Java
 * type picks the response: a byte array goes out as a JPEG, a String as HTML, and anything else as
 * its JSON text. A LoungeError becomes its status with the errorCode and errorMessage JSON, and
 * any other RuntimeException becomes a 500 with its text.
 */
package com.wellevia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Naver lounge server (not rebuilt) that the lounge community ({@code NNGLink},
 * {@code app/*}, the Retrofit services of {@code fendatix/*Api}) reaches through {@code
 * Environment.serverOverride}: banners and downtime, boards and feeds (guest and member paths,
 * feeds in pages), board authority, temporary feed ids, posting (photo upload, create feed),
 * membership (join, member info, game users) and a feed's detail page (opened through the start
 * page {@code /sdkDetail}). {@link SdkServer} hands it the paths under {@code /nng_main_sdk/},
 * {@code /sdk_lounge/} and {@code /sdkDetail}.
 *
 * <p>Lounges live in memory and are filled by the one who runs it (addLounge, addBoard, addFeed,
 * addBanner). A member is the Naver sign-in behind the request's {@code Authorization: Bearer
 * <token>}; the member paths ({@code nng_naver_sdk}) refuse a request without one. Answers are the
 * bare JSON of the lounge's response classes; a failure is an HTTP error whose body is the
 * lounge's ErrorResponse {@code {"errorCode":..,"errorMessage":..}}.
 */
public class LoungeServer {

    public static final int CODE_LOGIN_REQUIRED = 10;
    public static final int CODE_JOIN_REQUIRED = 20;
    public static final int CODE_NOT_FOUND = 40;
    public static final int CODE_BAD_PARAM = 50;

    private static final Pattern BANNERS = Pattern.compile("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/([^/]+)/(banners|downtime)");
    private static final Pattern BOARDS = Pattern.compile("/nng_main_sdk/(nng_main_sdk|nng_naver_sdk)/sdk/v1/lounges/([^/]+)/boards");
    private static final Pattern FEEDS = Pattern.compile("/nng_main_sdk/(nng_main_sdk|nng_naver_sdk)/sdk/v1/lounges/([^/]+)/feeds");
    private static final Pattern AUTHORITY = Pattern.compile("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/([^/]+)/feeds/(\\d+)/board-authority");
    private static final Pattern TEMP_FEED = Pattern.compile("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/([^/]+)/tempFeed/(\\d+)/feedId");
    private static final Pattern MEMBER = Pattern.compile("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/([^/]+)/me");
    private static final Pattern GAME_USERS = Pattern.compile("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/([^/]+)/gameUsers");
    private static final String PHOTO_UPLOAD = "/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload";
    private static final Pattern PHOTO = Pattern.compile("/sdk_lounge/photo/(\\d+)");
    private static final Pattern DETAIL = Pattern.compile("/sdk_lounge/([^/]+)/board/detail/(\\d+)");

    private final Map<String, Lounge> lounges = new LinkedHashMap<>();
    private final List<byte[]> photos = new ArrayList<>();
    private final Map<Long, Long> tempFeeds = new HashMap<>(); // temporary id -> feed id
    private long nextFeedId = 1;
    private long nextTempFeedId = 1000001;

    private static final class Lounge {
        final String id;
        final String name;
        final List<JsonObject> boards = new ArrayList<>();    // BoardInfo
        final List<JsonObject> feeds = new ArrayList<>();     // oldest first
        final Map<String, JsonArray> banners = new LinkedHashMap<>();  // banner type -> items
        final Map<String, JsonArray> downtime = new LinkedHashMap<>();
        final Map<String, Member> members = new HashMap<>();  // Naver token -> member

        Lounge(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Member {
        final String name;
        boolean joined;
        final List<String> gameIds = new ArrayList<>();

        Member(String name) {
            this.name = name;
        }
    }

    private static final class LoungeError extends RuntimeException {
        final int status;
        final int code;

        LoungeError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ content

    public synchronized void addLounge(String loungeId, String name) {
        lounges.put(loungeId, new Lounge(loungeId, name));
    }

    public synchronized void addBoard(String loungeId, int boardId, String title, boolean readJoinRequired,
                                      boolean writeJoinRequired) {
        JsonObject b = new JsonObject();
        b.addProperty("boardId", boardId);
        b.addProperty("title", title);
        b.addProperty("readJoinRequired", readJoinRequired);
        b.addProperty("writeJoinRequired", writeJoinRequired);
        lounge(loungeId).boards.add(b);
    }

    /** A post on a board; its feed id. */
    public synchronized long addFeed(String loungeId, int boardId, String title, String contents, String writerName) {
        return post(lounge(loungeId), boardId, title, contents, null, writerName);
    }

    /** Gives the feed a temporary id (as a post made elsewhere has until it is listed) and returns it. */
    public synchronized long addTempFeedId(long feedId) {
        long temp = nextTempFeedId++;
        tempFeeds.put(temp, feedId);
        return temp;
    }

    /**
     * A banner of the home, or with downtime of the downtime (sorry) page; bannerType as
     * BannerGroup.BannerType, item as a BannerItem's JSON.
     */
    public synchronized void addBanner(String loungeId, boolean downtime, String bannerType, String itemJson) {
        Lounge l = lounge(loungeId);
        (downtime ? l.downtime : l.banners).computeIfAbsent(bannerType, t -> new JsonArray())
                .add(JsonParser.parseString(itemJson));
    }

    /** The posts of a lounge, oldest first, as the server keeps them. */
    public synchronized List<JsonObject> feeds(String loungeId) {
        List<JsonObject> copy = new ArrayList<>();
        lounge(loungeId).feeds.forEach(f -> copy.add(f.deepCopy()));
        return copy;
    }

    /** The game ids the member behind this Naver token has sent. */
    public synchronized List<String> gameIds(String loungeId, String token) {
        Member m = lounge(loungeId).members.get(token);
        return m == null ? new ArrayList<>() : new ArrayList<>(m.gameIds);
    }

    private Lounge lounge(String loungeId) {
        Lounge l = lounges.get(loungeId);
        if (l == null) {
            throw new LoungeError(404, CODE_NOT_FOUND, "no lounge " + loungeId);
        }
        return l;
    }

    private long post(Lounge l, int boardId, String title, String contents, String imageUrl, String writerName) {
        board(l, boardId);
        JsonObject f = new JsonObject();
        // One counter serves every lounge, so feed ids never repeat across lounges; the first post
        // anywhere gets 1.
        f.addProperty("feedId", nextFeedId++);
        f.addProperty("boardId", boardId);
        f.addProperty("title", title);
        f.addProperty("contents", contents);
        f.addProperty("imageUrl", imageUrl);
        f.addProperty("writerName", writerName);
        l.feeds.add(f);
        return f.get("feedId").getAsLong();
    }

    private static JsonObject board(Lounge l, int boardId) {
        for (JsonObject b : l.boards) {
            if (b.get("boardId").getAsInt() == boardId) {
                return b;
            }
        }
        throw new LoungeError(404, CODE_NOT_FOUND, "no board " + boardId);
    }

    private static JsonObject feed(Lounge l, long feedId) {
        for (JsonObject f : l.feeds) {
            if (f.get("feedId").getAsLong() == feedId) {
                return f;
            }
        }
        throw new LoungeError(404, CODE_NOT_FOUND, "no feed " + feedId);
    }

    // ------------------------------------------------------------------ transport

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new HashMap<>();
            SdkServer.parseForm(q, ex.getRequestURI().getRawQuery());
            Object answer;
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path, q,
                        ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("Host"), body);
            }
            if (answer instanceof byte[]) {
                SdkServer.send(ex, 200, "image/jpeg", (byte[]) answer);
            } else if (answer instanceof String) {
                SdkServer.send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                SdkServer.send(ex, 200, "application/json; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (LoungeError e) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", e.code);
            error.addProperty("errorMessage", e.getMessage());
            SdkServer.send(ex, e.status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            SdkServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String method, String path, Map<String, String> q, String auth, String type, String host, byte[] body) {
        boolean post = "POST".equals(method);
        Matcher m;
        if ((m = BANNERS.matcher(path)).matches()) {
            return banners(lounge(m.group(1)), m.group(2).equals("downtime"));
        }
        if ((m = BOARDS.matcher(path)).matches()) {
            Lounge l = lounge(m.group(2));
            return boards(l, member(l, auth, m.group(1)));
        }
        if ((m = FEEDS.matcher(path)).matches()) {
            Lounge l = lounge(m.group(2));
            Member member = member(l, auth, m.group(1));
            return post ? createFeed(l, member, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject())
                    : feeds(l, member, q);
        }
        if ((m = AUTHORITY.matcher(path)).matches()) {
            Lounge l = lounge(m.group(1));
            JsonObject r = new JsonObject();
            // The feed's board decides the answer: JOIN when reading that board requires
            // membership, otherwise ALL.
            boolean joinToRead = board(l, feed(l, Long.parseLong(m.group(2))).get("boardId").getAsInt())
                    .get("readJoinRequired").getAsBoolean();
            r.addProperty("authorityType", joinToRead ? "JOIN" : "ALL");
            return r;
        }
        if ((m = TEMP_FEED.matcher(path)).matches()) {
            lounge(m.group(1));
            Long feedId = tempFeeds.get(Long.parseLong(m.group(2)));
            if (feedId == null) {
                throw new LoungeError(404, CODE_NOT_FOUND, "no temporary feed " + m.group(2));
            }
            JsonObject r = new JsonObject();
            r.addProperty("feedId", feedId);
            return r;
        }
        if ((m = MEMBER.matcher(path)).matches()) {
            Lounge l = lounge(m.group(1));
            Member member = member(l, auth, "nng_naver_sdk");
            JsonObject r = new JsonObject();
            if (post) {
                member.joined = true;
                r.addProperty("loungeId", l.id);
                r.addProperty("name", l.name);
            } else {
                r.addProperty("joinStatus", member.joined ? "JOIN" : "NOT_JOIN");
                r.addProperty("isRestricted", false);
            }
            return r;
        }
        if ((m = GAME_USERS.matcher(path)).matches()) {
            Lounge l = lounge(m.group(1));
            String gameId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("gameId").getAsString();
            member(l, auth, "nng_naver_sdk").gameIds.add(gameId);
            return "";
        }
        if (path.equals(PHOTO_UPLOAD) && post) {
            member(null, auth, "nng_naver_sdk");
            photos.add(imagePart(type, body));
            JsonObject photo = new JsonObject();
            // The URL is built from the request's Host header and the photo's 1-based position,
            // which the PHOTO branch turns back into an index by subtracting one.
            photo.addProperty("url", "http://" + host + "/sdk_lounge/photo/" + photos.size());
            JsonArray r = new JsonArray();
            r.add(photo);
            return r;
        }
        if ((m = PHOTO.matcher(path)).matches()) {
            int n = Integer.parseInt(m.group(1));
            if (n < 1 || n > photos.size()) {
                throw new LoungeError(404, CODE_NOT_FOUND, "no photo " + n);
            }
            return photos.get(n - 1);
        }
        if (path.equals("/sdkDetail")) {
            // The start page of the detail pages: the lounge hands it the sign-in and the page to show.
            return "<html><body><script>window.nng = {onLoadDetail: function (auth, url) { location.href = url; }};"
                    + "</script></body></html>";
        }
        if ((m = DETAIL.matcher(path)).matches()) {
            JsonObject f = feed(lounge(m.group(1)), Long.parseLong(m.group(2)));
            String image = f.get("imageUrl").isJsonNull() ? "" : "<img src=\"" + html(f.get("imageUrl").getAsString()) + "\">";
            return "<html><body><h1>" + html(f.get("title").getAsString()) + "</h1><p>" + html(f.get("writerName").getAsString())
                    + "</p><p>" + html(f.get("contents").getAsString()) + "</p>" + image + "</body></html>";
        }
        throw new LoungeError(404, CODE_NOT_FOUND, "unknown path " + path);
    }

    /**
     * The member behind the Naver token on the member paths (nng_naver_sdk), null on the guest paths;
     * a member path without a token is refused.
     */
    private static Member member(Lounge l, String auth, String pathGroup) {
        if (!"nng_naver_sdk".equals(pathGroup)) {
            return null;
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty()) {
            throw new LoungeError(401, CODE_LOGIN_REQUIRED, "Naver login required");
        }
        // Members are named by count per lounge, so the first token seen in a lounge becomes
        // member1. With a null lounge, as for photo uploads, only the token check runs.
        return l == null ? null : l.members.computeIfAbsent(token, t -> new Member("member" + (l.members.size() + 1)));
    }

    // ------------------------------------------------------------------ answers

    private static JsonObject banners(Lounge l, boolean downtime) {
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> e : (downtime ? l.downtime : l.banners).entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("bannerType", e.getKey());
            g.add("bannerItems", e.getValue().deepCopy());
            groups.add(g);
        }
        JsonObject r = new JsonObject();
        r.addProperty("templateType", "square");
        r.addProperty("layoutType", "landscape");
        r.add("bannerGroups", groups);
        return r;
    }

    /** The lounge's boards; for a member also those the member may write in. */
    private static JsonObject boards(Lounge l, Member member) {
        JsonArray all = new JsonArray();
        JsonArray writable = new JsonArray();
        for (JsonObject b : l.boards) {
            JsonObject entry = new JsonObject();
            entry.add("boardInfo", b.deepCopy());
            all.add(entry);
            if (member != null && (member.joined || !b.get("writeJoinRequired").getAsBoolean())) {
                writable.add(entry.deepCopy());
            }
        }
        JsonObject r = new JsonObject();
        r.add("boards", all);
        if (member != null) {
            r.add("writableBoards", writable);
        }
        return r;
    }

    /**
     * One page of a board's feeds (boardId 0: every board the caller may read), newest first; the
     * paging names the page to ask for next.
     */
    private static JsonObject feeds(Lounge l, Member member, Map<String, String> q) {
        int boardId = intParam(q, "boardId", 0);
        int offset = intParam(q, "offset", 0);
        int limit = intParam(q, "limit", 20);
        boolean mayReadJoined = member != null && member.joined;
        if (boardId > 0 && board(l, boardId).get("readJoinRequired").getAsBoolean() && !mayReadJoined) {
            throw new LoungeError(403, CODE_JOIN_REQUIRED, "join the lounge to read this board");
        }
        List<JsonObject> listed = new ArrayList<>();
        for (int i = l.feeds.size() - 1; i >= 0; i--) {
            JsonObject f = l.feeds.get(i);
            int on = f.get("boardId").getAsInt();
            // With boardId 0, feeds on boards that require joining to read are skipped unless the
            // caller is a joined member, so guests never see them.
            if (boardId > 0 ? on == boardId : mayReadJoined || !board(l, on).get("readJoinRequired").getAsBoolean()) {
                listed.add(f);
            }
        }
        JsonArray contents = new JsonArray();
        for (int i = offset; i < Math.min(listed.size(), offset + limit); i++) {
            JsonObject f = listed.get(i);
            JsonObject simple = new JsonObject();
            for (String key : new String[]{"feedId", "title", "contents", "writerName"}) {
                simple.add(key, f.get(key));
            }
            contents.add(simple);
        }
        JsonObject paging = new JsonObject();
        // Example: with 25 listed feeds, offset 20 and limit 20, five items are returned, the next
        // offset is 25 and isLast is true.
        paging.addProperty("offset", offset + contents.size());
        paging.addProperty("limit", limit);
        paging.addProperty("isLast", offset + contents.size() >= listed.size());
        JsonObject page = new JsonObject();
        page.add("contents", contents);
        page.add("paging", paging);
        JsonObject r = new JsonObject();
        r.add("feeds", page);
        return r;
    }

    private JsonObject createFeed(Lounge l, Member member, JsonObject write) {
        int boardId = write.has("boardId") ? write.get("boardId").getAsInt() : 0;
        String title = write.has("title") ? write.get("title").getAsString() : "";
        if (title.isEmpty()) {
            throw new LoungeError(400, CODE_BAD_PARAM, "a post needs a title");
        }
        if (board(l, boardId).get("writeJoinRequired").getAsBoolean() && !member.joined) {
            throw new LoungeError(403, CODE_JOIN_REQUIRED, "join the lounge to write on this board");
        }
        String text = write.has("text") ? write.get("text").getAsString() : "";
        String image = write.has("imageUrl") ? write.get("imageUrl").getAsString() : null;
        JsonObject r = new JsonObject();
        r.addProperty("feedId", post(l, boardId, title, text, image, member.name));
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private static int intParam(Map<String, String> q, String key, int fallback) {
        try {
            return q.containsKey(key) ? Integer.parseInt(q.get(key)) : fallback;
        } catch (NumberFormatException e) {
            throw new LoungeError(400, CODE_BAD_PARAM, "parameter " + key + " is not a number");
        }
    }

    /** The bytes of the "image" part of a multipart/form-data body. */
    private static byte[] imagePart(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new LoungeError(400, CODE_BAD_PARAM, "not a multipart upload");
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 maps every byte to one char, so the part's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"image\"")) {
                String data = part.substring(head + 4);
                // This drops the CRLF that precedes the next boundary, so only the image bytes
                // remain.
                return data.substring(0, data.length() - (data.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new LoungeError(400, CODE_BAD_PARAM, "no image part");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
