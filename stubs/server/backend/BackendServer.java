package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend at https://portal.example (and its domain config
 * static…/domain.json), which can't be had here. An in-memory server on 127.0.0.1 that answers
 * every ApiService endpoint with the JSON the app's beans read, computed from what the app sent
 * before: accounts by phone with tokens, an SMS gateway that prints the code, care requests and
 * friendships, emergency contacts and SOS alerts, geofences, uploaded positions (trace, stay
 * points, floor), own config, meta config, price tiers, guidance and unpaid orders. Membership
 * changes only through {@link #setMember}, which only a test calls. Test scope: never shipped.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PHONE = "1\\d{10}";
    private static final Pattern FRIEND = Pattern.compile("/rest/user/friends/([^/]+)(/positions|/elevation)?");
    /** Move types of StayPointAdapter, by index. */
    private static final String[] TYPE_TEXT = {"终点", "驻留", "步行", "跑步", "骑行", "乘车", "飞行", "行车"};
    private static final String WX_APPID = "wx5f0c0a4d2e3b1c00";
    private static BackendServer running;

    private final HttpServer http;
    private final String url;
    private final Random random = new Random();
    private int ids;

    private final Map<String, User> users = new LinkedHashMap<>(); // by phone
    private final Map<String, String> tokens = new HashMap<>(); // token -> phone
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> shareTokens = new HashMap<>(); // share token -> phone
    private final List<CareRequest> requests = new ArrayList<>();
    private final List<String> alerts = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<JsonObject> failures = new ArrayList<>();
    private String newVersion;
    private boolean forceUpdate;
    private String notice;

    /** The running server of this class loader (started on first call). */
    public static synchronized BackendServer start() {
        if (running == null) {
            retrofitOnMainLooper();
            running = new BackendServer();
        }
        return running;
    }

    /**
     * Host setup for the app under Robolectric: Retrofit answers on Android's main looper only if
     * java.vm.name is "Dalvik" when it picks its platform (else it calls back on OkHttp's threads).
     * Picked here, before the app's first request; OkHttp keeps its JVM platform.
     */
    private static void retrofitOnMainLooper() {
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private BackendServer() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        reset();
    }

    public String url() {
        return url;
    }

    /** Drops all data (accounts, friendships, positions, orders…) and the test settings. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        shareTokens.clear();
        requests.clear();
        alerts.clear();
        orders.clear();
        failures.clear();
        newVersion = "1.0.0";
        forceUpdate = false;
        notice = null;
    }

    // ---------------------------------------------------------------- for tests

    /** The last SMS code sent to this phone (null if none). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Signs the phone in (account made if new) and returns a fresh token. */
    public synchronized String login(String phone) {
        return token(account(phone));
    }

    /** Sends one request as that phone's user (signed in if needed); returns "code body". */
    public String call(String phone, String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", login(phone));
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sets a member level and its expiry (ms); level 0 or a past expiry leaves vip_level 0. */
    public synchronized void setMember(String phone, int level, long expiresAt) {
        User u = account(phone);
        u.level = level;
        u.expiresAt = expiresAt;
    }

    /** The version /rest/view/updateVersion offers (default "1.0.0": no update). */
    public synchronized void setUpdate(String version, boolean force) {
        newVersion = version;
        forceUpdate = force;
    }

    /** The notice the meta config asks the home screen to show (null: none). */
    public synchronized void setNotice(String text) {
        notice = text;
    }

    /** SOS alerts sent, one line per contact: "to <phone>: <text>". */
    public synchronized List<String> alerts() {
        return new ArrayList<>(alerts);
    }

    /** Positions uploaded by this phone's user, oldest first. */
    public synchronized List<Position> positions(String phone) {
        User u = users.get(phone);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.positions);
    }

    /** Phones in this phone's care list. */
    public synchronized List<String> friends(String phone) {
        List<String> out = new ArrayList<>();
        User u = users.get(phone);
        if (u != null) {
            for (String refid : u.friends.keySet()) {
                out.add(byRefid(refid).phone);
            }
        }
        return out;
    }

    /** Orders made (none is ever paid): order_refid, paytype, key, value. */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    /** Pay failures reported (paytype, status, order_refid). */
    public synchronized List<JsonObject> failures() {
        return new ArrayList<>(failures);
    }

    // ---------------------------------------------------------------- data

    public static class Position {
        public double longitude, latitude, altitude, accuracy;
        public long time;
        public String address;
    }

    private static class User {
        String refid, phone, name, last_geo, last_position;
        long created_at, last_timestamp, expiresAt;
        int level;
        boolean wasFreeTrail;
        /** My care list: friend refid -> my name for them (null: none given). */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<Map<String, Object>> contacts = new ArrayList<>();
        final List<JsonObject> fences = new ArrayList<>();
        final List<Position> positions = new ArrayList<>();

        boolean member() {
            return level > 0 && expiresAt > System.currentTimeMillis();
        }
    }

    private static class CareRequest {
        String refid, from, to, comment;
        long created_at;
        int status;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            synchronized (this) {
                out = route(ex);
            }
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(map("errmsg", String.valueOf(e)));
        }
        // success answers are JSON (or an html page); error bodies are text for the toasts, a 500's {"errmsg"}
        String type = code != 200 ? "text/plain" : out instanceof String ? "text/html" : "application/json";
        byte[] bytes = (out instanceof String ? (String) out : GSON.toJson(out == null ? map() : out))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        JsonObject b = raw.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        if (p.equals("/domain.json")) return map("domain", url, "portal", url);
        if (p.startsWith("/pages/")) return "<html><body><h3>" + p.substring(7) + "</h3><p>探术 · 本机服务页面</p></body></html>";
        switch (m + " " + p) {
            case "GET /rest/auth/sms": return sms(q.get("phone"));
            case "POST /rest/auth/login": return login(b);
            case "POST /rest/auth/oneclick-login": return oneClickLogin(b);
            case "POST /rest/auth/active": return null;
            case "GET /rest/view/vip": return map("vip", tiers());
            case "GET /rest/view/guidance": return guidance(q.get("mobile"), q.get("version"));
            case "GET /rest/view/updateVersion":
                return map("forceUpdate", forceUpdate, "currentVersion", "1.0.0", "newVersion", newVersion,
                        "url", url + "/pages/download.html", "text", "发现新版本 " + newVersion + "，请更新后使用");
            case "GET /rest/meta": return meta();
        }
        String phone = tokens.get(ex.getRequestHeaders().getFirst("token"));
        if (phone == null) throw new Fail(401, "登录已失效，请重新登录");
        User u = users.get(phone);
        switch (m + " " + p) {
            case "GET /rest/notify": return map("count", pending(u).size());
            case "GET /rest/user/current": return config(u);
            case "PUT /rest/user/current":
                if (b.has("name")) u.name = str(b, "name");
                return map("message", "修改成功");
            case "POST /rest/user/freetrail/request":
                if (u.wasFreeTrail) throw new Fail(400, "您已申请过试用");
                u.wasFreeTrail = true;
                return map("message", "试用申请已提交，审核通过后生效");
            case "POST /rest/user/cancellation": cancel(u); return map("message", "账号已注销");
            case "GET /rest/user/search": return search(u, q.get("phone"));
            case "GET /rest/user/friends": return map("friends", friendList(u));
            case "POST /rest/user/friends/request": return map("message", askCare(u, str(b, "phone")));
            case "GET /rest/user/friends/request": return map("requests", careRequests(u));
            case "POST /rest/user/friends/request/confirm": confirm(u, b.getAsJsonArray("requests")); return null;
            case "DELETE /rest/user/friends":
                edge(u, q.get("refid"));
                u.friends.remove(q.get("refid"));
                requests.removeIf(r -> r.status == 0 && r.from.equals(u.phone) && byRefid(q.get("refid")).phone.equals(r.to));
                return map("message", "删除成功");
            case "PUT /rest/user/friends": edge(u, str(b, "refid")); u.friends.put(str(b, "refid"), str(b, "relationship")); return map("message", "修改成功");
            case "POST /rest/user/share": {
                String token = "lysh-wechat-" + UUID.randomUUID().toString().substring(0, 8);
                shareTokens.put(token, u.phone);
                return map("token", token);
            }
            case "POST /rest/user/invite/confirm": {
                User owner = users.get(shareTokens.get(str(b, "token")));
                if (owner == null || owner == u) throw new Fail(400, "口令无效");
                befriend(u, owner, null);
                befriend(owner, u, null);
                return null;
            }
            case "POST /rest/user/invite":
                return map("url", url + "/pages/share.html?inviter=" + u.refid + "&platform=" + str(b, "platform"),
                        "title", "邀请你加入探术，互相关怀", "body", u.phone + " 邀请你加入探术，同意后可互相查看位置");
            case "GET /rest/user/contacts": return u.contacts;
            case "POST /rest/user/contacts": return map("message", addContact(u, str(b, "phone"), str(b, "relationship")));
            case "DELETE /rest/user/contacts":
                if (!u.contacts.removeIf(c -> c.get("refid").equals(q.get("refid")))) throw new Fail(400, "联系人不存在");
                return map("message", "删除成功");
            case "POST /rest/user/contacts/urgentCall": return map("message", sos(u));
            case "GET /rest/user/geofence": friend(u, q.get("friend_refid")); return map("geofence", fencesFor(u, q.get("friend_refid")));
            case "POST /rest/user/geofence":
                friend(u, str(b, "friend_refid"));
                if (fencesFor(u, str(b, "friend_refid")).size() >= 5) throw new Fail(400, "最多可添加5个位置");
                JsonObject fence = new JsonObject();
                fence.addProperty("refid", id("g"));
                u.fences.add(fence(fence, b));
                return map("message", "添加成功");
            case "PUT /rest/user/geofence": fence(fenceOf(u, str(b, "refid")), b); return map("message", "修改成功");
            case "DELETE /rest/user/geofence": u.fences.remove(fenceOf(u, q.get("refid"))); return map("message", "删除成功");
            case "POST /rest/user/positions": upload(u, b.getAsJsonArray("positions")); return null;
            case "GET /rest/user/positions": return positions(u, q);
            case "GET /rest/user/elevation": return elevation(u);
            case "POST /rest/payment/alipay": {
                Map<String, Object> o = order(b);
                // This string carries no sign parameter, which Alipay's app payment requires, so
                // the order can never be paid.
                return map("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no="
                        + o.get("order_refid") + "&total_amount=" + o.get("value"), "order_refid", o.get("order_refid"));
            }
            case "POST /rest/payment/pay": {
                Map<String, Object> o = order(b);
                String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
                String prepay = "wx" + o.get("order_refid");
                // The sign is only the Java string hash of prepayid, nonce and timestamp, not the
                // signature WeChat Pay checks, so this order is never paid either.
                return map("appid", WX_APPID, "partnerid", "1600000000", "prepayid", prepay, "noncestr", nonce,
                        "timestamp", time, "package", "Sign=WXPay",
                        "sign", Integer.toHexString((prepay + nonce + time).hashCode()).toUpperCase(), "order_refid", o.get("order_refid"));
            }
            case "POST /rest/order/failure": failures.add(b); return null;
        }
        Matcher f = FRIEND.matcher(p);
        if (m.equals("GET") && f.matches()) {
            if (f.group(2) == null) return friendRes(u, f.group(1));
            User other = friend(u, f.group(1));
            return f.group(2).equals("/positions") ? positions(other, q) : elevation(other);
        }
        throw new Fail(404, m + " " + p);
    }

    // ---------------------------------------------------------------- auth

    private Object sms(String phone) {
        if (phone == null || !phone.matches(PHONE)) throw new Fail(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return map("message", "验证码已发送");
    }

    private Object login(JsonObject b) {
        String phone = str(b, "phone"), code = str(b, "code");
        if (phone == null || !phone.matches(PHONE)) throw new Fail(400, "请输入正确的手机号");
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail(400, "验证码错误，请重新输入");
        smsCodes.remove(phone);
        User u = account(phone);
        return map("token", token(u), "refid", u.refid);
    }

    private Object oneClickLogin(JsonObject b) {
        String token = str(b, "token");
        if (token == null || !token.matches("carrier:" + PHONE)) throw new Fail(400, "一键登录失败，请使用验证码登录");
        User u = account(token.substring(8));
        return map("refid", u.refid, "phone", u.phone, "token", token(u));
    }

    private User account(String phone) {
        return users.computeIfAbsent(phone, k -> {
            User u = new User();
            u.refid = id("u");
            u.phone = phone;
            u.name = phone;
            u.created_at = System.currentTimeMillis();
            return u;
        });
    }

    private String token(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.phone);
        return token;
    }

    private void cancel(User u) {
        users.remove(u.phone);
        tokens.values().removeIf(u.phone::equals);
        requests.removeIf(r -> r.from.equals(u.phone) || r.to.equals(u.phone));
        for (User other : users.values()) {
            other.friends.remove(u.refid);
            other.fences.removeIf(g -> u.refid.equals(str(g, "friend_refid")));
        }
    }

    private Map<String, Object> config(User u) {
        return map("refid", u.refid, "name", u.name, "phone", u.phone, "last_position", u.last_position,
                "last_timestamp", u.last_timestamp, "created_at", u.created_at, "vip_expired_at", u.expiresAt,
                "vip_level", u.member() ? u.level : 0, "last_geo", u.last_geo, "wasVIP", u.level > 0,
                "wasFreeTrail", u.wasFreeTrail);
    }

    // ---------------------------------------------------------------- care list

    private User byRefid(String refid) {
        for (User u : users.values()) {
            if (u.refid.equals(refid)) return u;
        }
        throw new Fail(400, "用户不存在");
    }

    private boolean mutual(User a, User b) {
        return a.friends.containsKey(b.refid) && b.friends.containsKey(a.refid);
    }

    /** My name for someone in my care list. */
    private String edge(User u, String refid) {
        if (!u.friends.containsKey(refid)) throw new Fail(400, "关怀人不存在");
        return u.friends.get(refid);
    }

    /** A user in my care list who also cares for me, for a member: whose positions and fences I may see and set. */
    private User friend(User u, String refid) {
        edge(u, refid);
        User other = byRefid(refid);
        if (!mutual(u, other)) throw new Fail(403, "对方暂未关怀你，无法查看");
        if (!u.member()) throw new Fail(403, "开通会员后才能使用此功能");
        return other;
    }

    private void befriend(User u, User other, String relationship) {
        if (!u.friends.containsKey(other.refid)) u.friends.put(other.refid, relationship);
    }

    private Map<String, Object> friendRes(User u, String refid) {
        String relationship = edge(u, refid);
        User f = byRefid(refid);
        boolean both = mutual(u, f), see = both && u.member();
        return map("refid", f.refid, "name", f.name, "phone", f.phone, "relationship", relationship,
                "last_timestamp", f.last_timestamp, "last_geo", see ? f.last_geo : null,
                "last_position", see ? f.last_position : null,
                "bothSides", map("isBothFriends", both, "text", both ? "" : "我关注了对方，对方暂未关注我。"));
    }

    private List<Object> friendList(User u) {
        List<Object> out = new ArrayList<>();
        for (String refid : u.friends.keySet()) {
            out.add(friendRes(u, refid));
        }
        return out;
    }

    private Object search(User u, String phone) {
        if (phone == null || !phone.matches(PHONE)) throw new Fail(400, "请输入正确的手机号");
        if (phone.equals(u.phone)) throw new Fail(400, "不能添加自己");
        User other = users.get(phone);
        int status = other == null ? 4 : mutual(u, other) ? 3 : u.friends.containsKey(other.refid) ? 2 : 1;
        String[] text = {"", "添加", "已发送", "已添加", "微信邀请"};
        return map("phone", phone, "status", status, "statusText", text[status]);
    }

    private String askCare(User u, String phone) {
        User other = phone == null ? null : users.get(phone);
        if (other == null) throw new Fail(400, "对方还未注册，请通过微信邀请");
        if (other == u) throw new Fail(400, "不能添加自己");
        befriend(u, other, null);
        if (other.friends.containsKey(u.refid)) return "添加成功";
        for (CareRequest r : pending(other)) {
            if (r.from.equals(u.phone)) return "关怀请求已发送，等待对方同意";
        }
        CareRequest r = new CareRequest();
        r.refid = id("r");
        r.from = u.phone;
        r.to = other.phone;
        r.comment = u.phone + " 请求关怀你，同意后对方可查看你的位置";
        r.created_at = System.currentTimeMillis();
        requests.add(r);
        return "关怀请求已发送，等待对方同意";
    }

    private List<CareRequest> pending(User u) {
        List<CareRequest> out = new ArrayList<>();
        for (CareRequest r : requests) {
            if (r.to.equals(u.phone) && r.status == 0) out.add(r);
        }
        return out;
    }

    private List<Object> careRequests(User u) {
        List<Object> out = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            CareRequest r = requests.get(i);
            if (r.to.equals(u.phone)) {
                out.add(map("refid", r.refid, "created_at", r.created_at, "comment", r.comment, "status", r.status,
                        "user", map("phone", r.from)));
            }
        }
        return out;
    }

    /** Each item: refid of the request, action "pass" (accept: care both ways, no name given yet) or anything else (refuse). */
    private void confirm(User u, JsonArray items) {
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            CareRequest r = requests.stream().filter(x -> x.refid.equals(str(o, "refid")) && x.to.equals(u.phone))
                    .findFirst().orElseThrow(() -> new Fail(400, "请求不存在"));
            User from = users.get(r.from);
            if (!"pass".equals(str(o, "action"))) {
                r.status = -1;
            } else {
                r.status = mutual(u, from) ? 2 : 1;
                befriend(u, from, null);
                befriend(from, u, null);
            }
        }
    }

    // ---------------------------------------------------------------- contacts, SOS, geofences

    private String addContact(User u, String phone, String relationship) {
        if (phone == null || !phone.matches(PHONE)) throw new Fail(400, "请输入正确的手机号");
        for (Map<String, Object> c : u.contacts) {
            if (phone.equals(c.get("phone"))) throw new Fail(400, "该联系人已添加");
        }
        u.contacts.add(map("refid", id("c"), "phone", phone, "relationship", relationship));
        return "添加成功";
    }

    private String sos(User u) {
        if (u.contacts.isEmpty()) throw new Fail(400, "请先添加紧急联系人");
        String where = u.last_position != null ? u.last_position : u.last_geo != null ? u.last_geo : "位置未知";
        for (Map<String, Object> c : u.contacts) {
            String line = "to " + c.get("phone") + ": " + u.phone + " 发出紧急求助，最后位置：" + where;
            alerts.add(line);
            System.out.println("SOS alert " + line);
        }
        return "已通知" + u.contacts.size() + "位紧急联系人";
    }

    private List<JsonObject> fencesFor(User u, String friendRefid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : u.fences) {
            if (g.get("friend_refid").getAsString().equals(friendRefid)) out.add(g);
        }
        return out;
    }

    private JsonObject fenceOf(User u, String refid) {
        for (JsonObject g : u.fences) {
            if (g.get("refid").getAsString().equals(refid)) return g;
        }
        throw new Fail(400, "位置提醒不存在");
    }

    /** Copies the body's fields; coordinates and radius are kept as strings, status as a number. */
    private JsonObject fence(JsonObject g, JsonObject b) {
        for (String k : Arrays.asList("friend_refid", "latitude", "longitude", "accuracy", "remark", "address_name", "address_detail")) {
            if (b.has(k) && !b.get(k).isJsonNull()) g.addProperty(k, b.get(k).getAsString());
        }
        if (b.has("status")) g.addProperty("status", b.get("status").getAsInt());
        return g;
    }

    // ---------------------------------------------------------------- positions

    private void upload(User u, JsonArray list) {
        if (list == null || list.size() == 0) return;
        u.positions.addAll(Arrays.asList(GSON.fromJson(list, Position[].class)));
        u.positions.sort(Comparator.comparingLong(x -> x.time));
        Position last = u.positions.get(u.positions.size() - 1);
        u.last_geo = last.longitude + "," + last.latitude;
        u.last_timestamp = last.time;
        if (last.address != null && !last.address.isEmpty()) u.last_position = last.address;
    }

    private Object positions(User u, Map<String, String> q) {
        long start = Long.parseLong(q.get("start")), end = Long.parseLong(q.get("end"));
        List<Position> in = new ArrayList<>();
        for (Position x : u.positions) {
            if (x.time >= start && x.time <= end) in.add(x);
        }
        if ("staypoint".equals(q.get("type"))) return map("positions", stayPoints(in));
        List<Object> out = new ArrayList<>();
        for (Position x : in) {
            out.add(map("latitude", x.latitude, "longitude", x.longitude, "time", x.time));
        }
        return map("positions", out);
    }

    /**
     * Consecutive fixes within 100 m of a group's first fix make a group; a group of 5 minutes or
     * more, and the first and the last group, is a stop. Each stop but the last carries the move
     * that follows it (time, distance along the fixes, type by speed); the last is type 0.
     */
    private List<Object> stayPoints(List<Position> ps) {
        List<List<Position>> groups = new ArrayList<>();
        for (Position x : ps) {
            if (groups.isEmpty() || distance(groups.get(groups.size() - 1).get(0), x) > 100) groups.add(new ArrayList<>());
            groups.get(groups.size() - 1).add(x);
        }
        Iterator<List<Position>> it = groups.iterator();
        for (int i = 0; it.hasNext(); i++) {
            List<Position> g = it.next();
            if (i > 0 && it.hasNext() && g.get(g.size() - 1).time - g.get(0).time < 5 * 60 * 1000) it.remove();
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            List<Position> g = groups.get(i);
            Position first = g.get(0), leave = g.get(g.size() - 1);
            String place = String.format(Locale.ROOT, "%.6f,%.6f", first.longitude, first.latitude);
            for (Position x : g) {
                if (x.address != null && !x.address.isEmpty()) {
                    place = x.address;
                    break;
                }
            }
            Map<String, Object> stop = map("arrivTime", first.time, "leaveTime", leave.time,
                    "duration", (leave.time - first.time) / 1000, "position", place,
                    "latitude", first.latitude, "longitude", first.longitude, "type", 0);
            if (i + 1 < groups.size()) {
                long next = groups.get(i + 1).get(0).time, moveTime = next - leave.time;
                double dist = 0;
                Position prev = leave;
                for (Position x : ps) {
                    if (x.time > leave.time && x.time <= next) {
                        dist += distance(prev, x);
                        prev = x;
                    }
                }
                double kmh = moveTime == 0 ? 0 : dist / moveTime * 3600;
                int type = kmh < 7 ? 2 : kmh < 12 ? 3 : kmh < 25 ? 4 : kmh < 120 ? 5 : kmh < 400 ? 7 : 6;
                stop.put("type", type);
                stop.put("typeText", TYPE_TEXT[type]);
                stop.put("moveTime", moveTime);
                stop.put("moveDistance", Math.round(dist));
            }
            out.add(stop);
        }
        return out;
    }

    /** Metres between two fixes (haversine). */
    private static double distance(Position a, Position b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Floor of the latest fix: round(altitude / 3) + 1, one floor either side. */
    private Object elevation(User u) {
        if (u.positions.isEmpty()) throw new Fail(400, "暂无位置信息");
        Position last = u.positions.get(u.positions.size() - 1);
        int floor = Math.max(1, (int) Math.round(last.altitude / 3) + 1);
        return map("elevation", map("floorMin", Math.max(1, floor - 1), "floorMax", floor + 1),
                "position", map("latitude", last.latitude, "longitude", last.longitude));
    }

    // ---------------------------------------------------------------- view, meta, payment

    private List<Map<String, Object>> tiers() {
        return Arrays.asList(
                map("key", "month", "title", "1个月", "value", 30,
                        "extra", map("priceHint", "每天仅需1元", "expiredIn", 30, "promotion", false)),
                map("key", "quarter", "title", "3个月", "value", 68,
                        "extra", map("promotionText", "限时优惠", "originalAmount", 90, "priceHint", "每天仅需0.76元", "expiredIn", 90, "promotion", true)),
                map("key", "year", "title", "12个月", "value", 198,
                        "extra", map("promotionText", "最划算", "originalAmount", 360, "priceHint", "每天仅需0.54元", "expiredIn", 365, "promotion", true)));
    }

    /** The items a phone of this brand and Android version needs set. */
    private List<Object> guidance(String brand, String version) {
        int major = version.matches("\\d+.*") ? Integer.parseInt(version.split("\\D")[0]) : 0;
        List<Object> out = new ArrayList<>();
        out.add(item("notification", "开启通知", "开启通知权限", "及时收到家人的关怀请求", "在系统设置中允许探术发送通知"));
        out.add(item("location", "开启定位", "开启位置服务", "记录并分享你的位置", "打开系统的位置服务（GPS）"));
        out.add(item("battery_wlist", "电池优化", "加入电池白名单", "避免系统在后台停止定位", "在弹出的窗口中选择允许"));
        out.add(item("run_background", "后台运行", "允许后台运行", "锁屏后也能持续定位", "在应用启动管理中允许自启动和后台活动"));
        if (brand.equals("huawei") || brand.equals("honor")) {
            out.add(item("keep_connection_alive", "保持连接", "休眠时保持网络连接", "锁屏后也能上传位置", "在电池设置中开启休眠时始终保持网络连接"));
        } else {
            out.add(item("save_battery", "省电模式", "关闭省电模式", "省电模式会限制后台定位", "在电池设置中关闭省电模式和超级省电"));
        }
        if (major >= 10) {
            out.add(item("battery_warning", "耗电提醒", "关闭耗电提醒", "避免系统提示后被关闭", "在应用详情的电池设置中关闭耗电提醒"));
        }
        if (Arrays.asList("huawei", "honor", "xiaomi", "redmi", "oppo", "vivo").contains(brand)) {
            out.add(item("app_lock", "锁定应用", "在多任务中锁定探术", "清理后台时不会被关闭", "打开最近任务，下拉探术的卡片或点击锁形图标"));
        }
        return out;
    }

    private static Map<String, Object> item(String key, String title, String subtitle, String intro, String text) {
        return map("key", key, "title", title, "subtitle", subtitle, "intro", intro, "text", text);
    }

    /** Every settings key the app reads and no app code writes. */
    private List<Object> meta() {
        String pages = url + "/pages/";
        List<Object> out = new ArrayList<>();
        String[][] plain = {
                {"accept_invite_tips_text", "同意后，对方可以查看你的位置"},
                {"delete_account_tips_text", "注销后，账号的关怀关系、位置记录和会员权益将全部清除且无法恢复。"},
                {"delete_account_warning_text", "确定要注销账号吗？"},
                {"freetrail_value", "1"},
                {"invite_tips_text", "对方同意后，你们即可互相查看位置"},
                {"login_welcome_title", "欢迎使用探术"},
                {"login_welcome_desc", "登录后与家人互相关怀"},
                {"official_website", pages + "website.html"},
                {"onlineServiceUrl", pages + "service.html"},
                {"query_date_limit_tips_text", "只能查询最近7天的轨迹"},
                {"setting_guide_url", pages + "setting_guide.html"},
                {"shareUrl", pages + "share.html"},
                {"toast_tips_disagree", "您需要同意后才能继续使用探术"},
                {"tutorialUrl", pages + "tutorial.html"},
                {"unlock_tips_text", "解锁后即可关怀家人并查看其位置"},
                {"geo_permission_consent_text", "探术需要定位权限来记录并分享你的位置，请在设置中开启"},
                {"wechatpay_appid", WX_APPID}};
        for (String[] kv : plain) {
            out.add(map("key", kv[0], "value", kv[1]));
        }
        out.add(map("key", "toast_tips2", "extra", map("title", "温馨提示及隐私政策", "htmlUrl", pages + "privacy_tips.html",
                "forceRead", false, "forceTips", "您需要滑动阅读完整协议才能继续")));
        out.add(map("key", "vip", "extra", map("title", "解锁全部功能", "subtitle", "会员权益",
                "desc", "查看关怀人位置、历史轨迹和位置提醒", "footer", "会员到期后不会自动续费")));
        out.add(map("key", "agreement", "extra", map("privacy_agreement", pages + "privacy_agreement.html",
                "private_protocal", pages + "private_protocal.html", "membership_protocal", pages + "membership_protocal.html",
                "disclaimer", pages + "disclaimer.html")));
        out.add(map("key", "payment_callback_issue", "extra", map("text", "支付成功但未解锁？请稍候刷新或联系客服", "qq", "800000000")));
        out.add(map("key", "notice", "extra", map("toast", notice != null, "text", notice)));
        out.add(map("key", "v2_available_paytype", "value", "wechatpay,alipay", "extra", map("default", "alipay",
                "config", map("weapp", map("appid", "wx7a8b9c0d1e2f3a00", "mp_origin_id", "gh_0a1b2c3d4e5f")))));
        return out;
    }

    /** An unpaid order for the tier the app chose; the price is the server's own. */
    private Map<String, Object> order(JsonObject b) {
        JsonObject vip = b.getAsJsonObject("vip");
        for (Map<String, Object> tier : tiers()) {
            if (vip != null && tier.get("key").equals(str(vip, "key"))) {
                Map<String, Object> o = map("order_refid", id("o"), "paytype", str(b, "paytype"),
                        "key", tier.get("key"), "value", tier.get("value"));
                orders.add(o);
                return o;
            }
        }
        throw new Fail(400, "套餐不存在，请刷新后重试");
    }

    // ---------------------------------------------------------------- helpers

    private String id(String prefix) {
        return prefix + (++ids);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
