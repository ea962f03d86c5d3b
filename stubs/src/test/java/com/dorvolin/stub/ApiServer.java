// Stand-in for the SDK's account and pay API server (a sign-in and billing service that cannot be had here).
package com.dorvolin.stub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the SDK's account/pay API server (https://api.gamesdk.example), which cannot be reached.
 * A plain HTTP server on 127.0.0.1 (ephemeral port) answering the form-encoded POSTs of every request class
 * ({@code /?ct=..&ac=..}) with JSON (always HTTP 200), computed from the requests and in-memory state.
 * It also serves the small HTML pages its answers point at ({@code /page/<name>}).
 * Pay orders stay unpaid until a test calls {@link #markPaid(String)}.
 * Tests and the start command call {@link #pointAppAt(Context)}, which sets the app's API_HOST meta-data.
 */
public final class ApiServer {
    private static HttpServer server;
    private static String base;
    private static final Random random = new Random();

    // ---- state ----
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();     // user -> user id
    private static final Map<String, String> usersById = new HashMap<>();
    private static final Map<String, String> phones = new HashMap<>();      // user -> bound phone
    private static final Map<String, String> idcards = new HashMap<>();     // user -> id number
    private static final Map<String, String> authTypes = new HashMap<>();   // user -> "1" = dynamic password
    private static final Map<String, String> tokens = new HashMap<>();      // token -> user
    private static final Map<String, String> smsCodes = new HashMap<>();    // phone (or user) -> last code sent
    private static final Map<String, Set<String>> devices = new HashMap<>(); // device id -> users
    private static final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private static final Map<String, Boolean> orders = new LinkedHashMap<>(); // order sn -> paid
    private static final Map<String, String> sysInfo = new HashMap<>();
    private static String version = "0.0.0";
    private static String downloadUrl; // null: the stand-in's download page
    private static boolean loginNotice = false;
    private static boolean redDot = false;
    private static int noticeNumber = 0;
    private static String lastOrderSn;
    private static int guests = 0;

    private static final Set<String> LOGIN_ACS = set("login", "guestLogin", "tokenLogin", "phoneLogin", "register", "phoneRegister");
    private static final Set<String> USER_ACS = set("getUserInfo", "bindDeviceId", "getCode", "bindPhone", "editPwdByOldPassword",
            "tokenVerity", "checkUserGameNotice", "getGameInfo", "getShareInfo");

    private ApiServer() {
    }

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        // created from a daemon thread so that the server's threads are daemons and never hold the JVM
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server.createContext("/", ApiServer::handle);
                    server.start();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("[api] stand-in API server at " + base);
        return base;
    }

    /** Starts the server and sets the app's API_HOST meta-data to it (read by MetadataHelper.getApiHost). */
    public static String pointAppAt(Context context) {
        String url = start();
        setApiHost(context, url);
        return url;
    }

    /** Sets the app's API_HOST meta-data (as the manifest would) in Robolectric's package manager. */
    public static void setApiHost(Context context, String url) {
        ApplicationInfo info = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("API_HOST", url);
    }

    // ---- hooks for tests ----
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static synchronized void markPaid(String orderSn) {
        orders.put(orderSn, true);
    }

    public static synchronized String lastOrderSn() {
        return lastOrderSn;
    }

    public static synchronized void setVersion(String versionNo) {
        version = versionNo;
    }

    public static synchronized void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public static synchronized void setLoginNotice(boolean on) {
        loginNotice = on;
    }

    public static synchronized void setNoticeNumber(int number) {
        noticeNumber = number;
    }

    public static synchronized void setRedDot(boolean on) {
        redDot = on;
    }

    /** Overrides one field of the system info answer, e.g. setSysInfo("pay_user_idcard_check", "1"). */
    public static synchronized void setSysInfo(String key, String value) {
        sysInfo.put(key, value);
    }

    public static synchronized void addAccount(String user, String password) {
        createUser(user, password);
    }

    public static synchronized void bindPhone(String user, String phone) {
        phones.put(user, phone);
    }

    /** "1": logins of this account ask for a dynamic password; the stand-in "sends" it, read with lastSmsCode(user). */
    public static synchronized void setAuthType(String user, String authType) {
        authTypes.put(user, authType);
    }

    public static synchronized String passwordOf(String user) {
        return passwords.get(user);
    }

    public static synchronized String idcardOf(String user) {
        return idcards.get(user);
    }

    /** The params of the last request answered for an {@code ac}, or null. */
    public static synchronized Map<String, String> lastParams(String ac) {
        return lastParams.get(ac);
    }

    // ---- HTTP ----
    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            String body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/page/")) {
                String name = path.substring(6);
                body = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
                        + "</h1><p>" + ex.getRequestURI().getRawQuery() + "</p></body></html>";
                type = "text/html; charset=utf-8";
                System.out.println("[api] GET " + path);
            } else {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                Map<String, String> p = parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
                String ac = String.valueOf(query.get("ac"));
                synchronized (ApiServer.class) {
                    lastParams.put(ac, p);
                    body = json(answer(ac, p));
                }
                System.out.println("[api] POST ?ct=" + str(query.get("ct")) + "&ac=" + ac + " " + p.keySet() + " -> " + body);
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static Map<String, Object> answer(String ac, Map<String, String> p) {
        String token = p.get("token");
        String user = token == null ? null : tokens.get(token);
        if (!LOGIN_ACS.contains(ac) && !empty(token) && user == null || USER_ACS.contains(ac) && user == null) {
            return fail("登录已失效，请重新登录");
        }
        String phone = p.get("phone");
        switch (ac) {
            // ---- system ----
            case "getInfo": {
                Map<String, Object> d = map("bucket_url", base + "/page/bucket", "app_url", base + "/page/app",
                        "oss_url", base + "/page/oss", "tel", "400-000-0000",
                        "reg_user_idcard_check", "0", "user_idcard_check", "0", "pay_user_idcard_check", "0",
                        "reg_user_idcard_check_need", "0", "user_idcard_check_need", "0", "pay_user_idcard_check_need", "0",
                        "gift", template("gift"), "service", template("service"),
                        "account", template("account") + "&auto_login=&vippinfo=", "bbs", template("bbs"),
                        "login_before_notice", template("login_before_notice"), "login_after_notice", template("login_after_notice"),
                        "login_after_notice_list", template("login_after_notice_list"), "exit_show_game_list", template("exit_show_game_list"));
                d.putAll(sysInfo);
                return ok("", d);
            }
            case "activate":
                return ok("激活成功", null);
            case "update":
                return ok("", map("version_no", version, "download_android", downloadUrl != null ? downloadUrl : base + "/page/download"));
            case "getGameInfo":
                return ok("", map("app_logo", base + "/page/logo", "bbs_fid", "1"));
            case "getOnlineKefuUrl":
                return ok("", map("url", base + "/page/kefu"));
            case "getRegexp":
                return ok("", map("phone", "", "user_name", "", "guest_user_name", "", "password", "", "qq", "", "email", "", "idcard", ""));
            case "getShareInfo":
                return ok("", map("share_image", base + "/page/share_image", "title", "分享", "sub_title", "", "link", base + "/page/share", "content", ""));
            // ---- login / register ----
            case "login":
                if (!passwords.containsKey(p.get("username")) || !passwords.get(p.get("username")).equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return login(p.get("username"), p, "");
            case "guestLogin": {
                String name;
                do {
                    name = "guest" + (++guests) + random.nextInt(1000);
                } while (passwords.containsKey(name));
                String pwd = code();
                createUser(name, pwd);
                return login(name, p, pwd);
            }
            case "tokenLogin":
                if (user == null || !user.equals(p.get("username"))) {
                    return fail("登录已失效，请重新登录");
                }
                return login(user, p, "");
            case "phoneLogin": {
                String owner = ownerOf(phone);
                if (!codeOk(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                return owner == null ? fail("该手机号未注册") : login(owner, p, "");
            }
            case "register":
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return fail("账号和密码不能为空");
                }
                if (passwords.containsKey(p.get("username"))) {
                    return fail("账号已存在");
                }
                createUser(p.get("username"), p.get("password"));
                return login(p.get("username"), p, "");
            case "phoneRegister": {
                if (!codeOk(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                if (ownerOf(phone) != null) {
                    return fail("该手机号已注册");
                }
                String pwd = code();
                createUser(phone, pwd);
                phones.put(phone, phone);
                seen(p, phone);
                return ok("注册成功", map("username", phone, "password", pwd));
            }
            case "checkUserName": {
                String name = p.get("username");
                if (!isPhone(name)) {
                    return fail("手机号格式不正确");
                }
                Map<String, Object> r = ok("", null);
                r.put("code", ownerOf(name) != null ? "-2" : "1");
                return r;
            }
            case "getAccountByDeviceId": {
                List<Object> list = new ArrayList<>();
                Set<String> users = devices.get(p.get("device_id"));
                if (users != null) {
                    for (String u : users) {
                        list.add(map("username", u, "password", passwords.get(u)));
                    }
                }
                return list.isEmpty() ? fail("该设备没有登录过的账号") : ok("", list);
            }
            // ---- sms codes / passwords ----
            case "requireCode":
            case "getCode":
                if (!isPhone(phone)) {
                    return fail("手机号格式不正确");
                }
                if ("bind_phone".equals(p.get("type")) && ownerOf(phone) != null) {
                    return fail("该手机号已绑定其他账号");
                }
                smsCodes.put(phone, code());
                return ok("发送成功", null);
            case "requireCode2": {
                String owner = ownerOf(phone);
                if (owner == null) {
                    return fail("该手机号未绑定账号");
                }
                smsCodes.put(phones.get(owner), code());
                return ok("发送成功", map("account", owner));
            }
            case "checkCode":
                return codeOk(phone, p.get("code")) ? ok("验证成功", null) : fail("验证码错误");
            case "resetPwd": {
                String owner = ownerOf(phone);
                if (!codeOk(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                if (owner == null || empty(p.get("password"))) {
                    return fail(owner == null ? "该手机号未绑定账号" : "密码不能为空");
                }
                passwords.put(owner, p.get("password"));
                return ok("修改成功", null);
            }
            case "editPwdByOldPassword":
                if (!passwords.get(user).equals(p.get("old_password"))) {
                    return fail("原密码错误");
                }
                if (empty(p.get("password")) || !p.get("password").equals(p.get("repassword"))) {
                    return fail("两次输入的密码不一致");
                }
                passwords.put(user, p.get("password"));
                return ok("修改成功", null);
            case "tokenVerity":
                return codeOk(user, p.get("code")) ? ok("验证成功", null) : fail("动态密码错误");
            // ---- account ----
            case "getUserInfo":
                return ok("", map("username", user, "headimg", base + "/page/headimg", "qq", "", "weixin", "", "email", "",
                        "name", idcards.containsKey(user) ? "*" : "", "idcard", str(idcards.get(user)),
                        "phone", str(phones.get(user)), "level", "1"));
            case "bindDeviceId":
                seen(p, user);
                return ok("上报成功", null);
            case "bindPhone":
                if (!codeOk(phone, p.get("code"))) {
                    return fail("验证码错误");
                }
                phones.put(user, phone);
                return ok("验证成功", null);
            case "verifyIdCard": {
                String owner = usersById.containsKey(str(p.get("user_id"))) ? usersById.get(p.get("user_id")) : user;
                String id = str(p.get("idcard"));
                if (empty(p.get("name")) || !id.matches("\\d{17}[\\dXx]")) {
                    return fail("身份证号码格式不正确");
                }
                if (owner != null) {
                    idcards.put(owner, id);
                }
                return ok("认证成功", null);
            }
            // ---- notices ----
            case "checkLoginNotice":
                return loginNotice ? ok("", null) : fail("");
            case "checkUserGameNotice":
                return ok("", map("type", redDot ? "yes" : "no"));
            case "getHotNewGameNoticeList": {
                Map<String, Object> r = ok("", map("number", String.valueOf(noticeNumber)));
                r.put("state", noticeNumber > 0 ? 1 : 0);
                return r;
            }
            // ---- role reports ----
            case "createRole":
            case "roleOnline":
            case "roleLevel":
            case "serverLogin":
                return empty(p.get("app_id")) ? fail("缺少 app_id") : ok("上报成功", null);
            // ---- pay ----
            case "checkH5PaySign":
                return empty(p.get("money")) || empty(p.get("cp_trade_sn")) ? fail("支付参数错误") : ok("验证成功", null);
            case "createOrder": {
                if (empty(p.get("money")) || !p.get("money").matches("\\d+(\\.\\d+)?")) {
                    return fail("金额错误");
                }
                lastOrderSn = "SN" + System.currentTimeMillis() + random.nextInt(1000);
                orders.put(lastOrderSn, false);
                String payType = empty(p.get("pay_type")) ? "alipay" : p.get("pay_type");
                String sub = empty(p.get("sub_pay_type")) ? payType : p.get("sub_pay_type");
                return ok("", map("pay_type", payType, "sub_pay_type", sub, "order_sn", lastOrderSn,
                        "url", base + "/page/pay?order_sn=" + lastOrderSn + "&money=" + p.get("money"), "html", "", "params", ""));
            }
            case "orderState": {
                Boolean paid = orders.get(p.get("order_sn"));
                return paid == null ? fail("订单不存在") : paid ? ok("支付成功", null) : fail("未支付");
            }
            default:
                return fail("unknown request " + ac);
        }
    }

    private static Map<String, Object> login(String user, Map<String, String> p, String password) {
        String token = "T" + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        seen(p, user);
        String authType = str(authTypes.get(user));
        if ("1".equals(authType)) {
            smsCodes.put(user, code());
        }
        return ok("登录成功", map("code", "1", "token", token, "user_id", userIds.get(user), "username", user,
                "auth_type", authType, "password", password, "pic", base + "/page/headimg",
                "h5_game_url", base + "/page/game?user_id=" + userIds.get(user) + "&token=" + token));
    }

    private static void createUser(String user, String password) {
        passwords.put(user, password);
        if (!userIds.containsKey(user)) {
            String id = String.valueOf(10001 + userIds.size());
            userIds.put(user, id);
            usersById.put(id, user);
        }
    }

    private static void seen(Map<String, String> p, String user) {
        if (!empty(p.get("device_id"))) {
            Set<String> users = devices.get(p.get("device_id"));
            if (users == null) {
                devices.put(p.get("device_id"), users = new LinkedHashSet<>());
            }
            users.add(user);
        }
    }

    private static String ownerOf(String phone) {
        if (empty(phone)) {
            return null;
        }
        for (Map.Entry<String, String> e : phones.entrySet()) {
            if (phone.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return passwords.containsKey(phone) ? phone : null;
    }

    private static boolean codeOk(String key, String code) {
        return key != null && code != null && code.equals(smsCodes.get(key));
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    // a URL template in the '&'-segment form H5UrlBuilder fills in (6 segments; account gets 2 more)
    private static String template(String page) {
        return base + "/page/" + page + "?app_id=&user_id=&token=&channel_id=&time=&sign=";
    }

    // ---- small helpers ----
    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = map("state", 1, "msg", msg);
        r.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return map("state", 0, "msg", msg, "data", new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(java.util.Arrays.asList(s));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            sb.append('[');
            for (Object v : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(json(v));
            }
            return sb.append(']').toString();
        }
        if (o instanceof Number) {
            return o.toString();
        }
        sb.append('"');
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
