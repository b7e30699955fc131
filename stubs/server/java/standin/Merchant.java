/*
 * The merchant side of the stand-in backend: devices, accounts and sessions, verification codes,
 * shops, orders and payments, kept in memory. Each call is answered from this state.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yz.crossbm.base.util.AppUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Merchant {
    /** An order's payment, in the codes queryPayStatus answers with (PaymentCodeActivity reads 2 and 3). */
    static final String PENDING = "1";
    static final String PAID = "2";
    static final String FAILED = "3";
    static final String CLOSED = "4";
    /** An order's state as the app's order list reads it (OrderListAdapter). */
    static final String RECEIVED = "1";
    static final String REFUNDED = "2";
    static final String CANCELLED = "5";
    static final String PAY_FAILED = "6";
    /** Pay types as the app reads them. */
    static final String ALIPAY = "2";
    static final String WECHAT = "5";
    static final String UNIONPAY = "7";

    static class Account {
        String phone;
        String password;
        String name;
        String userId;
        String aliUserId;
        String shopId = "S001";
        String shopName = "总店";
        long created = System.currentTimeMillis();
    }

    static class Order {
        String orderNo;
        String clientOrderId;
        String shopId;
        String shopName;
        String amount;
        String payType;
        String payStatus;
        boolean refunded;
        String orderType = "1";
        /** Orders made in this app come from the cashier software ("4" 收银软件). */
        String orderSource = "4";
        Date time = new Date();
        String account;
    }

    /** The state the order list shows, or null for an order still waiting for its payment. */
    static String state(Order o) {
        if (PAID.equals(o.payStatus)) {
            return o.refunded ? REFUNDED : RECEIVED;
        }
        return FAILED.equals(o.payStatus) ? PAY_FAILED : CLOSED.equals(o.payStatus) ? CANCELLED : null;
    }

    private final StandInServer server;
    private final Random random = new Random();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session id → the device guid it was made for. */
    final Map<String, String> sessionDevice = new ConcurrentHashMap<>();
    /** Session id → the account signed in on it. */
    final Map<String, String> sessionAccount = new ConcurrentHashMap<>();
    /** Device guid → the account that signed in on it last. */
    final Map<String, String> deviceAccount = new ConcurrentHashMap<>();
    /** Phone → the verification code issued last. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final List<Order> orders = Collections.synchronizedList(new ArrayList<Order>());
    final Map<String, String[]> shops = new LinkedHashMap<>();
    /** The pay types each shop takes. */
    final Map<String, int[]> payTypes = new LinkedHashMap<>();
    final Map<String, String> voice = new ConcurrentHashMap<>();
    volatile Object appVersion;
    final List<Object> h5Modules = Collections.synchronizedList(new ArrayList<Object>());

    Merchant(StandInServer server) {
        this.server = server;
        shops.put("S001", new String[]{"总店", "杭州"});
        shops.put("S002", new String[]{"西湖店", "杭州"});
        shops.put("S003", new String[]{"浦东店", "上海"});
        payTypes.put("S001", new int[]{2, 5, 7});
        payTypes.put("S002", new int[]{2, 5});
        payTypes.put("S003", new int[]{5, 7});
        voice.put("status", "1");
        voice.put("cancelOrderStatus", "0");
    }

    Account addAccount(String phone, String password, String name) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.name = name;
        a.userId = "U" + (1000 + accounts.size());
        accounts.put(phone, a);
        return a;
    }

    String issueCode(String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    private boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private Map<String, Object> login(Account a, String session) {
        if (session == null || session.isEmpty()) {
            session = UUID.randomUUID().toString().replace("-", "");
        }
        sessionAccount.put(session, a.phone);
        String device = sessionDevice.get(session);
        if (device != null) {
            deviceAccount.put(device, a.phone);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", a.phone);
        user.put("userName", a.name);
        user.put("userId", a.userId);
        user.put("roleName", "店长");
        user.put("shopName", a.shopName);
        user.put("shopId", a.shopId);
        user.put("sessionId", session);
        user.put("rc", "RC-" + a.userId);
        user.put("routerCode", "RC-" + a.userId);
        user.put("supplierCode", "SUP01");
        return user;
    }

    /** The account of the request's session, or null. */
    Account account(String session) {
        String phone = session == null ? null : sessionAccount.get(session);
        return phone == null ? null : accounts.get(phone);
    }

    /** The reply to a merchant path, or null when the path is not the merchant's. */
    Object answer(String path, JsonObject body, Map<String, String> query, String session) {
        switch (path) {
            case "app/device/login.do":
                return deviceLogin(body);
            case "app/user/login.do":
                return userLogin(body, session);
            case "app/register/sendVerify.do":
                return accounts.containsKey(String.valueOf(str(body, "mobile"))) ? StandInServer.fail("1", "手机号已注册")
                        : sent(str(body, "mobile"));
            case "app/selfSupplier/register.do":
                return register(body, session);
            case "app/setting/sendVerifyCodeResetPWD.do":
            case "app/unionLogin/sendVerifyCode.do":
                return accounts.containsKey(String.valueOf(str(body, "phoneNum"))) ? sentWithAccount(str(body, "phoneNum"))
                        : StandInServer.fail("1", "账号不存在");
            case "app/setting/verifyCode.do":
            case "app/setting/resetPwd.do":
                return checkCode(str(body, "phoneNum"), str(body, "verifyCode")) ? StandInServer.ok(null) : StandInServer.fail("1", "验证码错误");
            case "app/setting/modifyPhoneNum.do":
                return changePassword(body);
            case "app/unionLogin/sign.do":
                return StandInServer.ok("app_id=2019000000000000&method=alipay.user.info.auth&sign_type=RSA2&target_id=" + UUID.randomUUID());
            case "app/unionLogin/bindAccount.do":
                return bind(body, session);
            case "app/user/sendVerifyCode.do":
                return accounts.containsKey(String.valueOf(str(body, "mm"))) ? sent(str(body, "mm")) : StandInServer.fail("1", "账号不存在");
            case "app/user/smsLogin.do": {
                Account a = accounts.get(String.valueOf(str(body, "mm")));
                return a != null && checkCode(a.phone, str(body, "verifyCode")) ? StandInServer.ok(login(a, session))
                        : StandInServer.fail("1", "验证码错误");
            }
            case "app/setting/logout.do":
                sessionAccount.remove(session);
                String device = sessionDevice.get(session);
                if (device != null) {
                    deviceAccount.remove(device);
                }
                return StandInServer.ok(null);
            default:
                break;
        }
        Account a = account(session);
        if (a == null) {
            return merchantPaths.contains(path) ? StandInServer.fail("302", "登录已失效，请重新登录") : null;
        }
        return signedIn(path, body, query, a);
    }

    private final List<String> merchantPaths = java.util.Arrays.asList(
            "merchantApp/index/queryTodayTradeReportData.do", "app/order/getOrderCountList.do", "app/order/getOrderCondition.do",
            "app/order/shopList.do", "app/employee/info.do", "app/order/getBossAccount.do", "app/AppMsg/getCountForNewsCenter.do",
            "app/moveKoubei/check.do", "app/moveKoubei/confirm.do", "app/ads/lanhaiShowJudge.do", "app/voice/status.do",
            "app/voice/setting.do", "app/voice/cancelOrderSetting.do", "app/device/queryDevices.do",
            "app/voice/switchLimitationSetting.do", "app/qrcode/list.do", "app/pay/getPayQrCode.do", "app/pay/queryPayStatus.do",
            "app/pay/scanPay.do", "app/pay/closeOrder.do", "app/shop/queryHuabei.do", "app/shop/setShopPay.do");

    private Object sent(String phone) {
        if (phone == null || phone.isEmpty()) {
            return StandInServer.fail("1", "请输入手机号");
        }
        issueCode(phone);
        return StandInServer.ok(null);
    }

    private Object sentWithAccount(String phone) {
        issueCode(phone);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("accountId", accounts.get(phone).userId);
        return StandInServer.ok(result);
    }

    private Object deviceLogin(JsonObject body) {
        String guid = str(body, "guid");
        if (guid == null || guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessionDevice.put(session, guid);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("guid", guid);
        result.put("sessionId", session);
        String phone = deviceAccount.get(guid);
        if (phone != null && accounts.containsKey(phone)) {
            result.put("autoLogin", "true");
            result.put("user", login(accounts.get(phone), session));
        } else {
            result.put("autoLogin", "false");
        }
        // Each module is offered when the device reports an older version of it, or none.
        JsonObject reported = body == null || !body.has("h5Module") || !body.get("h5Module").isJsonObject() ? new JsonObject()
                : body.getAsJsonObject("h5Module");
        List<Object> newer = new ArrayList<>();
        for (Object module : snapshotModules()) {
            Map<?, ?> m = (Map<?, ?>) module;
            if (compareVersions(String.valueOf(m.get("ver")), str(reported, String.valueOf(m.get("model")))) > 0) {
                newer.add(module);
            }
        }
        result.put("h5Module", newer);
        if (appVersion != null) {
            result.put("appVersion", appVersion);
        }
        return StandInServer.ok(result);
    }

    private List<Object> snapshotModules() {
        synchronized (h5Modules) {
            return new ArrayList<>(h5Modules);
        }
    }

    /** Compares dotted versions number by number; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return a == null || a.isEmpty() ? 0 : 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Object userLogin(JsonObject body, String session) {
        String aliUserId = str(body, "aliUserId");
        if (aliUserId != null && !aliUserId.isEmpty()) {
            for (Account a : accounts.values()) {
                if (aliUserId.equals(a.aliUserId)) {
                    return StandInServer.ok(login(a, session));
                }
            }
            return StandInServer.fail("101", "支付宝账号未绑定");
        }
        Account a = accounts.get(String.valueOf(str(body, "account")));
        if (a == null || !a.password.equals(str(body, "password"))) {
            return StandInServer.fail("1", "账号或密码错误");
        }
        return StandInServer.ok(login(a, session));
    }

    private Object register(JsonObject body, String session) {
        String phone = str(body, "account");
        if (!checkCode(phone, str(body, "verifyCode"))) {
            return StandInServer.fail("1", "验证码错误");
        }
        if (accounts.containsKey(phone)) {
            return StandInServer.fail("1", "手机号已注册");
        }
        codes.remove(phone);
        return StandInServer.ok(login(addAccount(phone, str(body, "password"), phone), session));
    }

    private Object changePassword(JsonObject body) {
        Account a = accounts.get(String.valueOf(str(body, "phoneNum")));
        String password = str(body, "password");
        if (a == null || password == null || password.isEmpty()) {
            return StandInServer.fail("1", "修改失败");
        }
        a.password = password;
        codes.remove(a.phone);
        return StandInServer.ok(null);
    }

    private Object bind(JsonObject body, String session) {
        String phone = str(body, "phoneNum");
        Account a = phone == null ? null : accounts.get(phone);
        if (a == null || !checkCode(phone, str(body, "verifyCode"))) {
            return StandInServer.fail("1", "验证码错误");
        }
        a.aliUserId = str(body, "aliUserId");
        return StandInServer.ok(login(a, session));
    }

    // ---- signed-in calls ----

    private Object signedIn(String path, JsonObject body, Map<String, String> query, Account a) {
        switch (path) {
            case "merchantApp/index/queryTodayTradeReportData.do":
                return StandInServer.ok(today(a));
            case "app/order/getOrderCountList.do":
                return StandInServer.ok(orderPage(a, query));
            case "app/order/getOrderCondition.do":
                return StandInServer.ok(conditions());
            case "app/order/shopList.do":
                return StandInServer.ok(shopList());
            case "app/employee/info.do": {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("accountId", a.userId);
                info.put("name", a.name);
                info.put("mobile", a.phone);
                info.put("roleName", "店长");
                info.put("code", "E" + a.userId);
                info.put("shopId", a.shopId);
                info.put("shopName", a.shopName);
                info.put("affiliationName", "示例商户");
                return StandInServer.ok(info);
            }
            case "app/order/getBossAccount.do": {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("accountId", a.userId);
                info.put("createTime", String.valueOf(a.created));
                return StandInServer.ok(info);
            }
            case "app/AppMsg/getCountForNewsCenter.do": {
                int pending = 0;
                for (Order o : snapshot()) {
                    pending += PENDING.equals(o.payStatus) && a.phone.equals(o.account) ? 1 : 0;
                }
                Map<String, Object> counts = new LinkedHashMap<>();
                counts.put("totalCount", pending);
                Map<String, Integer> todo = new LinkedHashMap<>();
                todo.put("type", 0);
                todo.put("count", pending);
                counts.put("appMsgVoList", Collections.singletonList(todo));
                return StandInServer.ok(counts);
            }
            case "app/moveKoubei/check.do":
                return StandInServer.ok(voice.containsKey("koubeiMoved") ? "1" : "0");
            case "app/moveKoubei/confirm.do":
                voice.put("koubeiMoved", "1");
                return StandInServer.ok(null);
            case "app/ads/lanhaiShowJudge.do":
                // The blue-sea banner is an Alipay campaign: shown to a merchant whose shop takes Alipay.
                return StandInServer.ok(takes(a.shopId, ALIPAY));
            case "app/voice/status.do":
                return StandInServer.ok(voiceStatus(a));
            case "app/voice/setting.do":
                for (Map.Entry<String, String> e : query.entrySet()) {
                    voice.put(e.getKey(), e.getValue());
                }
                return StandInServer.ok(voiceStatus(a));
            case "app/voice/cancelOrderSetting.do":
                voice.put("cancelOrderStatus", String.valueOf(query.get("status")));
                return StandInServer.ok(null);
            case "app/device/queryDevices.do":
                return StandInServer.ok(devices(body));
            case "app/voice/switchLimitationSetting.do":
                voice.put("limitation", String.valueOf(body));
                return StandInServer.ok(null);
            case "app/qrcode/list.do":
                return StandInServer.ok(qrCodes(str(body, "shopId")));
            default:
                return payments(path, body, a);
        }
    }

    List<Order> snapshot() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
    }

    private Map<String, String> today(Account a) {
        BigDecimal paid = BigDecimal.ZERO;
        BigDecimal refunded = BigDecimal.ZERO;
        int count = 0;
        String today = day(new Date());
        for (Order o : snapshot()) {
            if (a.phone.equals(o.account) && PAID.equals(o.payStatus) && today.equals(day(o.time))) {
                paid = paid.add(new BigDecimal(o.amount));
                refunded = o.refunded ? refunded.add(new BigDecimal(o.amount)) : refunded;
                count++;
            }
        }
        Map<String, String> report = new LinkedHashMap<>();
        report.put("payAmt", paid.setScale(2).toPlainString());
        report.put("orderCnt", String.valueOf(count));
        report.put("orderAmt", paid.setScale(2).toPlainString());
        report.put("income", paid.subtract(refunded).setScale(2).toPlainString());
        report.put("refundMoney", refunded.setScale(2).toPlainString());
        report.put("newAddMemberAmount", "0");
        return report;
    }

    private Map<String, Object> orderPage(Account a, Map<String, String> q) {
        TreeMap<String, List<Map<String, String>>> byDay = new TreeMap<>(Collections.<String>reverseOrder());
        for (Order o : snapshot()) {
            String d = day(o.time);
            String state = state(o);
            if (!a.phone.equals(o.account) || state == null || !matches(q.get("payType"), o.payType) || !matches(q.get("orderStatus"), state)
                    || !matches(q.get("orderSource"), o.orderSource) || !matches(q.get("shopId"), o.shopId)
                    || !matches(q.get("orderType"), o.orderType) || !matches(q.get("operatorId"), operator(o))
                    || (q.get("startDate") != null && d.compareTo(q.get("startDate")) < 0)
                    || (q.get("endDate") != null && d.compareTo(q.get("endDate")) > 0)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("orderNo", o.orderNo);
            row.put("orderType", o.orderType);
            row.put("shopId", o.shopId);
            row.put("shopName", o.shopName);
            row.put("orderStatus", state);
            row.put("payType", o.payType);
            row.put("receiveMoney", o.amount);
            row.put("tradeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(o.time));
            if (!byDay.containsKey(d)) {
                byDay.put(d, new ArrayList<Map<String, String>>());
            }
            byDay.get(d).add(0, row);
        }
        List<Map<String, String>> flat = new ArrayList<>();
        for (List<Map<String, String>> rows : byDay.values()) {
            flat.addAll(rows);
        }
        int pageNo = Integer.parseInt(q.containsKey("pageNo") ? q.get("pageNo") : "1");
        int pageSize = Integer.parseInt(q.containsKey("pageSize") ? q.get("pageSize") : "20");
        int from = Math.min(flat.size(), (pageNo - 1) * pageSize);
        int to = Math.min(flat.size(), from + pageSize);
        LinkedHashMap<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, String> row : flat.subList(from, to)) {
            String d = row.get("tradeDate").substring(0, 10);
            if (!groups.containsKey(d)) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("date", d);
                g.put("count", byDay.get(d).size());
                g.put("orderList", new ArrayList<Object>());
                groups.put(d, g);
            }
            ((List<Object>) groups.get(d).get("orderList")).add(row);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageData", new ArrayList<>(groups.values()));
        page.put("nextPage", to < flat.size() ? pageNo + 1 : 0);
        return page;
    }

    /** The user id of the account that took the order. */
    private String operator(Order o) {
        Account a = accounts.get(o.account);
        return a == null ? null : a.userId;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static List<Map<String, Object>> choices(String... idName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < idName.length; i += 2) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", idName[i]);
            c.put("name", idName[i + 1]);
            c.put("select", false);
            list.add(c);
        }
        return list;
    }

    private Map<String, Object> conditions() {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("payType", choices(ALIPAY, "支付宝", WECHAT, "微信", UNIONPAY, "云闪付"));
        c.put("orderState", choices(RECEIVED, "已收款", REFUNDED, "已退款", CANCELLED, "已撤销", PAY_FAILED, "收款失败"));
        c.put("orderSource", choices("2", "手持POS", "4", "收银软件", "5", "快享付码"));
        return c;
    }

    private Map<String, Object> shopList() {
        LinkedHashMap<String, List<Map<String, Object>>> byCity = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> s : shops.entrySet()) {
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("shopId", s.getKey());
            shop.put("shopName", s.getValue()[0]);
            shop.put("payTypes", payTypes.get(s.getKey()));
            if (!byCity.containsKey(s.getValue()[1])) {
                byCity.put(s.getValue()[1], new ArrayList<Map<String, Object>>());
            }
            byCity.get(s.getValue()[1]).add(shop);
        }
        List<Map<String, Object>> pageData = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byCity.entrySet()) {
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("cityName", e.getKey());
            city.put("shops", e.getValue());
            pageData.add(city);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pageData", pageData);
        return result;
    }

    private Map<String, String> voiceStatus(Account a) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("status", voice.get("status"));
        v.put("cancelOrderStatus", voice.get("cancelOrderStatus"));
        v.put("shopId", voice.containsKey("shopId") ? voice.get("shopId") : a.shopId);
        v.put("shopName", voice.containsKey("shopName") ? voice.get("shopName") : a.shopName);
        v.put("roleName", "店长");
        return v;
    }

    private List<Map<String, Object>> devices(JsonObject body) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (body == null || !body.has("shopIdList")) {
            return result;
        }
        for (JsonElement id : body.getAsJsonArray("shopIdList")) {
            String[] shop = shops.get(id.getAsString());
            if (shop == null) {
                continue;
            }
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("shopId", id.getAsString());
            device.put("shopName", shop[0]);
            device.put("machineToolSn", "SN-" + id.getAsString() + "-01");
            device.put("machineToolType", 1);
            device.put("status", 1);
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("shopId", id.getAsString());
            entity.put("shopName", shop[0]);
            entity.put("deviceList", Collections.singletonList(device));
            result.add(entity);
        }
        return result;
    }

    private List<Map<String, String>> qrCodes(String shopId) {
        List<Map<String, String>> list = new ArrayList<>();
        String[] shop = shopId == null ? null : shops.get(shopId);
        if (shop != null) {
            for (int i = 1; i <= 2; i++) {
                Map<String, String> code = new LinkedHashMap<>();
                code.put("id", shopId + "-Q" + i);
                code.put("qrcodeId", shopId + "-Q" + i);
                code.put("qrcodeName", shop[0] + "收款码" + i);
                code.put("shopId", shopId);
                code.put("payQrCodeUrl", server.url() + "qr/" + shopId + "-Q" + i);
                list.add(code);
            }
        }
        return list;
    }

    // ---- payments ----

    Order order(String clientOrderId) {
        for (Order o : snapshot()) {
            if (o.clientOrderId != null && o.clientOrderId.equals(clientOrderId)) {
                return o;
            }
        }
        return null;
    }

    /** Settles a pending order as paid with the customer's pay type, as their confirmation would. */
    boolean markPaid(String clientOrderId, String payType) {
        Order o = order(clientOrderId);
        if (o == null || !PENDING.equals(o.payStatus)) {
            return false;
        }
        o.payType = payType;
        o.payStatus = PAID;
        return true;
    }

    /** Whether the shop takes the pay type. */
    boolean takes(String shopId, String payType) {
        for (int type : payTypes.containsKey(shopId) ? payTypes.get(shopId) : new int[0]) {
            if (String.valueOf(type).equals(payType)) {
                return true;
            }
        }
        return false;
    }

    private Order newOrder(JsonObject body, Account a, String payType) {
        Order o = new Order();
        o.orderNo = "O" + System.currentTimeMillis() + random.nextInt(1000);
        o.clientOrderId = str(body, "clientOrderId");
        o.shopId = str(body, "shopId") == null || str(body, "shopId").isEmpty() ? a.shopId : str(body, "shopId");
        o.shopName = shops.containsKey(o.shopId) ? shops.get(o.shopId)[0] : a.shopName;
        o.amount = new BigDecimal(str(body, "totalAmount")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        o.payType = payType;
        o.payStatus = PENDING;
        o.orderType = str(body, "orderType") == null ? o.orderType : str(body, "orderType");
        o.account = a.phone;
        orders.add(o);
        return o;
    }

    private Map<String, String> payView(Order o) {
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("orderId", o.orderNo);
        pay.put("orderType", o.orderType);
        pay.put("orderStatus", state(o));
        pay.put("payStatus", o.payStatus);
        pay.put("payType", o.payType);
        pay.put("totalAmount", o.amount);
        pay.put("receiptAmount", o.amount);
        pay.put("discountAmount", "0.00");
        pay.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(o.time));
        if (FAILED.equals(o.payStatus)) {
            pay.put("payStatusDesc", "余额不足");
        }
        return pay;
    }

    /** The payment gateway's rule for a customer's code: ending in 9 fails, in 8 waits for the customer, else pays. */
    static String decide(String authCode) {
        if (authCode == null || authCode.isEmpty()) {
            return FAILED;
        }
        char last = authCode.charAt(authCode.length() - 1);
        return last == '9' ? FAILED : last == '8' ? PENDING : PAID;
    }

    private Object payments(String path, JsonObject body, Account a) {
        switch (path) {
            case "app/pay/getPayQrCode.do": {
                if (str(body, "clientOrderId") == null || str(body, "totalAmount") == null) {
                    return StandInServer.fail("1", "订单信息不全");
                }
                // The pay type is the customer's, known once they pay.
                Order o = newOrder(body, a, "");
                Map<String, String> qr = new LinkedHashMap<>();
                qr.put("payQrCodeUrl", server.url() + "pay/" + o.clientOrderId);
                qr.put("shopId", o.shopId);
                return StandInServer.ok(qr);
            }
            case "app/pay/queryPayStatus.do": {
                Order o = order(str(body, "clientOrderId"));
                return o == null ? StandInServer.fail("1", "订单不存在") : StandInServer.ok(payView(o));
            }
            case "app/pay/scanPay.do": {
                String code = str(body, "authCode");
                String payType = AppUtils.isAliPayCode(code) ? ALIPAY : AppUtils.isWeChatPayCode(code) ? WECHAT
                        : AppUtils.isUnionPayCode(code) ? UNIONPAY : null;
                if (payType == null) {
                    return StandInServer.fail("1", "无效的付款码");
                }
                Order o = newOrder(body, a, payType);
                o.payStatus = decide(code);
                return StandInServer.ok(payView(o));
            }
            case "app/pay/closeOrder.do": {
                Order o = order(str(body, "clientOrderId"));
                if (o == null) {
                    return StandInServer.fail("1", "订单不存在");
                }
                if (PAID.equals(o.payStatus)) {
                    Map<String, Object> reply = StandInServer.fail("2502", "顾客已付款");
                    reply.put("resultObject", payView(o));
                    return reply;
                }
                if (PENDING.equals(o.payStatus)) {
                    o.payStatus = CLOSED;
                }
                return StandInServer.ok(payView(o));
            }
            case "app/shop/queryHuabei.do": {
                Map<String, Object> service = new LinkedHashMap<>();
                List<Map<String, String>> plans = new ArrayList<>();
                // Fee rates as fractions of the amount, as the cashier multiplies by them.
                for (String[] plan : new String[][]{{"3", "0.023"}, {"6", "0.045"}, {"12", "0.075"}}) {
                    Map<String, String> p = new LinkedHashMap<>();
                    p.put("hbfqNum", plan[0]);
                    p.put("feeRate", plan[1]);
                    plans.add(p);
                }
                service.put("HUABEI_AMORTIZE", plans);
                return shops.containsKey(String.valueOf(str(body, "shopId"))) ? StandInServer.ok(service) : StandInServer.fail("1", "门店不存在");
            }
            case "app/shop/setShopPay.do":
                return shops.containsKey(String.valueOf(str(body, "shopId"))) ? StandInServer.ok(null) : StandInServer.fail("1", "门店不存在");
            default:
                return null;
        }
    }
}
