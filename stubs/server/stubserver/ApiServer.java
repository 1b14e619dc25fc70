/*
 * Serves each request through one synchronized handler, so all of the in-memory maps and lists are
 * shared under the server's lock, along with reset and smsCode. The handler merges query and
 * form-body parameters into one map, and a body value replaces a query value with the same name.
 * It resolves the "token" header to a user id, then routes by path: image paths get the
 * placeholder PNG, and page and share paths get HTML built from the JSON. Every other path goes to
 * api, which passes logged-in paths on to userApi. Any runtime exception there, such as a missing
 * parameter or an unknown id, becomes errCode 1, and an unknown path becomes a plain 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend API, which can't be had here: a small HTTP server (the JDK's
 * HttpServer plus Gson) that serves the paths of the app's Retrofit service
 * (com.norbetra.mzplus.model.remote.ApiService) from api-data.json beside it. It pages news,
 * magazines and travel guides, searches, keeps each user's favourites, history, reading
 * positions and followed brands in memory, issues SMS codes (printed, and readable through
 * smsCode), logs in by phone code or e-mail password with tokens, records pay status for the
 * purchase tokens its purchase check accepts (none unless one is set), and serves
 * web pages, a glossary translator and one placeholder PNG for every image path (img/...).
 * Envelope: {"errCode": 0, "errMsg": "", "data": ...}; an unknown or missing token where a user is
 * needed answers errCode 100002.
 */
public class ApiServer {

    private static final int FAILED = 1;
    private static final int TOKEN_EXPIRED = 100002;
    private static final Gson GSON = new Gson();
    private static final Set<String> USER_PATHS = Set.of("user/info", "user/level", "pay/status", "news/history",
            "news/collect", "news/collect/add", "news/history/delete", "news/collect/delete",
            "magazine/history", "magazine/collect", "magazine/unit/collect", "magazine/issue/collect",
            "magazine/issue/page", "magazine/collect/delete", "magazine/history/delete", "magazine/brand/focus",
            "travel/page", "collect/clear", "history/clear");

    private final HttpServer server;
    private JsonObject data;
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, JsonObject> brands = new HashMap<>();
    private final Map<String, JsonObject> issues = new HashMap<>();
    private final Map<String, JsonObject> units = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, UserState> states = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final byte[] placeholderPng;
    private Predicate<String> purchaseCheck = purchaseToken -> false;

    /** What the server keeps per user; magazine entries are "u:" + unit id or "i:" + issue id. */
    private static class UserState {
        final List<String> newsFavourites = new ArrayList<>();
        final List<String> newsHistory = new ArrayList<>();
        final List<String> magazineFavourites = new ArrayList<>();
        final List<String> magazineHistory = new ArrayList<>();
        final Map<String, Integer> lastPages = new HashMap<>();
        final Set<String> followedBrands = new HashSet<>();
    }

    private ApiServer(int port) throws IOException {
        reset();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x9F, 0xB3, 0xC8));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholderPng = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** Back to the data file: the seed users, no tokens, codes, favourites, history or orders. */
    public synchronized void reset() {
        for (Map<?, ?> map : List.of(brands, issues, units, users, tokens, smsCodes, states)) {
            map.clear();
        }
        news.clear();
        orders.clear();
        data = GSON.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream("api-data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> region : data.getAsJsonObject("news").entrySet()) {
            for (JsonElement item : region.getValue().getAsJsonArray()) {
                item.getAsJsonObject().addProperty("lcid", Integer.parseInt(region.getKey()));
                news.add(item.getAsJsonObject());
            }
        }
        news.sort(Comparator.comparingLong((JsonObject item) -> item.get("time").getAsLong()).reversed());
        for (JsonElement element : data.getAsJsonArray("brands")) {
            JsonObject brand = element.getAsJsonObject();
            brands.put(string(brand, "code"), brand);
            JsonArray titles = brand.getAsJsonArray("units");
            for (JsonElement issueElement : brand.getAsJsonArray("issues")) {
                JsonObject issue = issueElement.getAsJsonObject();
                issue.addProperty("brand", string(brand, "code"));
                issues.put(string(issue, "id"), issue);
                for (int k = 0; k < titles.size(); k++) {
                    JsonObject unit = obj("mnId", string(issue, "id") + "-u" + (k + 1),
                            "title", titles.get(k).getAsString(), "index", k, "issueId", string(issue, "id"));
                    units.put(string(unit, "mnId"), unit);
                }
            }
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(string(user.getAsJsonObject(), "userId"), user.getAsJsonObject());
        }
    }

    /** The base URL for ErConstant.HOST, with the trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Decides pay status: the check is handed a purchase token and answers whether it grants
     * level 1. Without one, every order is refused.
     */
    public void setPurchaseCheck(Predicate<String> check) {
        purchaseCheck = check;
    }

    /** The SMS code last issued for the phone (stateCode without "+"), or null. */
    public synchronized String smsCode(String stateCode, String mobile) {
        return smsCodes.get(stateCode + " " + mobile);
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in alone: the optional argument is the port (default 8080). */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in serving at " + server.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> params = new HashMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String token = exchange.getRequestHeaders().getFirst("token");
        String userId = token == null ? null : tokens.get(token);
        if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", placeholderPng);
        } else if (path.equals("web/page") || path.equals("news/share")) {
            JsonObject page;
            try {
                page = path.equals("news/share") ? find(news, "id", params.get("newsUnitId"))
                        : data.getAsJsonArray("webPages").get(Integer.parseInt(params.get("webFlag"))).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + string(page, "title")
                    + "</title></head><body>" + articleHtml(page) + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject answer;
            try {
                answer = api(path, params, userId, token, base);
            } catch (RuntimeException e) {
                answer = fail(FAILED, "請求參數錯誤");
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The answer to an API path, or null for an unknown path. */
    private JsonObject api(String path, Map<String, String> p, String userId, String token, String base) {
        UserState state = userId == null ? null : states.computeIfAbsent(userId, id -> new UserState());
        switch (path) {
            case "app/version": {
                String latest = string(data, "latestVersion");
                String version = p.get("version");
                int update = version == null || compareVersions(latest, version) <= 0 ? 0
                        : compareVersions(latest.split("\\.")[0], version.split("\\.")[0]) > 0 ? 2 : 1;
                return ok(obj("update", update, "version", latest));
            }
            case "news/list": {
                long timing = Long.parseLong(p.getOrDefault("timing", "0"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject item : news) {
                    if (string(item, "lcid").equals(p.get("lcid"))
                            && (timing == 0 || item.get("time").getAsLong() <= timing)) {
                        list.add(newsItem(item, base));
                    }
                }
                return ok(page(list, p));
            }
            case "news/detail": {
                JsonObject item = find(news, "id", p.get("newsUnitId"));
                if (state != null) {
                    touch(state.newsHistory, p.get("newsUnitId"));
                }
                return ok(obj("newsName", string(item, "name"), "newsLogoImg", logo(item, base),
                        "shareImageLogo", logo(item, base), "shareLinkPrefix", base + "news/share",
                        "htmlContext", articleHtml(item)));
            }
            case "news/history/add":
                find(news, "id", p.get("newsUnitId"));
                if (state != null) {
                    touch(state.newsHistory, p.get("newsUnitId"));
                }
                return ok(null);
            case "news/search": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject item : news) {
                    if ((string(item, "title") + (item.has("body") ? string(item, "body") : "")).contains(p.get("keyword"))) {
                        list.add(newsItem(item, base));
                    }
                }
                return ok(page(list, p));
            }
            case "news/hotTags":
                return ok(data.get("hotTags"));
            case "news/collect/state":
                return ok(state != null && state.newsFavourites.contains(p.get("newsUnitId")) ? 1 : 0);
            case "magazine/issue/collect/state":
                return ok(state != null && state.magazineFavourites.contains("i:" + p.get("issueId")) ? 1 : 0);
            case "magazine/search": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject unit : units.values()) {
                    JsonObject brand = brandOf(issues.get(string(unit, "issueId")));
                    if ((string(unit, "title") + string(brand, "name")).contains(p.get("keyword"))) {
                        list.add(magazineRow("u:" + string(unit, "mnId"), state, base));
                    }
                }
                list.sort(Comparator.comparing((JsonObject row) -> string(row, "mnId")));
                return ok(page(list, p));
            }
            case "magazine/brands": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray("brands")) {
                    JsonObject brand = element.getAsJsonObject();
                    if (string(brand, "lcid").equals(p.get("lcid"))) {
                        String code = string(brand, "code");
                        JsonObject newest = brand.getAsJsonArray("issues").get(0).getAsJsonObject();
                        list.add(obj("brandCode", code, "magzName", string(brand, "name"),
                                "focusFlag", state != null && state.followedBrands.contains(code) ? 1 : 0,
                                "lastIssue", List.of(issueRef(newest, base))));
                    }
                }
                // followed brands first
                list.sort(Comparator.comparingInt((JsonObject row) -> -integer(row, "focusFlag")));
                return ok(page(list, p));
            }
            case "magazine/issue": {
                String issueId = p.get("issueId");
                JsonObject brand = brands.get(issueId == null || issueId.isEmpty()
                        ? p.get("brandCode") : string(issues.get(issueId), "brand"));
                JsonArray list = brand.getAsJsonArray("issues");
                int index = 0;
                while (issueId != null && !issueId.isEmpty() && !string(list.get(index).getAsJsonObject(), "id").equals(issueId)) {
                    index++;
                }
                index += p.get("turn").equals("1") ? 1 : p.get("turn").equals("2") ? -1 : 0;
                if (index < 0 || index >= list.size()) {
                    return fail(FAILED, index < 0 ? "已經是最新一期" : "已經是最後一期");
                }
                return ok(issueLite(list.get(index).getAsJsonObject(), (index == 0 ? 1 : 0) + (index == list.size() - 1 ? 2 : 0), state, base));
            }
            case "magazine/review": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement issue : brands.get(p.get("brandCode")).getAsJsonArray("issues")) {
                    list.add(issueRef(issue.getAsJsonObject(), base));
                }
                return ok(page(list, p));
            }
            case "magazine/unit": {
                JsonObject unit = units.get(p.get("mnId"));
                JsonObject issue = issues.get(string(unit, "issueId"));
                String key = "u:" + p.get("mnId");
                if (state != null) {
                    touch(state.magazineHistory, key);
                }
                List<String> pages = unitPages(unit, base);
                return ok(obj("isCollect", state != null && state.magazineFavourites.contains(key) ? 1 : 0,
                        "title", string(unit, "title"), "issueNo", string(issue, "no"),
                        "mgName", string(brandOf(issue), "name"),
                        "pubDate", string(issue, "time"), "pagesWebp", pages, "pages", pages,
                        "turnType", integer(brandOf(issue), "turnType"),
                        "thumbWebpImg", pages.subList(0, 1), "thumbImage", pages.subList(0, 1), "htmlContent",
                        "<h2>" + string(unit, "title") + "</h2><p>" + string(issue, "no") + "："
                                + string(unit, "title") + "。</p>"));
            }
            case "travel/books": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray("books")) {
                    JsonObject book = element.getAsJsonObject();
                    if (string(book, "lcid").equals(p.get("lcid"))) {
                        JsonObject item = book.deepCopy();
                        item.remove("toc");
                        item.remove("sku");
                        item.remove("lcid");
                        item.addProperty("urlPrefix", bookPrefix(book, base));
                        item.addProperty("coverPath", bookPrefix(book, base) + "/001.webp");
                        item.addProperty("lastPageNo", lastPage(state, "book:" + string(book, "bookId")));
                        list.add(item);
                    }
                }
                return ok(page(list, p));
            }
            case "travel/sections": {
                JsonObject book = find(data.getAsJsonArray("books"), "bookId", p.get("bookId"));
                JsonArray toc = book.getAsJsonArray("toc");
                List<JsonObject> list = new ArrayList<>();
                for (int i = 0; i < toc.size(); i++) {
                    JsonObject heading = toc.get(i).getAsJsonObject();
                    int end = i + 1 < toc.size() ? integer(toc.get(i + 1).getAsJsonObject(), "p") - 1 : integer(book, "totalPageNo");
                    list.add(obj("headingName", string(heading, "h"), "start", integer(heading, "p"), "end", end,
                            "thumbImage", bookPrefix(book, base) + String.format("/%03d.webp", integer(heading, "p"))));
                }
                JsonObject meta = page(list, p);
                meta.add("bookId", book.get("bookId"));
                meta.addProperty("urlPrefix", bookPrefix(book, base));
                meta.add("totalPageNo", book.get("totalPageNo"));
                meta.addProperty("lastPageNo", lastPage(state, "book:" + p.get("bookId")));
                meta.add("turnType", book.get("turnType"));
                return ok(meta);
            }
            case "travel/toc": {
                JsonObject book = find(data.getAsJsonArray("books"), "bookId", p.get("bookId"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement heading : book.getAsJsonArray("toc")) {
                    list.add(tocNode(heading.getAsJsonObject(), 1));
                }
                return ok(obj("list", page(list, p).get("list")));
            }
            case "pay/sku": {
                JsonElement sku = data.get("magazineSku");
                for (JsonElement book : data.getAsJsonArray("books")) {
                    if (string(book.getAsJsonObject(), "bookId").equals(p.get("id"))) {
                        sku = book.getAsJsonObject().get("sku");
                    }
                }
                return ok(obj("list", List.of(sku)));
            }
            case "sms/send": {
                if (p.getOrDefault("mobile", "").isEmpty() || p.getOrDefault("stateCode", "").isEmpty()) {
                    return fail(FAILED, "請輸入手機號碼");
                }
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(p.get("stateCode") + " " + p.get("mobile"), code);
                System.out.println("[API stand-in] SMS code for +" + p.get("stateCode") + " " + p.get("mobile") + ": " + code);
                return ok(null);
            }
            case "translate": {
                String text = p.get("text");
                List<Map.Entry<String, JsonElement>> glossary = new ArrayList<>(data.getAsJsonObject("glossary").entrySet());
                glossary.sort(Comparator.comparingInt((Map.Entry<String, JsonElement> entry) -> -entry.getKey().length()));
                for (Map.Entry<String, JsonElement> entry : glossary) {
                    text = text.replace(entry.getKey(), " " + entry.getValue().getAsString() + " ");
                }
                return ok(text.replaceAll(" +", " ").trim());
            }
            case "user/login/phone": {
                String key = p.get("stateCode") + " " + p.get("mobile");
                if (!p.getOrDefault("code", "").equals(smsCodes.get(key))) {
                    return fail(FAILED, "驗證碼錯誤");
                }
                smsCodes.remove(key);
                JsonObject user = null;
                for (JsonObject candidate : users.values()) {
                    if (key.equals(candidate.has("mobile") ? string(candidate, "stateCode") + " " + string(candidate, "mobile") : null)) {
                        user = candidate;
                    }
                }
                if (user == null) {
                    user = obj("userId", "u" + (users.size() + 1), "stateCode", p.get("stateCode"), "mobile", p.get("mobile"),
                            "nickName", "讀者" + p.get("mobile").substring(Math.max(0, p.get("mobile").length() - 4)),
                            "level", 0, "levelType", "一般會員");
                    users.put(string(user, "userId"), user);
                }
                return ok(login(user, base));
            }
            case "user/login/email":
                for (JsonObject user : users.values()) {
                    if (user.has("email") && string(user, "email").equals(p.get("email"))
                            && string(user, "password").equals(p.get("password"))) {
                        return ok(login(user, base));
                    }
                }
                return fail(FAILED, "帳號或密碼錯誤");
            case "user/login/auth":
                return fail(FAILED, "暫不支援第三方登入");
            case "user/logout":
                tokens.remove(token);
                return ok(null);
            default:
                if (!USER_PATHS.contains(path)) {
                    return null;
                }
                if (state == null) {
                    return fail(TOKEN_EXPIRED, token == null ? "請先登入" : "登入已過期，請重新登入");
                }
                return userApi(path, p, state, users.get(userId), token, base);
        }
    }

    /** The answers to USER_PATHS, for a logged-in user. */
    private JsonObject userApi(String path, Map<String, String> p, UserState state, JsonObject user, String token, String base) {
        switch (path) {
            case "user/info":
                return ok(userData(user, token, base));
            case "user/level":
                return ok(obj("result", 0, "msg", "您的門號尚未開通電信會員服務，無法提升會員等級。",
                        "level", integer(user, "level"), "levelType", string(user, "levelType")));
            case "pay/status":
                if (!purchaseCheck.test(p.getOrDefault("purchaseToken", ""))) {
                    return fail(FAILED, "訂單無效");
                }
                orders.add(obj("userId", string(user, "userId"), "productId", p.get("productId"),
                        "packageName", p.get("packageName"), "purchaseToken", p.get("purchaseToken")));
                user.addProperty("level", 1);
                user.addProperty("levelType", "鑽石會員");
                user.remove("msgType");
                user.remove("msg");
                return ok(null);
            case "news/history":
                return ok(page(map(state.newsHistory, id -> newsItem(find(news, "id", id), base)), p));
            case "news/collect":
                return ok(page(map(state.newsFavourites, id -> newsItem(find(news, "id", id), base)), p));
            case "news/collect/add":
                find(news, "id", p.get("newsUnitId"));
                touch(state.newsFavourites, p.get("newsUnitId"));
                return ok(null);
            case "news/history/delete":
                state.newsHistory.removeAll(List.of(p.get("newsUnitIds").split(",")));
                return ok(null);
            case "news/collect/delete":
                state.newsFavourites.removeAll(List.of(p.get("newsUnitIds").split(",")));
                return ok(null);
            case "magazine/history":
                return ok(page(map(state.magazineHistory, key -> magazineRow(key, state, base)), p));
            case "magazine/collect":
                return ok(page(map(state.magazineFavourites, key -> magazineRow(key, state, base)), p));
            case "magazine/unit/collect":
                Objects.requireNonNull(units.get(p.get("mnId")));
                touch(state.magazineFavourites, "u:" + p.get("mnId"));
                return ok(null);
            case "magazine/issue/collect":
                Objects.requireNonNull(issues.get(p.get("issueId")));
                touch(state.magazineFavourites, "i:" + p.get("issueId"));
                return ok(null);
            case "magazine/issue/page":
                Objects.requireNonNull(issues.get(p.get("issueId")));
                state.lastPages.put(p.get("issueId"), Integer.parseInt(p.get("pageNo")));
                return ok(null);
            case "magazine/collect/delete":
                state.magazineFavourites.removeAll(magazineKeys(p.get("ids")));
                return ok(null);
            case "magazine/history/delete":
                state.magazineHistory.removeAll(magazineKeys(p.get("ids")));
                return ok(null);
            case "magazine/brand/focus":
                Objects.requireNonNull(brands.get(p.get("brandCode")));
                if (p.get("focusFlag").equals("1")) {
                    state.followedBrands.add(p.get("brandCode"));
                } else {
                    state.followedBrands.remove(p.get("brandCode"));
                }
                return ok(null);
            case "travel/page":
                state.lastPages.put("book:" + p.get("bookId"), Integer.parseInt(p.get("pageNo")));
                return ok(null);
            case "collect/clear":
                (p.get("typeFlag").equals("1") ? state.newsFavourites : state.magazineFavourites).clear();
                return ok(null);
            case "history/clear":
                (p.get("typeFlag").equals("1") ? state.newsHistory : state.magazineHistory).clear();
                return ok(null);
            default:
                throw new IllegalArgumentException(path);
        }
    }

    private JsonObject login(JsonObject user, String base) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, string(user, "userId"));
        return userData(user, token, base);
    }

    private static JsonObject userData(JsonObject user, String token, String base) {
        return obj("token", token, "nickName", string(user, "nickName"),
                "headIcon", base + "img/user/" + string(user, "userId") + ".png",
                "mobile", user.has("mobile") ? string(user, "mobile") : "",
                "level", integer(user, "level"), "levelType", string(user, "levelType"),
                "msgType", user.has("msgType") ? integer(user, "msgType") : 0,
                "msg", user.has("msg") ? string(user, "msg") : "");
    }

    private static JsonObject newsItem(JsonObject item, String base) {
        List<String> images = new ArrayList<>();
        for (int k = 1; k <= integer(item, item.has("images") ? "images" : "style"); k++) {
            images.add(base + "img/news/" + string(item, "id") + "-" + k + ".png");
        }
        return obj("newsUnitId", string(item, "id"), "lcid", integer(item, "lcid"),
                "newsTitle", string(item, "title"), "newsName", string(item, "name"),
                "pubDate", string(item, "time"), "newsLogoImg", logo(item, base), "newsImages", images,
                "styleType", integer(item, "style"), "tagInfo", item.has("top") ? 1001 : 0,
                "shareImageLogo", logo(item, base), "sourceUrl", base + "news/share?newsUnitId=" + string(item, "id"),
                "sourceType", item.has("sourceType") ? integer(item, "sourceType") : 0);
    }

    private static String logo(JsonObject item, String base) {
        return base + "img/logo/" + string(item, "lcid") + ".png";
    }

    private static String articleHtml(JsonObject item) {
        String body = item.has("body") ? string(item, "body") : string(item, "title") + "。";
        return "<h2>" + string(item, "title") + "</h2><p>" + body + "</p>";
    }

    private JsonObject brandOf(JsonObject issue) {
        return brands.get(string(issue, "brand"));
    }

    private static String issuePrefix(JsonObject issue, String base) {
        return base + "img/issue/" + string(issue, "id");
    }

    private static JsonObject issueRef(JsonObject issue, String base) {
        return obj("issueId", string(issue, "id"), "issueNo", string(issue, "no"),
                "webpPath", issuePrefix(issue, base) + "/001.webp");
    }

    private JsonObject issueLite(JsonObject issue, int islast, UserState state, String base) {
        JsonObject brand = brandOf(issue);
        List<JsonObject> pageList = new ArrayList<>();
        for (int k = 1; k <= brand.getAsJsonArray("units").size(); k++) {
            JsonObject unit = units.get(string(issue, "id") + "-u" + k);
            pageList.add(obj("mnId", string(unit, "mnId"), "uType", k == 1 ? 2 : 1,
                    "title", string(unit, "title"), "thumbWebpImg", unitPages(unit, base).subList(0, 1)));
        }
        return obj("issueId", string(issue, "id"), "mgName", string(brand, "name"),
                "issueNo", string(issue, "no"), "urlPrefix", issuePrefix(issue, base),
                "pageTotal", integer(issue, "pages"), "lastPageNo", lastPage(state, string(issue, "id")),
                "turnType", integer(brand, "turnType"), "islast", islast,
                "webpPath", issuePrefix(issue, base) + "/001.webp", "pubDate", issue.get("time").getAsLong(), "pageList", pageList);
    }

    /** The page images of a unit: the issue's pages shared out among its units in order. */
    private List<String> unitPages(JsonObject unit, String base) {
        JsonObject issue = issues.get(string(unit, "issueId"));
        int count = brandOf(issue).getAsJsonArray("units").size();
        int pages = integer(issue, "pages");
        int index = integer(unit, "index");
        List<String> list = new ArrayList<>();
        for (int page = index * (pages / count) + 1; page <= (index == count - 1 ? pages : (index + 1) * (pages / count)); page++) {
            list.add(issuePrefix(issue, base) + String.format("/%03d.webp", page));
        }
        return list;
    }

    /** A favourites, history or search row: "u:" + unit id (collectType 1) or "i:" + issue id (2). */
    private JsonObject magazineRow(String key, UserState state, String base) {
        JsonObject unit = key.startsWith("u:") ? units.get(key.substring(2)) : null;
        JsonObject issue = issues.get(unit != null ? string(unit, "issueId") : key.substring(2));
        JsonObject brand = brandOf(issue);
        String cover = issuePrefix(issue, base) + "/001.webp";
        List<String> thumbs = unit != null ? unitPages(unit, base).subList(0, 1) : List.of(cover);
        return obj("collectType", unit != null ? 1 : 2, "mnId", unit != null ? string(unit, "mnId") : null,
                "issueId", string(issue, "id"), "mgName", string(brand, "name"),
                "issueNo", string(issue, "no"),
                "title", unit != null ? string(unit, "title") : string(issue, "no"),
                "pubDate", issue.get("time").getAsLong(), "lcid", integer(brand, "lcid"), "thumbImage", thumbs,
                "webpPath", cover, "urlPrefix", issuePrefix(issue, base), "pageTotal", integer(issue, "pages"),
                "lastPageNo", lastPage(state, string(issue, "id")), "turnType", integer(brand, "turnType"),
                "brandcode", string(brand, "code"));
    }

    /** Unit ids, then "|" and issue ids, each comma-terminated ("mn1,mn2,|is1,"). */
    private static List<String> magazineKeys(String ids) {
        String[] parts = ids.split("\\|", -1);
        List<String> keys = new ArrayList<>();
        for (int part = 0; part < parts.length; part++) {
            for (String id : parts[part].split(",")) {
                if (!id.isEmpty()) {
                    keys.add((part == 0 ? "u:" : "i:") + id);
                }
            }
        }
        return keys;
    }

    private static String bookPrefix(JsonObject book, String base) {
        return base + "img/travel/" + string(book, "bookId");
    }

    private static JsonObject tocNode(JsonObject heading, int level) {
        List<JsonObject> children = new ArrayList<>();
        if (heading.has("c")) {
            for (JsonElement child : heading.getAsJsonArray("c")) {
                children.add(tocNode(child.getAsJsonObject(), level + 1));
            }
        }
        return obj("pageNo", integer(heading, "p"), "headingName", string(heading, "h"),
                "level", level, "childnode", children);
    }

    private static int lastPage(UserState state, String key) {
        return state == null ? 0 : state.lastPages.getOrDefault(key, 0);
    }

    /** Moves id to the front (newest first). */
    private static void touch(List<String> list, String id) {
        list.remove(id);
        list.add(0, id);
    }

    private static <T> List<JsonObject> map(List<T> list, Function<T, JsonObject> mapper) {
        List<JsonObject> mapped = new ArrayList<>();
        for (T item : list) {
            mapped.add(mapper.apply(item));
        }
        return mapped;
    }

    /** Page pageIndex (from 1) of pageSize items, with pageTotal, the number of pages. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int index = Integer.parseInt(p.getOrDefault("pageIndex", "1"));
        int from = Math.min((index - 1) * size, all.size());
        return obj("pageTotal", (all.size() + size - 1) / size, "list", all.subList(from, Math.min(from + size, all.size())));
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement item : list) {
            if (string(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(key + " " + value);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static String string(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static int integer(JsonObject object, String key) {
        return object.get(key).getAsInt();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static JsonObject ok(Object data) {
        return obj("errCode", 0, "errMsg", "", "data", data);
    }

    private static JsonObject fail(int code, String message) {
        return obj("errCode", code, "errMsg", message);
    }

    private static void readParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
