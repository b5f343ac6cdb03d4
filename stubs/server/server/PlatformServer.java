/*
 * Stand-in for the platform server (not the real service): a small local HTTP server on
 * 127.0.0.1:18080 that answers the SDK's requests (SMS codes, register/login, real-name binding,
 * anti-addiction checks, orders, pay pages, tracking) from real in-memory state with real checks.
 * SMS codes are printed to stdout instead of being sent. Nothing is persisted.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the SDK's form requests from in-memory accounts, SMS codes, tokens and orders. handle
 * decodes the query and body, merges them with body values winning, logs them under the path plus
 * method, and checks the MD5 sign when one is sent. Then, under the instance lock, route picks a
 * handler by path and method. A failed check throws a Refusal, which becomes {"ret","msg"} JSON,
 * and other runtime errors become ret "1". A code from getcode is used up once by reg, loginsms or
 * findpwd for codetype 1, 2 or 3. loginVerify accepts only tokens issued by loginAnswer. start
 * keeps one instance, which reset, codeFor and requests inspect or clear.
 */
public class PlatformServer {

    public static final int PORT = 18080;
    private static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern YUAN = Pattern.compile("\\d{1,7}(\\.\\d{1,2})?");

    private static PlatformServer instance;

    private static final class Account {
        String uid;
        String username;
        String pwd;
        String regTime;
        String realname = "";
        String idcard = "";
    }

    private record Session(Account account, String loginTime) {}

    /** Orders stay unpaid: the stand-in has no payment callback. */
    private record Order(String id, String accname, int money, String productId, String productName) {}

    private record Reply(int status, String type, String text) {}

    /** A refused request: answered as {"ret": ret, "msg": message}. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String ret;

        Refusal(String ret, String msg) {
            super(msg, null, false, false);
            this.ret = ret;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();        // phone + "#" + codetype -> code
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last code issued
    private final Map<String, Session> sessions = new HashMap<>();    // token -> session
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requestLog = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    private PlatformServer() {
    }

    /** Starts the server once on 127.0.0.1:PORT (daemon threads) and returns the running instance. */
    public static synchronized PlatformServer start() {
        if (instance != null) {
            return instance;
        }
        PlatformServer server = new PlatformServer();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT
                    + " (is another platform server already running?)", e);
        }
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(http::start, "platform-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        instance = server;
        return server;
    }

    /** Forgets all accounts, codes, tokens, orders and recorded requests. */
    public synchronized void reset() {
        accountsByName.clear();
        accountsByUid.clear();
        codes.clear();
        lastCodes.clear();
        sessions.clear();
        orders.clear();
        requestLog.clear();
    }

    /** The last SMS code issued to that phone, or null if none. */
    public synchronized String codeFor(String phone) {
        return lastCodes.get(phone);
    }

    /** Params of every request received at that path ("sdk/init", "v3/login?method=login", ...), in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        return requestLog.getOrDefault(path, List.of()).stream()
                .map(params -> Collections.unmodifiableMap(new LinkedHashMap<>(params)))
                .collect(Collectors.toList());
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[platform-server] listening on " + BASE_URL);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> body;
            try (InputStream in = exchange.getRequestBody()) {
                body = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Map<String, String> params = new LinkedHashMap<>(query);
            params.putAll(body);
            String method = query.getOrDefault("method", "");
            synchronized (this) {
                String key = method.isEmpty() ? path : path + "?method=" + method;
                requestLog.computeIfAbsent(key, k -> new ArrayList<>()).add(params);
                // The app signs the form fields it posts; the method in the query is not signed.
                Map<String, String> signed = body.containsKey("sign") ? body : query;
                try {
                    check(!signed.containsKey("sign") || signed.get("sign").equals(sign(signed)), "签名校验失败");
                    reply = route(path, method, params);
                } catch (Refusal r) {
                    reply = json(fail(r.ret, r.getMessage()));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(fail("1", "服务器异常"));
        }
        byte[] bytes = reply.text().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Lowercase hex MD5 (UTF-8) of all params except sign, sorted by key, joined as k=v with &. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(e.getValue() == null ? "" : e.getValue());
            }
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply route(String path, String method, Map<String, String> p) {
        switch (path + "?" + method) {
            case "v3/login?getcode": return json(getCode(p));
            case "v3/login?reg": return json(reg(p));
            case "v3/login?login": return json(login(p));
            case "v3/login?loginsms": return json(loginSms(p));
            case "v3/login?editpwd": return json(editPwd(p));
            case "v3/login?findpwd": return json(findPwd(p));
            case "v3/login?bindrealname": return json(bindRealName(p));
            case "v3/login?fcm": return json(fcm(p));
            case "v3/login?shanyanverify": return json(shanYanVerify(p));
            case "Verify/?loginverify": return json(loginVerify(p));
            case "Sdkorder/order?": return json(sdkOrder(p));
            case "v2/appstore/order?": return json(appstoreOrder(p));
            case "pay/alipay?": return payPage(p.get("order"), "支付宝", "alipays://platformapi/startapp?orderId=");
            case "pay/wechat?": return payPage(p.get("order"), "微信", "weixin://wap/pay?orderId=");
            case "protect/index.html?": return html(200, "用户协议", "<h1>用户协议</h1>"
                    + "<p>欢迎使用本游戏平台服务。注册或登录即表示您同意本协议。</p>"
                    + "<p>请妥善保管您的账号和密码，不得将账号转让或出借给他人。</p>"
                    + "<p>根据国家相关规定，用户须使用真实身份信息完成实名认证。</p>"
                    + "<p>未成年人的游戏时间和充值金额受防沉迷规定限制。</p>");
            case "sdk/init?": return json(ok("初始化成功", "data", new JSONObject()));
            case "sdk/poplogin?", "sdk/reg?", "sdk/login?": return json(ok("ok"));
            case "sdk/roledataupload?":
                check(!blank(p.get("role_id")) && !blank(p.get("server_id")), "缺少参数：role_id 或 server_id");
                return json(ok("ok"));
            default: return json(fail("1", "未知接口"));
        }
    }

    // ---- accounts and login ----

    private JSONObject getCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("codetype", "");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(type.matches("[123]"), "验证码类型错误");
        boolean registered = accountsByName.containsKey(phone);
        check(!type.equals("1") || !registered, "101", "该手机号已注册，请直接使用短信登录");
        check(type.equals("1") || registered, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "#" + type, code);
        lastCodes.put(phone, code);
        System.out.println("[platform-server] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** Checks the code issued to that phone for that code type; a matching code is used up. */
    private void takeCode(String phone, String type, String code) {
        String k = phone + "#" + type;
        check(!blank(code) && code.equals(codes.get(k)), "验证码错误或已失效");
        codes.remove(k);
    }

    private static void checkPwd(String pwd) {
        check(pwd != null && pwd.length() >= 6 && pwd.length() <= 30, "请输入6-30位密码");
    }

    private Account account(String username) {
        Account a = accountsByName.get(username == null ? "" : username);
        check(a != null, "账号不存在");
        return a;
    }

    private Account createAccount(String username, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.pwd = pwd;
        a.regTime = now();
        accountsByName.put(username, a);
        accountsByUid.put(a.uid, a);
        return a;
    }

    private JSONObject reg(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(!accountsByName.containsKey(phone), "101", "该手机号已注册，请直接使用短信登录");
        checkPwd(p.get("pwd"));
        takeCode(phone, "1", p.get("code"));
        return loginAnswer(createAccount(phone, p.get("pwd")), "注册成功", "reg");
    }

    private JSONObject login(Map<String, String> p) {
        Account a = account(p.get("username"));
        check(a.pwd.equals(p.get("pwd")), "密码错误");
        return loginAnswer(a, "登录成功", "login");
    }

    private JSONObject loginSms(Map<String, String> p) {
        String phone = p.getOrDefault("username", "");
        check(accountsByName.containsKey(phone), "该手机号未注册");
        takeCode(phone, "2", p.get("code"));
        return loginAnswer(accountsByName.get(phone), "登录成功", "login");
    }

    private JSONObject editPwd(Map<String, String> p) {
        Account a = account(p.get("username"));
        check(a.pwd.equals(p.get("oldpwd")), "原密码错误");
        checkPwd(p.get("newpwd"));
        a.pwd = p.get("newpwd");
        return loginAnswer(a, "密码修改成功", "login");
    }

    private JSONObject findPwd(Map<String, String> p) {
        String phone = p.getOrDefault("username", "");
        check(accountsByName.containsKey(phone), "该手机号未注册");
        checkPwd(p.get("pwd"));
        takeCode(phone, "3", p.get("code"));
        Account a = accountsByName.get(phone);
        a.pwd = p.get("pwd");
        return loginAnswer(a, "密码重置成功", "login");
    }

    /** The one-key login stand-in's token is "onekey:<phone>". */
    private JSONObject shanYanVerify(Map<String, String> p) {
        String vdata = p.getOrDefault("vdata", "");
        String phone = vdata.startsWith("onekey:") ? vdata.substring("onekey:".length()) : "";
        check(PHONE.matcher(phone).matches(), "一键登录校验失败");
        Account a = accountsByName.get(phone);
        if (a != null) {
            return loginAnswer(a, "登录成功", "login");
        }
        String pwd = String.format("%08d", random.nextInt(100_000_000));
        return loginAnswer(createAccount(phone, pwd), "注册成功", "reg");
    }

    /** Issues a new token and answers the account's login data. */
    private JSONObject loginAnswer(Account a, String msg, String type) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        String loginTime = now();
        sessions.put(token, new Session(a, loginTime));
        JSONObject data = obj("username", a.username, "token", token, "uid", a.uid, "reg_time", a.regTime,
                "login_time", loginTime, "realname", a.realname, "idcard", a.idcard, "pwd", a.pwd,
                "age", IdCards.age(a.idcard));
        return ok(msg, "type", type, "login_realname", a.idcard.isEmpty() ? 1 : 0, "data", data);
    }

    /** vdata is a JSON object text with "token" and maybe "uid". */
    private JSONObject loginVerify(Map<String, String> p) {
        JSONObject vdata;
        try {
            vdata = new JSONObject(p.getOrDefault("vdata", ""));
        } catch (JSONException e) {
            throw new Refusal("1", "登录校验失败");
        }
        String token = vdata.optString("token");
        String uid = vdata.optString("uid");
        Session s = sessions.get(token);
        check(s != null && (uid.isEmpty() || uid.equals(s.account().uid)), "登录校验失败");
        Account a = s.account();
        JSONObject data = obj("username", a.username, "token", token, "uid", a.uid, "sdkuid", a.uid,
                "reg_time", a.regTime, "login_time", s.loginTime(), "pwd", a.pwd, "extraparam", "");
        return ok("登录校验成功", "type", "login", "data", data);
    }

    // ---- real name and anti-addiction ----

    private JSONObject bindRealName(Map<String, String> p) {
        Account a = account(p.get("accname"));
        check(a.pwd.equals(p.get("pwd")), "密码错误");
        String realname = p.getOrDefault("realname", "").trim();
        String idcard = p.getOrDefault("idcard", "").trim().toUpperCase();
        check(IdCards.isValidRealName(realname), "请输入正确的真实姓名（2-15个汉字）");
        check(IdCards.birthDate(idcard) != null, "请输入正确的18位身份证号码");
        a.realname = realname;
        a.idcard = idcard;
        // The app reads these at the top level, not in data.
        return ok("实名认证成功", "realname", realname, "idcard", idcard, "reg_time", a.regTime,
                "age", IdCards.age(idcard));
    }

    /** min = minutes played today; idcard (common param) = the stored ID number, or "0"/"" when none. */
    private JSONObject fcm(Map<String, String> p) {
        String min = p.getOrDefault("min", "").trim();
        check(min.matches("\\d{1,6}"), "参数错误：min");
        int minutes = Integer.parseInt(min);
        int age = IdCards.age(p.get("idcard"));
        if (age < 0) {
            check(minutes < 60, "您尚未实名认证，游客体验时间已结束，请完成实名认证");
            return ok("ok", "data", obj("fcm", 1, "realname_login", 60, "fcm_online", 0));
        }
        if (age < 18) {
            check(minutes < 90, "您今日累计游戏时间已达上限，请合理安排游戏时间");
            return ok("ok", "data", obj("fcm", 1, "realname_login", 0, "fcm_online", 90));
        }
        return ok("ok", "data", obj("fcm", 0));
    }

    // ---- orders and pay pages ----

    private Account orderAccount(Map<String, String> p) {
        Account a = accountsByUid.get(p.getOrDefault("accname", ""));
        check(a != null, "账号不存在");
        return a;
    }

    /** The amount is sent in yuan with at most two decimals ("6.00"); it is kept in fen. */
    private static int orderMoney(Map<String, String> p) {
        String money = p.getOrDefault("money", "");
        check(YUAN.matcher(money).matches(), "金额错误");
        int fen = new BigDecimal(money).movePointRight(2).intValueExact();
        check(fen > 0, "金额错误");
        return fen;
    }

    private static String yuan(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private Order newOrder(Account a, int money, Map<String, String> p) {
        String id = "SY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", nextOrder++);
        Order o = new Order(id, a.uid, money, p.getOrDefault("product_id", ""), p.getOrDefault("product_name", ""));
        orders.put(id, o);
        return o;
    }

    private JSONObject sdkOrder(Map<String, String> p) {
        Account a = orderAccount(p);
        Order o = newOrder(a, orderMoney(p), p);
        return ok("下单成功", "data", obj("orderNum", o.id(), "money", yuan(o.money()), "product_id", o.productId(),
                "product_name", o.productName(), "accname", o.accname(), "status", "unpaid"));
    }

    /** In-app payment: real name required; minors pay within the national limits. */
    private JSONObject appstoreOrder(Map<String, String> p) {
        Account a = orderAccount(p);
        int money = orderMoney(p);
        int age = IdCards.age(a.idcard);
        check(age >= 0, "98", "根据国家相关规定，充值前请先完成实名认证");
        check(age >= 8, "97", "根据国家相关规定，未满8周岁的用户不能充值");
        check(age >= 16 || money <= 5000, "97", "根据国家相关规定，8周岁以上未满16周岁的用户单次充值不得超过50元");
        check(age >= 18 || money <= 10000, "97", "根据国家相关规定，16周岁以上未满18周岁的用户单次充值不得超过100元");
        String paytype = p.getOrDefault("paytype", "");
        if (!paytype.matches("[367]")) {
            return ok("不支持的支付方式", "data", obj("ret", 1));
        }
        Order o = newOrder(a, money, p);
        JSONObject data = switch (paytype) {
            case "6" -> obj("ret", 0, "order_id", o.id(), "rsa_result", BASE_URL + "pay/alipay?order=" + o.id());
            case "7" -> obj("ret", 0, "order_id", o.id(), "url", BASE_URL + "pay/wechat?order=" + o.id());
            default -> obj("ret", 0, "order_id", o.id());
        };
        return ok("下单成功", "data", data);
    }

    private Reply payPage(String orderId, String wallet, String link) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return html(404, "订单不存在", "<h1>订单不存在</h1>");
        }
        return html(200, wallet + "支付", "<h1>" + wallet + "支付</h1>"
                + "<p>订单号：" + esc(o.id()) + "</p>"
                + "<p>商品：" + esc(o.productName()) + "</p>"
                + "<p>金额：" + yuan(o.money()) + " 元</p>"
                + "<p>状态：未支付</p>"
                + "<p><a href=\"" + link + esc(o.id()) + "\">打开" + wallet + "完成支付</a></p>");
    }

    // ---- small helpers ----

    private static void check(boolean condition, String msg) {
        check(condition, "1", msg);
    }

    private static void check(boolean condition, String ret, String msg) {
        if (!condition) {
            throw new Refusal(ret, msg);
        }
    }

    /** A JSON object from name, value, name, value, ... */
    private static JSONObject obj(Object... namesAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                o.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** {"ret": "0", "msg": msg, ...fields} */
    private static JSONObject ok(String msg, Object... fields) {
        return obj(Stream.concat(Stream.of("ret", "0", "msg", msg), Stream.of(fields)).toArray());
    }

    private static JSONObject fail(String ret, String msg) {
        return obj("ret", ret, "msg", msg);
    }

    private static Reply json(JSONObject answer) {
        return new Reply(200, "application/json", answer.toString());
    }

    private static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
