// Stand-in for the bank's pay server behind the payment SDK (base URL handed to GLsmkPay.setURL), which
// cannot be had here. A small working replacement on 127.0.0.1 (random port): each call HttpRequester
// makes is a form POST to <base>/<transaction>; the answer is JSON with ResCode ("000000" = success,
// otherwise an error code with ResMsg) and the fields the SDK's callbacks read. The bank's own records
// (its cards with holder, phone and points, its merchants, coupon and instalment offers) are the tables
// below; users, SMS codes, tokens and payments live in memory. The SIP keyboard's ciphers cannot be
// decrypted here, so a password is checked for presence only. A code "sent" by SMS can be read with
// smsCode(phone), as the phone would show it. Each payment it accepts is notified to the merchant (the order's
// merchantSeq), as a bank notifies its merchant: setMerchantNotice hands in where that goes.
package com.melvitix.stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

public class PayServerStub {
    public static final String PREFIX = "/glpay/";
    public static final String OK = "000000";
    public static final String MISSING = "100001";
    public static final String REFUSED = "100002";

    /** The bank's cards: number, type (1 debit, D credit), phone, holder, cert no., CVV, valid date, points. */
    private static final String[][] CARDS = {
            {"6228480402564890018", "1", "13800138000", "张三", "110101199003077774", "", "", "1200"},
            {"6258091234567890", "D", "13800138000", "张三", "110101199003077774", "123", "1228", "5600"},
            {"6228480402564890026", "1", "13900139000", "李四", "110101198506066669", "", "", "0"},
    };
    /** The bike operator's merchant id at the bank. */
    public static final String MERCHANT_ID = "M0001";
    /** Merchants that may take payments: id, name. */
    private static final String[][] MERCHANTS = {{MERCHANT_ID, "示例公共自行车"}, {"M0002", "示例商户"}};
    /** Coupons: channel id, least order amount (yuan), text. */
    private static final String[][] COUPONS = {{"01", "10", "满10元减1元"}, {"02", "50", "满50元减5元"}, {"05", "1", "随机立减"}};
    /** Instalment offers: months = total rate (%), for orders from 100 yuan. */
    private static final String RATES = "3=2.5|6=4.5|12=7.5";

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, JSONObject> users = new HashMap<>();     // UserId -> user
    private final Map<String, String> smsCodes = new HashMap<>();      // phone -> last code
    private final Map<String, String> tokens = new HashMap<>();        // token -> merchant id
    private final Map<String, JSONObject> payments = new HashMap<>();  // TransSeqNo -> payment
    private final List<String> calls = new ArrayList<>();
    private Consumer<String> merchantNotice = merchantSeq -> { };

    public PayServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Base URL without the trailing "/", as the bike server hands it to the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX.substring(0, PREFIX.length() - 1);
    }

    public void stop() {
        server.stop(0);
    }

    /** The merchant's side of the bank's notice that an order (its merchantSeq) is paid. */
    public void setMerchantNotice(Consumer<String> notice) {
        merchantNotice = notice;
    }

    /** Transactions received, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String trans = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> p = parseForm(read(exchange.getRequestBody()));
        JSONObject reply;
        synchronized (this) {
            calls.add(trans);
            try {
                reply = answer(trans, p);
            } catch (Refusal r) {
                reply = new JSONObject();
                reply.put("ResCode", r.code);
                reply.put("ResMsg", r.getMessage());
            }
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String trans, Map<String, String> p) {
        JSONObject r = new JSONObject();
        switch (trans) {
            case "requestLogin": {
                need(p, "Plain", "Signature", "MerchantId", "MerchantName");
                Map<String, String> order = parsePlain(p.get("Plain"));
                merchant(p.get("MerchantId"));
                if (!p.get("MerchantId").equals(order.get("merchantId"))) {
                    throw new Refusal(REFUSED, "订单商户号不符");
                }
                amount(order.get("transAmt"));
                r.put("MerchantId", p.get("MerchantId"));
                r.put("MerchantName", p.get("MerchantName"));
                r.put("TransAmt", order.get("transAmt"));
                r.put("CardTypeList", "1");
                break;
            }
            case "requestAccountInfo": {
                need(p, "AcctNo", "AcctType");
                String[] card = card(p.get("AcctNo"));
                putHolder(r, card);
                r.put("CardTypeList", card[1]);
                break;
            }
            case "requestToken":
            case "queryMerchant":
            case "queryMerchantInfo": {
                need(p, "MerchantId");
                r.put("MerchantName", merchant(p.get("MerchantId")));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, p.get("MerchantId"));
                r.put("_tokenName", token);
                break;
            }
            case "queryCoupons": {
                need(p, "MerchantId", "TransAmt");
                merchant(p.get("MerchantId"));
                BigDecimal amt = amount(p.get("TransAmt"));
                StringBuilder list = new StringBuilder();
                for (String[] c : COUPONS) {
                    if (amt.compareTo(new BigDecimal(c[1])) >= 0) {
                        list.append(list.length() > 0 ? "|" : "").append(c[0]).append('=').append(c[2]);
                    }
                }
                r.put("CouponList", list.toString());
                break;
            }
            case "queryInstallment":
            case "queryInstallmentInfo":
            case "queryInstallmentPlan": {
                String amt = p.containsKey("TransAmount") ? p.get("TransAmount") : p.get("TransAmt");
                if (amt == null) {
                    need(p, "TransAmt");
                }
                r.put("RateList", amount(amt).compareTo(new BigDecimal(100)) >= 0 ? RATES : "");
                break;
            }
            case "sendSmsCode":
            case "sendResetSms":
            case "sendPaySms": {
                need(p, "TelPhone");
                if (p.containsKey("AcctNo") && !card(p.get("AcctNo"))[2].equals(p.get("TelPhone"))) {
                    throw new Refusal(REFUSED, "手机号与银行预留手机号不符");
                }
                r.put("SmsSeqNo", sendSms(p.get("TelPhone")));
                break;
            }
            case "checkCardNo": {
                need(p, "AcctNo");
                String[] card = card(p.get("AcctNo"));
                if ("D".equals(card[1]) && "0".equals(p.get("CCSupport"))) {
                    throw new Refusal(REFUSED, "该商户不支持信用卡");
                }
                r.put("AcctType", card[1]);
                r.put("TelPhone", card[2]);
                if ("1".equals(p.get("sendSms"))) {
                    r.put("SmsSeqNo", sendSms(card[2]));
                }
                break;
            }
            case "queryCardInfo": {
                need(p, "AcctNo", "AcctType");
                String[] card = cardOfType(p.get("AcctNo"), p.get("AcctType"));
                if ("D".equals(card[1]) && p.containsKey("CVV")
                        && !(card[5].equals(p.get("CVV")) && card[6].equals(p.get("ValDate")))) {
                    throw new Refusal(REFUSED, "信用卡CVV或有效期不符");
                }
                putHolder(r, card);
                r.put("AcctType", card[1]);
                break;
            }
            case "queryIntegral": {
                need(p, "AcctNo", "JpType");
                String points = card(p.get("AcctNo"))[7];
                if ("0".equals(points)) {
                    throw new Refusal("0002", "该卡没有可用积分");
                }
                r.put("Ingetral", points);
                break;
            }
            case "submitUserId": {
                need(p, "MerchantId", "UserId");
                if (!p.get("UserId").matches("[A-Za-z0-9]{8,30}")) {
                    throw new Refusal(REFUSED, "用户名须为8-30位英文或数字");
                }
                if (users.containsKey(p.get("UserId"))) {
                    throw new Refusal(REFUSED, "用户名已被注册");
                }
                break;
            }
            case "register": {
                need(p, "UserId", "LoginPwd", "CertName", "CertType", "CertNo", "TelPhone", "TrsPwd", "SMSCode");
                if (users.containsKey(p.get("UserId"))) {
                    throw new Refusal(REFUSED, "用户名已被注册");
                }
                checkSms(p.get("TelPhone"), p.get("SMSCode"));
                JSONObject user = new JSONObject();
                for (String k : new String[]{"UserId", "CertName", "CertType", "CertNo", "TelPhone"}) {
                    user.put(k, p.get(k));
                }
                user.put("cards", new ArrayList<String>());
                users.put(p.get("UserId"), user);
                break;
            }
            case "login": {
                need(p, "UserId", "Password");
                JSONObject user = user(p.get("UserId"));
                r.putAll(userInfo(user));
                break;
            }
            case "queryAcctList":
            case "queryPayAcctList": {
                need(p, "MerchantId", "UserId");
                merchant(p.get("MerchantId"));
                if (trans.equals("queryPayAcctList")) {
                    need(p, "TokenNo");
                }
                r.putAll(userInfo(user(p.get("UserId"))));
                r.put("TrsPwdFlag", "1");
                break;
            }
            case "addCard": {
                need(p, "UserId", "AccNo", "AccType", "TelPhone", "SMSCode");
                JSONObject user = user(p.get("UserId"));
                String[] card = cardOfType(p.get("AccNo"), p.get("AccType"));
                if (!card[2].equals(p.get("TelPhone")) || !card[4].equals(user.getString("CertNo"))) {
                    throw new Refusal(REFUSED, "卡片信息与用户不符");
                }
                if ("D".equals(card[1]) ? !(card[5].equals(p.get("CVV")) && card[6].equals(p.get("ValDate")))
                        : p.get("Password") == null) {
                    throw new Refusal(REFUSED, "D".equals(card[1]) ? "信用卡CVV或有效期不符" : "请输入银行取款密码");
                }
                checkSms(p.get("TelPhone"), p.get("SMSCode"));
                List<String> cards = cards(user);
                if (!cards.contains(card[0])) {
                    cards.add(card[0]);
                }
                r.putAll(userInfo(user));
                break;
            }
            case "checkResetUser": {
                need(p, "UserId");
                r.put("TelPhone", user(p.get("UserId")).getString("TelPhone"));
                break;
            }
            case "resetLoginPwd": {
                need(p, "UserId", "LoginPwd", "CLoginPwd", "TelPhone", "SMSCode");
                if (!user(p.get("UserId")).getString("TelPhone").equals(p.get("TelPhone"))) {
                    throw new Refusal(REFUSED, "手机号不符");
                }
                checkSms(p.get("TelPhone"), p.get("SMSCode"));
                break;
            }
            case "verifyResetInfo": {
                need(p, "CertType", "CertNo", "AcctNo", "TelPhone");
                String[] card = card(p.get("AcctNo"));
                if (!card[4].equals(p.get("CertNo")) || !card[2].equals(p.get("TelPhone"))) {
                    throw new Refusal(REFUSED, "身份信息与卡片不符");
                }
                break;
            }
            case "modifyPayPwd": {
                need(p, "TelPhone", "AcctNo", "UserId", "SmsCode", "TrsPwd", "ConfirmTrsPwd");
                user(p.get("UserId"));
                checkSms(p.get("TelPhone"), p.get("SmsCode"));
                break;
            }
            case "pay":
            case "cardPwdPay": {
                need(p, "MerchantId", "TransAmount", "Plain", "Signature", "PayAcctNo", "Password", "SMSCode", "_tokenName");
                if (!p.get("MerchantId").equals(tokens.remove(p.get("_tokenName")))) {
                    throw new Refusal(REFUSED, "交易令牌无效，请重新提交");
                }
                String[] card = card(p.get("PayAcctNo"));
                // "pay" comes from quick pay (channel 30, the user's bound cards) and card + PIN (channel 05, any card)
                if (trans.equals("pay") && !"05".equals(p.get("ChannelId")) && !cards(user(p.get("UserId"))).contains(card[0])) {
                    throw new Refusal(REFUSED, "该卡未加挂到此用户");
                }
                if (trans.equals("pay")) {
                    need(p, "CertType", "CertNo");
                    if (!card[4].equals(p.get("CertNo"))) {
                        throw new Refusal(REFUSED, "证件信息与卡片不符");
                    }
                }
                checkSms(card[2], p.get("SMSCode"));
                r.putAll(newPayment(p));
                merchantNotice.accept(parsePlain(p.get("Plain")).get("merchantSeq"));
                break;
            }
            case "getWxPayOrderInfo": {
                need(p, "Plain", "Signature", "ChannelId");
                Map<String, String> order = parsePlain(p.get("Plain"));
                merchant(order.get("merchantId"));
                amount(order.get("transAmt"));
                JSONObject pay = newPayment(p);
                r.putAll(pay);
                r.put("appid", "wx" + order.get("merchantId").toLowerCase());
                r.put("partnerid", order.get("merchantId"));
                r.put("prepayid", "wx" + pay.getString("TransSeqNo"));
                r.put("noncestr", Long.toHexString(random.nextLong()));
                r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.put("package", "Sign=WXPay");
                // The sign here is only the hex of a String hash over the reply so far, unlike
                // WeChat Pay, whose app payment sign is an MD5 or HMAC-SHA256 digest of the sorted
                // fields and the merchant's key.
                r.put("sign", Integer.toHexString(r.toJSONString().hashCode()));
                r.put("transSeqNo", pay.getString("TransSeqNo"));
                payments.get(pay.getString("TransSeqNo")).put("TransStatus", "01");
                break;
            }
            case "queryPayResult": {
                need(p, "TransSeqNo");
                JSONObject pay = payments.get(p.get("TransSeqNo"));
                if (pay == null) {
                    throw new Refusal(REFUSED, "交易不存在");
                }
                r.putAll(pay);
                break;
            }
            default:
                throw new Refusal("999999", "未知交易: " + trans);
        }
        r.put("ResCode", OK);
        r.put("ResMsg", "交易成功");
        return r;
    }

    private JSONObject newPayment(Map<String, String> p) {
        JSONObject pay = new JSONObject();
        String seq = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (100000 + random.nextInt(900000));
        pay.put("TransSeqNo", seq);
        pay.put("TransAmount", p.containsKey("TransAmount") ? p.get("TransAmount") : parsePlain(p.get("Plain")).get("transAmt"));
        pay.put("Plain", p.get("Plain"));
        pay.put("Signature", p.get("Signature"));
        pay.put("TransStatus", "00");
        payments.put(seq, pay);
        return pay;
    }

    private String sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(REFUSED, "手机号格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Long.toString(System.nanoTime(), 36);
    }

    private void checkSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refusal(REFUSED, "短信验证码错误");
        }
        smsCodes.remove(phone);
    }

    private JSONObject user(String userId) {
        JSONObject user = users.get(userId);
        if (user == null) {
            throw new Refusal(REFUSED, "用户不存在");
        }
        return user;
    }

    @SuppressWarnings("unchecked")
    private static List<String> cards(JSONObject user) {
        return (List<String>) user.get("cards");
    }

    /** The user's fields the SDK reads after login, with PayAcctNoList "k=v|k=v#...". */
    private JSONObject userInfo(JSONObject user) {
        JSONObject r = new JSONObject();
        for (String k : new String[]{"UserId", "CertName", "CertType", "CertNo", "TelPhone"}) {
            r.put(k, user.getString(k));
        }
        StringBuilder list = new StringBuilder();
        for (String no : cards(user)) {
            String[] c = card(no);
            list.append(list.length() > 0 ? "#" : "").append("PayAcctNo=").append(c[0]).append("|PayAcctType=")
                    .append(c[1]).append("|OpenBrch=0001|Currency=156");
        }
        r.put("PayAcctNoList", list.toString());
        r.put("CardTypeList", "1");
        return r;
    }

    private static void putHolder(JSONObject r, String[] card) {
        r.put("TelPhone", card[2]);
        r.put("CertName", card[3]);
        r.put("CertType", "00");
        r.put("CertNo", card[4]);
        r.put("OpenBrch", "0001");
    }

    private static String[] card(String no) {
        for (String[] c : CARDS) {
            if (c[0].equals(no)) {
                return c;
            }
        }
        throw new Refusal(REFUSED, "卡号不存在");
    }

    private static String[] cardOfType(String no, String type) {
        String[] card = card(no);
        if (!card[1].equals(type)) {
            throw new Refusal(REFUSED, "卡类型不符");
        }
        return card;
    }

    private static String merchant(String id) {
        for (String[] m : MERCHANTS) {
            if (m[0].equals(id)) {
                return m[1];
            }
        }
        throw new Refusal(REFUSED, "商户不存在");
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal amt = new BigDecimal(s);
            if (amt.signum() > 0) {
                return amt;
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new Refusal(REFUSED, "交易金额不正确");
    }

    private static void need(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) == null || p.get(k).isEmpty()) {
                throw new Refusal(MISSING, "缺少参数: " + k);
            }
        }
    }

    /** Plain: "key=value~|~key=value...". */
    static Map<String, String> parsePlain(String plain) {
        Map<String, String> order = new HashMap<>();
        for (String field : plain.split("~\\|~")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                order.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return order;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
