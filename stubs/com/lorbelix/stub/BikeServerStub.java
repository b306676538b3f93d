// Stand-in for the bike server (http://<host>:7994/BikeAppService/app/...), which cannot be had here.
// A small working replacement on 127.0.0.1: it reads the envelope the app sends
// ({"header":{sessionId,deviceId},"body":{...}}) and answers {"header":{retCode,retDesc},"body":{...}},
// retCode "0" = success, "100" = not logged in. Its data set (stations and bikes around one point
// in Fuzhou, WGS-84) is the table below; stations are answered in Baidu (BD-09) coordinates and
// bikes in GPS coordinates, as the app reads them; a lend's position is read as the app sends it, in
// the map's GCJ-02. Activities' pages are full addresses on this server (the pages are not served).
// A bike parked away from a station may be lent again by its own rider: the ride goes on. Users, SMS
// codes, collections, trades and rides live in memory. The app is pointed here by the system property
// bike.server (Constants.SERVER_PROPERTY); startForApp() starts the stub and sets it, with the bank's pay
// server stand-in beside it, which tells this stub of each order it is paid (orderPaid). At each ride
// event it sends the app the push the real server sends, through the push service (JPushInterface),
// after its reply.
package com.lorbelix.stub;

import cn.jpush.android.api.JPushInterface;
import com.melvitix.stub.PayServerStub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BikeServerStub {
    public static final String PREFIX = "/BikeAppService/app/";
    /** Centre of the data set (WGS-84). */
    public static final double CENTER_LAT = 26.0800, CENTER_LON = 119.3000;

    /** Stations: id, name, address, WGS-84 lat, lon, places, bikes parked, online. */
    private static final Object[][] STATIONS = {
            {"1001", "东街口站", "鼓楼区东街口", 26.0805, 119.3004, 20, 12, true},
            {"1002", "南门兜站", "鼓楼区八一七北路", 26.0778, 119.2990, 16, 0, true},
            {"1003", "省体育中心站", "鼓楼区湖东路", 26.0826, 119.3031, 24, 24, true},
            {"1004", "三坊七巷站", "鼓楼区南后街", 26.0792, 119.2958, 12, 5, false},
            {"1005", "茶亭站", "台江区八一七中路", 26.0731, 119.3012, 18, 9, true},
            {"1006", "五一广场站", "鼓楼区五一中路", 26.0851, 119.3101, 20, 7, true},
            {"1007", "屏山站", "鼓楼区北大路", 26.0950, 119.2980, 15, 3, true},
    };
    /** Bikes: number, WGS-84 lat, lon, red-packet bike (its return earns RED_MONEY cents). */
    private static final Object[][] BIKES = {
            {"5910100001", 26.0809, 119.3011, 0}, {"5910100002", 26.0797, 119.2992, 0},
            {"5910200003", 26.0815, 119.2985, 1}, {"5910200004", 26.0786, 119.3022, 0},
            {"5910100005", 26.0770, 119.3001, 0}, {"5910200006", 26.0830, 119.3040, 0},
            {"591020000007", 26.0802, 119.2970, 0}, {"5910100008", 26.0902, 119.3120, 0},
            {"591020000009", 26.0950, 119.2960, 0},
    };

    /** Start parameters (HTML_URL: the menu's banner picture) and activities: title, description, picture, page, date. */
    private static final String[][] PARAMS = {{"DEPOSIT", "20000"}, {"BALANCE_LIMIT", "100000"}, {"BORROW_MIN", "100"},
            {"RECHARGE_MIN", "100"}, {"HTML_URL", "/picture/menu_banner.png"}};
    private static final String[][] ACTIVITIES = {
            {"红包车骑行", "骑红包车还到站点得现金红包", "/picture/activity_red.png", "/app/html2.0/red_bike.html", "20261201090000"},
            {"押金送券", "缴纳押金赠送骑行优惠券", "/picture/activity_coupon.png", "/app/html2.0/deposit_coupon.html", "20261205090000"},
    };
    private static final long RED_MONEY = 150;
    private static final String RED_RULE = "骑红包车还车即得1.50元红包";
    /** Cities: id (the city code the app sends, its leading 0 cut), deposit in cents. */
    private static final String[][] CITIES = {{"591", "20000"}, {"771", "30000"}};
    /** A bike left farther than this from every station (metres) is parked, not returned. */
    private static final double STATION_RANGE = 50;
    private static final String PARAM_VER = "1", BANNER_VER = "1", PICTURES = "/BikeAppService/picture/";
    /** The newest app version: the app's own (versionName) until the operator publishes another. */
    private String appVersion = "1.0";

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, JsonObject> users = new HashMap<>();      // telno -> user
    private final Map<String, String> sessions = new HashMap<>();       // sessionId -> telno
    private final Map<String, String> codes = new HashMap<>();          // telno -> SMS code
    private final Map<String, Set<String>> collects = new HashMap<>();  // telno -> branch ids
    private final Map<String, List<JsonObject>> trades = new HashMap<>();  // newest first
    private final Map<String, List<JsonObject>> fetches = new HashMap<>();
    private final Map<String, List<JsonObject>> trips = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();  // telno -> pushed, newest first
    private final Map<String, JsonObject> records = new HashMap<>();    // telno -> last ride
    private final Map<String, JsonObject> orders = new HashMap<>();     // orderId -> pay order
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();  // telno -> ride coupons
    private String payServerUrl;
    private PayServerStub payServer;
    private final Map<String, String> bikeRider = new HashMap<>();      // bikeNum -> telno
    private final List<String[]> pushes = new ArrayList<>();            // content type, extra: sent after the reply

    private BikeServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.createContext(PICTURES, this::picture);
        server.start();
    }

    /** Starts the stub on 127.0.0.1 (port 0 = any free port). */
    public static BikeServerStub start(int port) throws IOException {
        return new BikeServerStub(port);
    }

    /** Starts the stub and the bank's pay server on free ports and points the app's server calls at them. */
    public static BikeServerStub startForApp() throws IOException {
        BikeServerStub stub = start(0);
        stub.payServer = new PayServerStub();
        stub.payServer.setMerchantNotice(stub::orderPaid);
        stub.setPayServerUrl(stub.payServer.baseUrl());
        System.setProperty("bike.server", stub.getUrl());
        return stub;
    }

    /** The bank's pay server started with this stub by startForApp. */
    public PayServerStub getPayServer() {
        return payServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (payServer != null) payServer.stop();
    }

    /** Base URL of the bank's pay server, handed to the app in bank-card (payMode 1) orders. */
    public void setPayServerUrl(String url) {
        payServerUrl = url;
    }

    /** The operator pushes a message to a user; query/pushInfo lists it. */
    public synchronized void pushMessage(String telno, String title, String content) {
        JsonObject m = obj("sendTime", now());
        m.addProperty("title", title);
        m.addProperty("content", content);
        list(messages, telno).add(0, m);
    }

    /** A station dock takes a lent bike back (the dock's side of a return); the ride ends there. */
    public synchronized boolean bikeDocked(String bikeNum, String stationName) {
        JsonObject user = bikeRider.containsKey(bikeNum) ? users.get(bikeRider.get(bikeNum)) : null;
        if (user == null) return false;
        push("3", giveBack(user, bikeNum).getAsJsonObject("body"));
        records.get(str(user, "telno")).addProperty("lendbranch", stationName);
        sendPushes();
        return true;
    }

    /** The last SMS code sent to a number (what the user would read on the phone). */
    public synchronized String getSmsCode(String telno) {
        return codes.get(telno);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            JsonObject req = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            JsonObject header = req.has("header") && req.get("header").isJsonObject()
                    ? req.getAsJsonObject("header") : new JsonObject();
            JsonObject body = req.has("body") && req.get("body").isJsonObject()
                    ? req.getAsJsonObject("body") : new JsonObject();
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            synchronized (this) {
                reply = answer(path, str(header, "sessionId"), body).toString();
            }
        } catch (Exception e) {
            reply = envelope("1", "请求格式错误", new JsonObject()).toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        sendPushes();
    }

    private synchronized void push(String contentType, JsonObject extra) {
        pushes.add(new String[]{contentType, extra.toString()});
    }

    private synchronized void sendPushes() {
        for (String[] p : pushes) JPushInterface.push(p[0], p[1]);
        pushes.clear();
    }

    private JsonObject answer(String path, String sessionId, JsonObject b) {
        String telno = sessionId == null ? null : sessions.get(sessionId);
        JsonObject user = telno == null ? null : users.get(telno);
        switch (path) {
            case "query/stationInfo":
                return ok(rows(stations(b, user)));
            case "query/bikeInfo":
                return ok(rows(bikes(b)));
            case "sms/send":
                return sendSms(b);
            case "user/login":
                return login(b);
            case "system/initData":
                return initData(b);
        }
        if (user == null) {
            return envelope("100", "用户未登录", new JsonObject());
        }
        switch (path) {
            case "account/info":
            case "account/refreshCard":
                return ok(user);
            case "account/certificate":
                return certificate(user, b);
            case "account/queryDeposit":
                for (String[] c : CITIES) {
                    if (c[0].equals(str(b, "cityId"))) return ok(obj("deposit", c[1]));
                }
                return envelope("1", "该城市未开通", new JsonObject());
            case "account/terminate":
                return terminate(user);
            case "query/addStation":
                collects(telno).add(str(b, "branchId"));
                return ok(new JsonObject());
            case "query/delStation":
                collects(telno).remove(str(b, "branchId"));
                return ok(new JsonObject());
            case "query/queryStation":
                return ok(rows(collected(b, telno)));
            case "query/tradeDetail":
                return ok(page(list(trades, telno), b));
            case "query/fetchDetail":
                return ok(page(list(fetches, telno), b));
            case "query/pushInfo":
                return ok(page(list(messages, telno), b));
            case "query/privDetail":
                return ok(page(list(coupons, telno), b));
            case "query/lastRecord":
                return records.containsKey(telno) ? ok(records.get(telno)) : envelope("1", "没有骑行记录", new JsonObject());
            case "bike/borrowByScan":
            case "bike/borrowForShare":
                // Shared bikes (12-digit numbers) are lent by borrowForShare, station bikes by borrowByScan.
                if (str(b, "scanCode") != null && path.endsWith("Share") != (str(b, "scanCode").length() == 12)) {
                    return envelope("1", "该车辆不能用此方式借出", new JsonObject());
                }
                JsonObject lend = borrow(user, b);
                // A dock releases its bike at once: the lend is done. A Bluetooth lock's lend is reported by the app.
                if (done(lend) && str(user, "deviceId") == null) push("1", lent(user));
                return lend;
            case "bike/uploadTrack":
                return uploadTrack(user, b);
            case "bike/boothLendBike":
                return boothLend(user, b);
            case "bike/boothRepayBike":
                // Without a bike number, the lock (lockId = its mac) names the user's bike.
                String lockBike = str(user, "deviceId") != null && str(user, "deviceId").equals(str(b, "lockId"))
                        ? str(user, "rfid") : null;
                return repay(user, str(b, "bikeNum") != null ? str(b, "bikeNum") : lockBike, b);
            case "query/borrowStatus":
                return ok(obj("borrowStatus", str(user, "borrowStatus")));
            case "query/bikeRecord":
                return ok(page(trips(telno), b));
            case "query/bikeRecordSum":
                return monthSum(telno, str(b, "month"));
            case "account/recharge":
            case "account/sign":
                return order(user, path.endsWith("sign"), b);
            case "account/termination_payment":
                if (str(b, "bankAcct") == null || !str(b, "bankAcct").matches("\\d{12,19}")) {
                    return envelope("1", "银行卡号有误", new JsonObject());
                }
                user.addProperty("signStatus", "0");   // refunded to the card: the contract ends
                user.addProperty("deposit", "0");
                user.remove("signCard");
                return ok(new JsonObject());
            case "account/bindCard":
                return bindCard(user, str(b, "cardNo"));
            case "account/fetch_judge":
                return fetchJudge(user);
            case "account/fetch":
                return fetch(user, b);
            case "complain/add":
                if (blank(str(b, "bikeNum")) && blank(str(b, "description"))) {
                    return envelope("1", "请填写故障信息", new JsonObject());
                }
                // A station network fault (9) or a failed parking (10) reported for the ridden bike: the return is accepted.
                if (("9".equals(str(b, "type")) || "10".equals(str(b, "type"))) && "1".equals(str(user, "borrowStatus"))
                        && str(b, "bikeNum").equals(str(user, "rfid"))) {
                    push("4", giveBack(user, str(user, "rfid")).getAsJsonObject("body"));
                }
                return ok(new JsonObject());
        }
        return envelope("1", "接口不存在：" + path, new JsonObject());
    }

    private JsonObject sendSms(JsonObject b) {
        String telno = str(b, "telno");
        if (telno == null || !telno.matches("1\\d{10}")) {
            return envelope("1", "手机号码格式错误", new JsonObject());
        }
        // The code is only kept in codes for login and getSmsCode; no SMS reaches the phone, where
        // the real server sends one.
        codes.put(telno, String.format("%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    private JsonObject login(JsonObject b) {
        String telno = str(b, "telno");
        String code = str(b, "verifyCode");
        if (telno == null || code == null || !code.equals(codes.get(telno))) {
            return envelope("1", "验证码错误", new JsonObject());
        }
        codes.remove(telno);
        JsonObject user = users.get(telno);
        if (user == null) {
            user = obj("telno", telno);
            user.addProperty("cardCode", "C" + telno);
            user.addProperty("userName", telno);
            user.addProperty("balance", "0");
            user.addProperty("deposit", "0");
            user.addProperty("signStatus", "0");
            user.addProperty("borrowStatus", "0");
            user.addProperty("redEnvelope", "0");
            user.addProperty("userType", "0");
            users.put(telno, user);
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.values().remove(telno);
        sessions.put(sessionId, telno);
        user.addProperty("sessionId", sessionId);
        user.addProperty("loginTime", now());
        return ok(user);
    }

    private JsonObject certificate(JsonObject user, JsonObject b) {
        String name = str(b, "cusName");
        String certId = str(b, "certId");
        if (blank(name) || certId == null || !certId.matches("\\d{17}[0-9Xx]")) {
            return envelope("1", "姓名或身份证号码有误", new JsonObject());
        }
        user.addProperty("cusName", name);
        user.addProperty("certId", certId);
        user.addProperty("certType", str(b, "certType"));
        return ok(obj("signStatus", str(user, "signStatus")));
    }

    private JsonObject terminate(JsonObject user) {
        if (!"1".equals(str(user, "signStatus"))) {
            return envelope("130", "未缴纳押金", new JsonObject());
        }
        if ("1".equals(str(user, "borrowStatus"))) {
            return envelope("1", "骑行中不能退押金", new JsonObject());
        }
        if (str(user, "signCard") != null) {
            return envelope("132", "实体卡签约用户请填写银行卡退款", new JsonObject());
        }
        if (str(user, "signTime") != null && System.currentTimeMillis() - parse(str(user, "signTime")) > 180L * 24 * 3600 * 1000) {
            return envelope("130", "押金已超过原路退回期限，请填写银行卡退款", new JsonObject());
        }
        String deposit = str(user, "deposit");
        user.addProperty("signStatus", "0");
        user.addProperty("deposit", "0");
        list(trades, str(user, "telno")).add(0, trade("3", Long.parseLong(deposit), null));
        return ok(obj("deposit", deposit));
    }

    private JsonObject borrow(JsonObject user, JsonObject b) {
        String bikeNum = str(b, "scanCode");
        Object[] bike = null;
        for (Object[] row : BIKES) {
            if (row[0].equals(bikeNum)) bike = row;
        }
        if (bike == null) {
            return envelope("1", "车辆不存在", new JsonObject());
        }
        // The rider's own bike parked away from a station (3) is theirs to lend again: the ride goes on.
        boolean parked = str(user, "telno").equals(bikeRider.get(bikeNum)) && "3".equals(str(user, "borrowStatus"));
        if (bikeRider.containsKey(bikeNum) && !parked) {
            return envelope("1", "车辆已被借出", new JsonObject());
        }
        if ("1".equals(str(user, "borrowStatus"))) {
            return envelope("1", "您有未还的车辆", new JsonObject());
        }
        String telno = str(user, "telno");
        bikeRider.put(bikeNum, telno);
        user.addProperty("borrowStatus", "1");
        user.addProperty("rfid", bikeNum);
        user.addProperty("lendTime", parked ? str(user, "lendTime") : now());
        user.addProperty("orderId", parked ? str(user, "orderId") : "O" + System.currentTimeMillis());
        // 12-digit numbers are shared bikes with a Bluetooth lock; the others stand in station docks.
        boolean ble = bikeNum.length() == 12;
        user.addProperty("deviceId", ble ? mac(bikeNum) : null);
        double[] at = gcjToWgs(num(b, "latitude"), num(b, "longitude"));   // the lend sends the map's (GCJ-02) position
        user.addProperty("borrowbranch", ble ? null : (String) nearest(at[0], at[1])[1]);
        JsonObject lock = obj("lockType", "1");
        if (ble) {
            lock.addProperty("deviceId", mac(bikeNum));
            lock.addProperty("conKey", Integer.toHexString(("k" + bikeNum).hashCode()));
            lock.addProperty("boothKey", bikeNum.substring(6));
        }
        lock.addProperty("netOL", "1");
        lock.addProperty("openType", "1");
        return ok(lock);
    }

    private List<JsonObject> stations(JsonObject b, JsonObject user) {
        double lat = num(b, "latitude"), lon = num(b, "longitude"), range = num(b, "distance");
        String name = str(b, "branchName");
        Set<String> mine = user == null ? new LinkedHashSet<String>() : collects(str(user, "telno"));
        List<JsonObject> list = new ArrayList<>();
        for (Object[] s : STATIONS) {
            double d = distance(lat, lon, (Double) s[3], (Double) s[4]);
            boolean byName = !blank(name);
            if (byName ? !((String) s[1]).contains(name) : d > range) continue;
            list.add(station(s, d, mine.contains(s[0])));
        }
        // descType orders the list: 1/2 distance, 3/4 bikes, 5/6 free places; odd ascending, even descending.
        int t = (int) num(b, "descType");
        if (t > 0) {
            String key = t <= 2 ? "distance" : t <= 4 ? "borrow_count" : "park_count";
            list.sort((x, y) -> (t % 2 == 1 ? 1 : -1) * Double.compare(num(x, key), num(y, key)));
        }
        return list;
    }

    private List<JsonObject> collected(JsonObject b, String telno) {
        // queryStation sends the map's own (GCJ-02) position; distances stay close enough.
        double lat = num(b, "latitude"), lon = num(b, "longitude");
        List<JsonObject> list = new ArrayList<>();
        for (Object[] s : STATIONS) {
            if (collects(telno).contains(s[0])) {
                list.add(station(s, distance(lat, lon, (Double) s[3], (Double) s[4]), true));
                list.get(list.size() - 1).addProperty("type", 1);   // the user's own collection: it can be deleted
            }
        }
        return list;
    }

    private JsonObject station(Object[] s, double d, boolean collected) {
        int places = (Integer) s[5], parked = (Integer) s[6];
        double[] bd = wgsToBd((Double) s[3], (Double) s[4]);
        JsonObject o = obj("branch_id", (String) s[0]);
        o.addProperty("branch_name", (String) s[1]);
        o.addProperty("address", (String) s[2]);
        o.addProperty("latitude", String.format("%.6f", bd[0]));
        o.addProperty("longitude", String.format("%.6f", bd[1]));
        o.addProperty("on_line", (Boolean) s[7] ? "1" : "0");
        o.addProperty("park_count", String.valueOf(places - parked));
        o.addProperty("borrow_count", String.valueOf(parked));
        o.addProperty("max_place", String.valueOf(places));
        o.addProperty("distance", String.valueOf(Math.round(d)));
        o.addProperty("collect", collected ? "1" : "0");
        o.addProperty("netOk", (Boolean) s[7]);
        return o;
    }

    private List<JsonObject> bikes(JsonObject b) {
        double lat = num(b, "latitude"), lon = num(b, "longitude"), range = num(b, "distance");
        List<JsonObject> list = new ArrayList<>();
        for (Object[] k : BIKES) {
            if (bikeRider.containsKey(k[0]) || distance(lat, lon, (Double) k[1], (Double) k[2]) > range) continue;
            JsonObject o = obj("bikeNum", (String) k[0]);
            o.addProperty("redBike", (Integer) k[3]);
            JsonObject loc = obj("type", "Point");
            JsonArray c = new JsonArray();
            c.add((Double) k[2]);
            c.add((Double) k[1]);
            loc.add("coordinates", c);
            o.add("location", loc);
            list.add(o);
        }
        return list;
    }

    private JsonObject page(List<JsonObject> all, JsonObject b) {
        int no = Math.max(1, (int) num(b, "pageNo")), size = Math.max(1, (int) num(b, "pageSize"));
        JsonObject o = rows(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
        o.addProperty("count", String.valueOf(all.size()));
        return o;
    }

    private Set<String> collects(String telno) {
        Set<String> s = collects.get(telno);
        if (s == null) collects.put(telno, s = new LinkedHashSet<>());
        return s;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> map, String telno) {
        List<JsonObject> l = map.get(telno);
        if (l == null) map.put(telno, l = new ArrayList<>());
        return l;
    }

    private List<JsonObject> trips(String telno) {
        return list(trips, telno);
    }

    /** The start's data sets: each is answered unless the app already holds its version. */
    private JsonObject initData(JsonObject b) {
        JsonObject body = new JsonObject();
        if (!PARAM_VER.equals(str(b, "paramVer"))) {
            JsonArray params = new JsonArray();
            for (String[] kv : PARAMS) {
                JsonObject o = obj("property", kv[0]);
                o.addProperty("propValue", kv[1]);
                params.add(o);
            }
            body.add("parameters", params);
        }
        if (!BANNER_VER.equals(str(b, "bannerVer"))) {
            JsonArray banners = new JsonArray();
            for (String[] a : ACTIVITIES) {
                JsonObject o = obj("title", a[0]);
                o.addProperty("description", a[1]);
                o.addProperty("smallPicicture", a[2]);
                o.addProperty("bigPicture", a[2]);
                o.addProperty("htmlUrl", getUrl() + a[3]);
                o.addProperty("addType", "1");
                o.addProperty("createTime", a[4]);
                banners.add(o);
            }
            body.add("bannerVer", banners);
        }
        if (!appVersion.equals(str(b, "appVer"))) {
            JsonObject app = obj("version", appVersion);
            app.addProperty("updateFlag", "0");
            // No case in answer serves this path, so a request to it gets an error envelope, not
            // the APK the real server offers.
            app.addProperty("apkUrl", PREFIX + "system/downloadAPK");
            JsonArray apps = new JsonArray();
            apps.add(app);
            body.add("appInfo", apps);
        }
        return ok(body);
    }

    /** The operator publishes a new app version (the start offers the update). */
    public synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    /** The activities' pictures: plain placeholder images next to this class. */
    private void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PICTURES.length());
        InputStream in = name.matches("[a-z_]+\\.png") ? BikeServerStub.class.getResourceAsStream(name) : null;
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = in.readAllBytes();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject boothLend(JsonObject user, JsonObject b) {
        // After borrowForShare the bike is already this rider's: the opened lock confirms the lend.
        boolean mine = "1".equals(str(user, "borrowStatus")) && str(b, "bikeNum") != null
                && str(b, "bikeNum").equals(str(user, "rfid"));
        JsonObject r = mine ? ok(new JsonObject()) : borrow(user, obj("scanCode", str(b, "bikeNum")));
        if (!done(r)) return r;
        JsonObject body = lent(user);
        body.addProperty("lendTime", str(user, "lendTime"));
        push("1", body);
        return ok(body);
    }

    /** The lend as the lend push and reply carry it: bike, lend time, order, and a red bike's rule. */
    private JsonObject lent(JsonObject user) {
        JsonObject e = obj("bikeNum", str(user, "rfid"));
        e.addProperty("borrowTime", str(user, "lendTime"));
        e.addProperty("orderId", str(user, "orderId"));
        e.addProperty("redBike", red(str(user, "rfid")) ? 1 : 0);
        if (red(str(user, "rfid"))) e.addProperty("node", RED_RULE);
        return e;
    }

    private static boolean red(String bikeNum) {
        for (Object[] k : BIKES) {
            if (k[0].equals(bikeNum)) return (Integer) k[3] == 1;
        }
        return false;
    }

    /** The lock is shut: near a station the bike is returned there, elsewhere it is parked for a while. */
    private JsonObject repay(JsonObject user, String bikeNum, JsonObject b) {
        Object[] station = nearest(num(b, "latitude"), num(b, "longitude"));
        if (bikeNum != null && bikeNum.equals(str(user, "rfid")) && "1".equals(str(user, "borrowStatus"))
                && distance(num(b, "latitude"), num(b, "longitude"), (Double) station[3], (Double) station[4]) > STATION_RANGE) {
            user.addProperty("borrowStatus", "3");
            JsonObject parked = obj("bikeNum", bikeNum);
            parked.addProperty("borrowTime", str(user, "lendTime"));
            push("8", parked);
            return envelope("1", "不在站点范围内，已临时停车", new JsonObject());
        }
        JsonObject r = giveBack(user, bikeNum);
        if (done(r)) {
            records.get(str(user, "telno")).addProperty("lendbranch", (String) station[1]);
            push("3", r.getAsJsonObject("body"));
        }
        return r;
    }

    /** Ends the user's ride: 1 yuan per started hour after a free first hour, taken from the balance. */
    private JsonObject giveBack(JsonObject user, String bikeNum) {
        if (!"1".equals(str(user, "borrowStatus")) && !"3".equals(str(user, "borrowStatus"))
                || bikeNum == null || !bikeNum.equals(str(user, "rfid"))) {
            return envelope("1", "没有该车的借车记录", new JsonObject());
        }
        String telno = str(user, "telno"), lend = str(user, "lendTime"), back = now();
        long secs = Math.max(0, (parse(back) - parse(lend)) / 1000);
        long fee = secs <= 3600 ? 0 : ((secs - 3600 + 3599) / 3600) * 100;
        bikeRider.remove(bikeNum);
        user.addProperty("borrowStatus", "0");
        user.addProperty("balance", String.valueOf(Long.parseLong(str(user, "balance")) - fee));
        JsonObject trip = records.containsKey(telno) && lend.equals(str(records.get(telno), "borrowtime"))
                ? records.get(telno) : obj("borrowtime", lend);
        trip.addProperty("rfid", bikeNum);
        trip.addProperty("borrowbranch", str(user, "borrowbranch"));
        trip.addProperty("lendtime", back);
        trip.addProperty("duration", String.valueOf(secs));
        trip.addProperty("tradeamount", String.valueOf(fee));
        trip.addProperty("balance", str(user, "balance"));
        if (!trip.has("distance")) trip.addProperty("distance", "0");
        long redMoney = red(bikeNum) ? RED_MONEY : 0;
        if (redMoney > 0) awardRedPacket(telno, redMoney);
        trip.addProperty("redMoney", redMoney);
        records.put(telno, trip);
        trips(telno).add(0, trip);
        list(trades, telno).add(0, trade("2", fee, null));
        JsonObject body = obj("orderId", str(user, "orderId"));
        body.addProperty("lendTime", lend);
        body.addProperty("repayTime", back);
        body.addProperty("tradeAmt", String.valueOf(fee));
        body.addProperty("redMoney", redMoney);
        return ok(body);
    }

    /** The track goes to the ride under way, else to the last ride. */
    private JsonObject uploadTrack(JsonObject user, JsonObject b) {
        String telno = str(user, "telno");
        JsonObject trip = records.get(telno);
        if ("1".equals(str(user, "borrowStatus"))
                && (trip == null || !str(user, "lendTime").equals(str(trip, "borrowtime")))) {
            records.put(telno, trip = obj("borrowtime", str(user, "lendTime")));
        }
        if (trip == null) {
            return envelope("1", "没有骑行记录", new JsonObject());
        }
        for (String k : new String[]{"distance", "caloriecsp", "perhour", "duration"}) {
            if (str(b, k) != null) trip.addProperty(k, str(b, k));
        }
        trip.addProperty("track_str", str(b, "trackStr"));
        return ok(new JsonObject());
    }

    private JsonObject monthSum(String telno, String month) {
        double distance = 0, duration = 0;
        for (JsonObject t : trips(telno)) {
            if (month != null && str(t, "borrowtime").startsWith(month)) {
                distance += num(t, "distance");
                duration += num(t, "duration");
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("distance", distance);
        body.addProperty("duration", duration);
        return ok(body);
    }

    /** A pay order (recharge, or the deposit when signing); paying it is the pay channel's part. */
    private JsonObject order(JsonObject user, boolean deposit, JsonObject b) {
        String mode = str(b, "payMode");
        long amount = (long) (deposit ? num(b, "deposit") : num(b, "payAmount"));
        if (deposit && amount == 0 && str(user, "physicalCard") != null && !"1".equals(str(user, "signStatus"))) {
            user.addProperty("signStatus", "1");   // the bound physical card stands for the deposit
            user.addProperty("signCard", str(user, "physicalCard"));
            return envelope("126", "实体卡签约成功", new JsonObject());
        }
        if (amount <= 0 || mode == null || !mode.matches("[1-4]")) {
            return envelope("1", "支付金额或方式有误", new JsonObject());
        }
        if (deposit && "1".equals(str(user, "signStatus"))) {
            return envelope("1", "已缴纳押金", new JsonObject());
        }
        String orderId = "P" + System.currentTimeMillis() + random.nextInt(1000);
        JsonObject order = obj("telno", str(user, "telno"));
        order.addProperty("amount", amount);
        order.addProperty("deposit", deposit);
        orders.put(orderId, order);
        if (!"1".equals(mode)) {
            return ok(obj("payInfo", "orderId=" + orderId + "&amount=" + amount));
        }
        if (payServerUrl == null) {
            return envelope("1", "银行支付通道不可用", new JsonObject());
        }
        String plain = "merchantId=M0001~|~merchantName=PublicBike~|~merchantSeq=" + orderId + "~|~transAmt="
                + java.math.BigDecimal.valueOf(amount, 2) + "~|~currency=156~|~transDateTime=" + now()
                + "~|~productInfo=" + (deposit ? "deposit" : "recharge");
        JsonObject body = obj("merchantId", "M0001");
        body.addProperty("merchantName", "公共自行车");
        body.addProperty("plain", plain);
        body.addProperty("signature", Integer.toHexString(plain.hashCode()));
        body.addProperty("url", payServerUrl);
        return ok(body);
    }

    /** The pay channel reports an order paid: a recharge adds to the balance, a deposit signs the user. */
    public synchronized boolean orderPaid(String orderId) {
        JsonObject order = orders.remove(orderId);
        if (order == null) return false;
        JsonObject user = users.get(str(order, "telno"));
        long amount = (long) num(order, "amount");
        if (order.get("deposit").getAsBoolean()) {
            user.addProperty("signStatus", "1");
            user.addProperty("deposit", String.valueOf(amount));
            user.addProperty("signTime", now());
            list(trades, str(user, "telno")).add(0, trade("4", amount, "1"));
            JsonObject c = obj("title", "骑行优惠券");   // a deposit brings one ride coupon (1 yuan, 30 days)
            c.addProperty("content", "缴纳押金赠送，骑行时抵扣");
            c.addProperty("amount", "100");
            c.addProperty("validity", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
            list(coupons, str(user, "telno")).add(0, c);
        } else {
            user.addProperty("balance", String.valueOf(Long.parseLong(str(user, "balance")) + amount));
            list(trades, str(user, "telno")).add(0, trade("1", amount, "1"));
        }
        return true;
    }

    /** A red packet credited to a user (as for a red-bike ride), in cents. */
    public synchronized void awardRedPacket(String telno, long cents) {
        JsonObject user = users.get(telno);
        user.addProperty("redEnvelope", String.valueOf(Long.parseLong(str(user, "redEnvelope")) + cents));
    }

    private JsonObject trade(String type, long amount, String payMode) {
        JsonObject t = obj("tradeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        t.addProperty("tradeType", type);
        t.addProperty("tradeAmount", String.valueOf(amount));
        t.addProperty("payMode", payMode);
        return t;
    }

    private JsonObject bindCard(JsonObject user, String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{8,19}")) {
            return envelope("1", "卡号有误", new JsonObject());
        }
        user.addProperty("physicalCard", cardNo);
        return ok(obj("physicalCard", cardNo));
    }

    private JsonObject fetchJudge(JsonObject user) {
        JsonObject body = obj("acctName", str(user, "cusName"));
        body.addProperty("redMoney", str(user, "redEnvelope"));
        return ok(body);
    }

    private JsonObject fetch(JsonObject user, JsonObject b) {
        String code = str(b, "verifyCode"), telno = str(user, "telno");
        if (code == null || !code.equals(codes.get(telno))) {
            return envelope("1", "验证码错误", new JsonObject());
        }
        long amount = (long) num(b, "tradeAmt"), red = Long.parseLong(str(user, "redEnvelope"));
        if (amount <= 0 || amount > red || blank(str(b, "acctNo"))) {
            return envelope("1", "提现金额或账户有误", new JsonObject());
        }
        codes.remove(telno);
        user.addProperty("redEnvelope", String.valueOf(red - amount));
        JsonObject f = trade("4", amount, null);
        f.addProperty("acctType", str(b, "acctType"));
        f.addProperty("acctNo", str(b, "acctNo"));
        f.addProperty("fetchResult", "1");   // "0" is a failed withdrawal to the app
        list(fetches, telno).add(0, f);
        return ok(new JsonObject());
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject rows(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        JsonObject r = new JsonObject();
        r.add("rows", a);
        return r;
    }

    private static boolean done(JsonObject reply) {
        return "0".equals(reply.getAsJsonObject("header").get("retCode").getAsString());
    }

    private static JsonObject ok(JsonObject body) {
        return envelope("0", "成功", body);
    }

    private static JsonObject envelope(String code, String desc, JsonObject body) {
        JsonObject h = obj("retCode", code);
        h.addProperty("retDesc", desc);
        JsonObject r = new JsonObject();
        r.add("header", h);
        r.add("body", body);
        return r;
    }

    private static JsonObject obj(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (Exception e) {
            return k.equals("distance") ? 500 : 0;
        }
    }

    /** The station nearest to a point. */
    private static Object[] nearest(double lat, double lon) {
        Object[] best = STATIONS[0];
        for (Object[] s : STATIONS) {
            if (distance(lat, lon, (Double) s[3], (Double) s[4]) < distance(lat, lon, (Double) best[3], (Double) best[4])) best = s;
        }
        return best;
    }

    private static String mac(String bikeNum) {
        String h = String.format("%012X", Long.parseLong(bikeNum) & 0xFFFFFFFFFFFFL);
        return h.replaceAll("(..)(?!$)", "$1:");
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((r1 - r2) / 2), 2)
                + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lon1 - lon2) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** WGS-84 to GCJ-02 (the offset map providers in China apply): {lat, lon}. */
    public static double[] wgsToGcj(double lat, double lon) {
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double a = 6378245.0, ee = 0.00669342162296594323, rad = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sq) * Math.PI);
        dLon = dLon * 180.0 / (a / sq * Math.cos(rad) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /** GCJ-02 back to WGS-84 (one step back by the offset found there, a metre or two off): {lat, lon}. */
    static double[] gcjToWgs(double lat, double lon) {
        double[] g = wgsToGcj(lat, lon);
        return new double[]{2 * lat - g[0], 2 * lon - g[1]};
    }

    /** WGS-84 to Baidu BD-09 (GCJ-02 shifted once more): {lat, lon}. */
    static double[] wgsToBd(double lat, double lon) {
        double[] g = wgsToGcj(lat, lon);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(g[1] * g[1] + g[0] * g[0]) + 0.00002 * Math.sin(g[0] * xPi);
        double t = Math.atan2(g[0], g[1]) + 0.000003 * Math.cos(g[1] * xPi);
        return new double[]{z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }
}
