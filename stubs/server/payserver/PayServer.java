/*
 * A small stand-in for the payment server, which can't be had here. It speaks the app's protocol
 * over plain HTTP on 127.0.0.1 (JDK com.sun.net.httpserver) and computes every answer from its
 * in-memory merchants, orders, coupons, registrations and uploads, and from the request.
 *
 * Use: new PayServer(latestVersion, forceUpdate); int port = start(port) (0 = any free port);
 * baseUrl() = "http://127.0.0.1:<port>"; stop(). Set up state with addCoupon(code, percent) and
 * approveRegistration(userName). From a shell: java payserver.PayServer <port> [latestVersion]
 * [force] prints the base URL and serves until killed.
 *
 * Calls: GET /zhifu/index.php?r=appItf/Request&function=NAME&...&sign. The sign must equal
 * SecurityUtil.getRequestSign over every param but r, URL-decoded; else 403 "sign error".
 * Replies are HTTP 200 with {"status":200,"data":...} or {"status":N,"error":"..."}; 202 and 421
 * carry "data". A refused call is status 400 with its reason. Every function except login,
 * register, check_update and the three lists needs user_id and token of a logged-in (or just
 * registered) merchant, else 401 "please log in again". register_update takes them among its own
 * params.
 *
 * Seeds: merchants "merchant01" (id 1, EUR, "Caffe Roma", operator "Anna"), "fxshop01" (id 2,
 * EUR with sepay_fx_currency CNY, "Dragon Gifts", operator "Li"), "pending01" (id 3, EUR,
 * registration "under review"), all with password "pass1234"; coupons "COUPON10" (10 % off) and
 * "COUPON50" (50 % off); no orders. Currencies with their rate to CNY: EUR 7.8, USD 7.2,
 * GBP 9.1, CHF 8.1, CNY 1. Countries 1 Italy .. 5 China; MCC codes 5411, 5812, 5999, 7011.
 *
 * Rules:
 * - login (username, password encoded): wrong name or password -> error; registration not
 *   approved -> 421 {registration_status}; else a new random token and
 *   {user_id, token, currency, sepay_fx_currency}.
 * - user_account: {id, login_name, user, name, email, address, currency (the one the app charges
 *   in: sepay_fx_currency if set), ali_money, wechat_money, cmpay_money}: the sums of paid ("0")
 *   and refunded ("3") orders less their refunds; Alipay takes deal types 0 and 2, WeChat 1;
 *   cmpay stays 0.00.
 * - check_update: has_new_version 0 when latestVersion is above the request's "version" ("V1.0"),
 *   else 1; version, file_size, update_inf, download_url (/download/v2pay.apk), update_tag "1"
 *   when forced else "0".
 * - modify_password (old_password, new_password, both encoded): the old one must match.
 * - pay (type 0 Alipay / 1 WeChat, currency, money, code, coupon_trans_id): code must be 16 to 24
 *   digits, money above 0, currency known; a coupon_trans_id must come from this merchant's coupon
 *   call and its coupon be unused: it is used up. Up to 100.00 the order is paid ("0") and the
 *   answer is the RsPayModel fields; above 100.00 the customer must confirm: the order stays
 *   pending ("4") and the answer is 202 {order_id}.
 * - reverse (order_id): a pending order becomes cancelled ("5"); any other is refused.
 * - coupon (currency, money, code): an unused known code gives {price: money less its discount,
 *   coupon_trans_id}; unknown or used codes are refused.
 * - precreate (currency, amount, type 0/1): a pending QR order (deal_type 2 for Alipay, 1 for
 *   WeChat); {trade_no, pic_url = /qr/<trade_no>.png}, a QR code of the customer's confirm link.
 * - get_order_detail (order_id): the merchant's order with refund_money and refund_list; unknown
 *   order -> error.
 * - order_list1 (last_id, page_size, begin_time, end_time): {order_list}, newest first, page_size
 *   rows after the row whose id is last_id ("" = from the newest), only those with begin_time <=
 *   deal_time < end_time when given (China time, URL-encoded by the app).
 * - cancel (order_id): a paid order without refunds becomes closed ("2"); refund (order_id,
 *   currency, money, refund_reason): a paid or refunded order in that currency, at most what is
 *   left; adds to refund_list, status "3", refund_type "1" (part) or "2" (all; "0" = none).
 *   Both answer {order_id, deal_status, refund_money (refunded so far)}.
 * - register (username of 6 or more chars, password encoded, name, email, address, country,
 *   currency, mcc): a taken name is refused; the merchant waits for approval ("under review",
 *   login gives 421) and gets a token: answers like login. get_register_info: {username, name,
 *   email, address, country, currency, mcc, registration_status}. register_update (user_id, token
 *   and any of name, email, address, country, currency, mcc): changes them, answers like login.
 * - country_list: [{country_id, country_name}]; currency_list: ["EUR", ...]; mcc_code_list:
 *   [{mci, mcn}].
 * Other paths: POST /zhifu/?r=site/uploadMate (multipart, parts "img", not signed) stores each file
 * and answers {urls: [<base>/upload/<n>.png, ...]}; GET /upload/<n>.png serves one back;
 * GET /qr/<order_id>.png; GET /download/v2pay.apk; the customer's side: GET
 * /customer/confirm?order_id=X pays a pending order, GET /customer/decline?order_id=X fails it.
 */
package payserver;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talberio.v2pay.util.security.SecurityUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PayServer {

    private static final BigDecimal CONFIRM_LIMIT = new BigDecimal("100.00");
    private static final String PENDING = "under review";
    private static final String APPROVED = "approved";
    private static final Set<String> OPEN_FUNCTIONS = new HashSet<>(Arrays.asList(
            "login", "register", "check_update", "country_list", "currency_list", "mcc_code_list"));

    private final String mLatestVersion;
    private final boolean mForceUpdate;
    private final byte[] mApk;
    private final Gson mGson = new Gson();
    private final Map<String, Merchant> mMerchants = new LinkedHashMap<>();
    private final List<Order> mOrders = new ArrayList<>();
    private final Map<String, BigDecimal> mCoupons = new HashMap<>();
    private final Set<String> mUsedCoupons = new HashSet<>();
    private final Map<String, String[]> mCouponTrans = new HashMap<>();
    private final List<byte[]> mUploads = new ArrayList<>();
    private final Map<String, BigDecimal> mRates = new LinkedHashMap<>();
    private final List<Map<String, Object>> mCountries = new ArrayList<>();
    private final List<Map<String, Object>> mMccCodes = new ArrayList<>();
    private int mNextId = 1;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    private static class Merchant {
        String id, userName, password, name, user, currency, fxCurrency, email, address, country,
                mcc, status, token;
    }

    private static class Order {
        String id, orderId, merchantId, currency, status, time, transId, account, errorDesc;
        String refundType = "0";
        int type;
        BigDecimal money, refunded = BigDecimal.ZERO;
        List<Map<String, Object>> refunds = new ArrayList<>();
    }

    /** A call that the rules refuse; its message is the error text. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    public PayServer(String latestVersion, boolean forceUpdate) {
        mLatestVersion = latestVersion;
        mForceUpdate = forceUpdate;
        StringBuilder apk = new StringBuilder();
        while (apk.length() < 2048) {
            apk.append("v2pay update package, version ").append(latestVersion).append('\n');
        }
        mApk = apk.toString().getBytes(StandardCharsets.UTF_8);
        String password = SecurityUtil.encodePassword("pass1234");
        addMerchant("merchant01", password, "Caffe Roma", "Anna", "EUR", null, APPROVED);
        addMerchant("fxshop01", password, "Dragon Gifts", "Li", "EUR", "CNY", APPROVED);
        addMerchant("pending01", password, "New Shop", "Marco", "EUR", null, PENDING);
        addCoupon("COUPON10", 10);
        addCoupon("COUPON50", 50);
        String[] rates = {"EUR", "7.8", "USD", "7.2", "GBP", "9.1", "CHF", "8.1", "CNY", "1"};
        for (int i = 0; i < rates.length; i += 2) {
            mRates.put(rates[i], new BigDecimal(rates[i + 1]));
        }
        String[] countries = {"Italy", "Germany", "France", "Spain", "China"};
        for (int i = 0; i < countries.length; i++) {
            mCountries.add(map("country_id", i + 1, "country_name", countries[i]));
        }
        Object[] mcc = {5411, "Grocery Stores, Supermarkets", 5812, "Eating Places, Restaurants",
                5999, "Miscellaneous Retail Stores", 7011, "Hotels, Motels, Resorts"};
        for (int i = 0; i < mcc.length; i += 2) {
            mMccCodes.add(map("mci", mcc[i], "mcn", mcc[i + 1]));
        }
    }

    public static void main(String[] args) throws Exception {
        PayServer server = new PayServer(args.length > 1 ? args[1] : "1.0",
                args.length > 2 && Boolean.parseBoolean(args[2]));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Adds (or replaces) an unused coupon that takes discountPercent off the amount. */
    public synchronized void addCoupon(String code, int discountPercent) {
        mCoupons.put(code, new BigDecimal(discountPercent));
        mUsedCoupons.remove(code);
    }

    /** Approves a waiting registration, so the merchant can log in. */
    public synchronized void approveRegistration(String userName) {
        mMerchants.get(userName).status = APPROVED;
    }

    private Merchant addMerchant(String userName, String encodedPassword, String name, String user,
                                 String currency, String fxCurrency, String status) {
        Merchant m = new Merchant();
        m.id = String.valueOf(mNextId++);
        m.userName = userName;
        m.password = encodedPassword;
        m.name = name;
        m.user = user;
        m.currency = currency;
        m.fxCurrency = fxCurrency;
        m.status = status;
        mMerchants.put(userName, m);
        return m;
    }

    /*********************************** HTTP ***********************************/

    private void handle(HttpExchange ex) throws IOException {
        try {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Object[] reply;
            try {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        parseQuery(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders().getFirst("Content-Type"), body.toByteArray());
            } catch (Exception e) {
                reply = new Object[]{500, "text/plain; charset=utf-8", String.valueOf(e)};
            }
            byte[] out = reply[2] instanceof byte[] ? (byte[]) reply[2]
                    : ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
            ex.sendResponseHeaders((Integer) reply[0], out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    /** Answers one request as {HTTP code, content type, body (String or byte[])}. */
    private synchronized Object[] route(String method, String path, Map<String, String> raw,
                                        String contentType, byte[] body) throws Exception {
        String json = "application/json; charset=utf-8";
        String html = "text/html; charset=utf-8";
        if (path.equals("/zhifu/index.php") && "appItf/Request".equals(raw.get("r"))) {
            return new Object[]{200, json, api(raw)};
        }
        if (path.equals("/zhifu/") && "site/uploadMate".equals(raw.get("r")) && method.equals("POST")) {
            return new Object[]{200, json, upload(contentType, body)};
        }
        if (path.equals("/download/v2pay.apk")) {
            return new Object[]{200, "application/vnd.android.package-archive", mApk};
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        if (path.startsWith("/upload/") && name.matches("\\d+") && Integer.parseInt(name) < mUploads.size()) {
            return new Object[]{200, "image/png", mUploads.get(Integer.parseInt(name))};
        }
        Order order = findOrder(path.startsWith("/qr/") ? name : decode(raw.get("order_id")));
        if (path.startsWith("/qr/") && order != null) {
            BitMatrix matrix = new QRCodeWriter().encode(payLink(order), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Object[]{200, "image/png", png.toByteArray()};
        }
        boolean confirm = path.equals("/customer/confirm");
        if ((confirm || path.equals("/customer/decline")) && order != null) {
            if (!order.status.equals("4")) {
                return new Object[]{409, html, page("Order " + order.orderId + " is not waiting for payment.")};
            }
            if (confirm) {
                markPaid(order);
                return new Object[]{200, html, page("Order " + order.orderId + " is paid: "
                        + amount(order.money) + " " + order.currency + ".")};
            }
            order.status = "1";
            order.errorDesc = "declined by the customer";
            return new Object[]{200, html, page("Order " + order.orderId + " was declined.")};
        }
        return new Object[]{404, html, page("Not found.")};
    }

    private static String page(String text) {
        return "<html><body><p>" + text + "</p></body></html>";
    }

    private String payLink(Order order) {
        return baseUrl() + "/customer/confirm?order_id=" + order.orderId;
    }

    /** Splits a raw query into its undecoded values. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /** URL-decodes a value; null stays null. */
    private static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Stores each multipart part named "img" and answers where each one is served. */
    private String upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error(400, "multipart form expected");
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"img\"")) {
                mUploads.add(Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                urls.add(baseUrl() + "/upload/" + (mUploads.size() - 1) + ".png");
            }
            start = next;
        }
        return ok(map("urls", urls));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /*********************************** API ***********************************/

    private String api(Map<String, String> raw) {
        Map<String, String> params = new HashMap<>(raw);
        params.remove("r");
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            p.put(e.getKey(), decode(e.getValue()));
        }
        String sign = params.get("sign");
        if (sign == null || !sign.equals(SecurityUtil.getRequestSign(p))) {
            return error(403, "sign error");
        }
        String function = String.valueOf(p.get("function"));
        Merchant m = null;
        if (!OPEN_FUNCTIONS.contains(function)) {
            for (Merchant candidate : mMerchants.values()) {
                if (candidate.id.equals(p.get("user_id")) && candidate.token != null
                        && candidate.token.equals(p.get("token"))) {
                    m = candidate;
                }
            }
            if (m == null) {
                return error(401, "please log in again");
            }
        }
        try {
            switch (function) {
                case "login": return login(p);
                case "register": return register(p);
                case "check_update": return checkUpdate(p);
                case "country_list": return ok(mCountries);
                case "currency_list": return ok(new ArrayList<>(mRates.keySet()));
                case "mcc_code_list": return ok(mMccCodes);
                case "user_account": return userAccount(m);
                case "modify_password": return modifyPassword(m, p);
                case "pay": return pay(m, p);
                case "reverse": return reverse(m, p);
                case "coupon": return coupon(m, p);
                case "precreate": return precreate(m, p);
                case "get_order_detail": return ok(detail(order(m, p)));
                case "order_list1": return orderList(m, p);
                case "cancel": return cancel(m, p);
                case "refund": return refund(m, p);
                case "get_register_info": return ok(map("username", m.userName, "name", m.name,
                        "email", m.email, "address", m.address, "country", m.country,
                        "currency", m.currency, "mcc", m.mcc, "registration_status", m.status));
                case "register_update": return registerUpdate(m, p);
                default: return error(404, "unknown function " + function);
            }
        } catch (Refusal r) {
            return error(400, r.getMessage());
        }
    }

    private String login(Map<String, String> p) {
        Merchant m = mMerchants.get(p.get("username"));
        if (m == null || !m.password.equals(p.get("password"))) {
            return error(400, "wrong user name or password");
        }
        if (!APPROVED.equals(m.status)) {
            return reply(421, "data", map("registration_status", m.status));
        }
        m.token = UUID.randomUUID().toString().replace("-", "");
        return loginData(m);
    }

    private String loginData(Merchant m) {
        return ok(map("user_id", m.id, "token", m.token, "currency", m.currency,
                "sepay_fx_currency", m.fxCurrency == null ? "" : m.fxCurrency));
    }

    private String register(Map<String, String> p) {
        String userName = p.get("username");
        if (userName == null || userName.length() < 6 || empty(p.get("password"))) {
            throw new Refusal("user name (6 or more characters) and password are needed");
        }
        if (mMerchants.containsKey(userName)) {
            throw new Refusal("user name is taken");
        }
        Merchant m = addMerchant(userName, p.get("password"), p.get("name"), p.get("name"),
                empty(p.get("currency")) ? "EUR" : p.get("currency"), null, PENDING);
        m.token = UUID.randomUUID().toString().replace("-", "");
        return registerUpdate(m, p);
    }

    private String registerUpdate(Merchant m, Map<String, String> p) {
        if (p.get("name") != null) m.name = p.get("name");
        if (p.get("email") != null) m.email = p.get("email");
        if (p.get("address") != null) m.address = p.get("address");
        if (p.get("country") != null) m.country = p.get("country");
        if (p.get("currency") != null) m.currency = p.get("currency");
        if (p.get("mcc") != null) m.mcc = p.get("mcc");
        return loginData(m);
    }

    private String checkUpdate(Map<String, String> p) {
        boolean newer = compareVersions(mLatestVersion, String.valueOf(p.get("version"))) > 0;
        String info = "<p>Version " + mLatestVersion + " is available.</p>"
                + (mForceUpdate ? "<p>This update is required.</p>" : "");
        return ok(map("has_new_version", newer ? 0 : 1, "version", mLatestVersion,
                "file_size", String.format(Locale.US, "%.2fKB", mApk.length / 1024.0),
                "update_inf", info, "download_url", baseUrl() + "/download/v2pay.apk",
                "update_tag", mForceUpdate ? "1" : "0"));
    }

    /** Compares dotted versions number by number, ignoring a leading "V". */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^[^0-9]*", "").split("\\.");
        String[] y = b.replaceAll("^[^0-9]*", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private String userAccount(Merchant m) {
        BigDecimal ali = BigDecimal.ZERO;
        BigDecimal wechat = BigDecimal.ZERO;
        for (Order o : mOrders) {
            if (o.merchantId.equals(m.id) && (o.status.equals("0") || o.status.equals("3"))) {
                BigDecimal net = o.money.subtract(o.refunded);
                if (o.type == 1) {
                    wechat = wechat.add(net);
                } else {
                    ali = ali.add(net);
                }
            }
        }
        return ok(map("id", m.id, "login_name", m.userName, "user", m.user, "name", m.name,
                "email", m.email, "address", m.address, "currency", m.fxCurrency != null ? m.fxCurrency : m.currency,
                "ali_money", amount(ali), "wechat_money", amount(wechat), "cmpay_money", "0.00"));
    }

    private String modifyPassword(Merchant m, Map<String, String> p) {
        if (!m.password.equals(p.get("old_password"))) {
            throw new Refusal("the old password is wrong");
        }
        if (empty(p.get("new_password"))) {
            throw new Refusal("a new password is needed");
        }
        m.password = p.get("new_password");
        return ok(map());
    }

    private String pay(Merchant m, Map<String, String> p) {
        String code = String.valueOf(p.get("code"));
        if (!code.matches("\\d{16,24}")) {
            throw new Refusal("invalid payment code");
        }
        Order o = newOrder(m, p.get("type"), p.get("currency"), p.get("money"));
        String transId = p.get("coupon_trans_id");
        if (!empty(transId)) {
            String[] issued = mCouponTrans.get(transId);
            if (issued == null || !issued[1].equals(m.id) || mUsedCoupons.contains(issued[0])) {
                throw new Refusal("the coupon is unknown or already used");
            }
            mUsedCoupons.add(issued[0]);
        }
        o.account = "****" + code.substring(code.length() - 4);
        mOrders.add(o);
        if (o.money.compareTo(CONFIRM_LIMIT) > 0) {
            return reply(202, "data", map("order_id", o.orderId));
        }
        markPaid(o);
        return ok(map("order_id", o.orderId, "alipay_trans_id", o.transId, "alipay_account", o.account,
                "deal_type", o.type, "deal_money", amount(o.money), "currency", o.currency,
                "deal_time", o.time, "exchange_rate", mRates.get(o.currency).toPlainString(),
                "amount_eur", amountEur(o)));
    }

    private Order newOrder(Merchant m, String type, String currency, String money) {
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new Refusal("unknown payment type");
        }
        if (!mRates.containsKey(currency)) {
            throw new Refusal("unsupported currency");
        }
        Order o = new Order();
        o.money = money(money);
        o.id = String.valueOf(mNextId++);
        o.orderId = chinaTime("yyyyMMddHHmmss") + String.format(Locale.US, "%04d", mNextId % 10000);
        o.merchantId = m.id;
        o.type = Integer.parseInt(type);
        o.currency = currency;
        o.status = "4";
        o.time = chinaTime("yyyy-MM-dd HH:mm:ss");
        return o;
    }

    private void markPaid(Order o) {
        o.status = "0";
        o.transId = (o.type == 1 ? "4200" : "2088") + o.orderId;
    }

    private String reverse(Merchant m, Map<String, String> p) {
        Order o = order(m, p);
        if (!o.status.equals("4")) {
            throw new Refusal("only a payment in progress can be cancelled");
        }
        o.status = "5";
        return ok(map("order_id", o.orderId, "deal_status", o.status));
    }

    private String coupon(Merchant m, Map<String, String> p) {
        BigDecimal money = money(p.get("money"));
        String code = p.get("code");
        BigDecimal discount = mCoupons.get(code);
        if (discount == null || mUsedCoupons.contains(code)) {
            throw new Refusal("the coupon is unknown or already used");
        }
        String transId = "CP" + (mNextId++);
        mCouponTrans.put(transId, new String[]{code, m.id});
        BigDecimal price = money.multiply(new BigDecimal(100).subtract(discount)).divide(new BigDecimal(100));
        return ok(map("price", amount(price), "coupon_trans_id", transId));
    }

    private String precreate(Merchant m, Map<String, String> p) {
        Order o = newOrder(m, p.get("type"), p.get("currency"), p.get("amount"));
        o.type = o.type == 0 ? 2 : 1;
        mOrders.add(o);
        return ok(map("trade_no", o.orderId, "pic_url", baseUrl() + "/qr/" + o.orderId + ".png"));
    }

    private String orderList(Merchant m, Map<String, String> p) {
        String lastId = p.get("last_id");
        String begin = dateParam(p.get("begin_time"));
        String end = dateParam(p.get("end_time"));
        int size = p.get("page_size") != null && p.get("page_size").matches("\\d+")
                ? Integer.parseInt(p.get("page_size")) : 10;
        boolean started = empty(lastId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = mOrders.size() - 1; i >= 0 && rows.size() < size; i--) {
            Order o = mOrders.get(i);
            if (started && o.merchantId.equals(m.id) && (begin == null || o.time.compareTo(begin) >= 0)
                    && (end == null || o.time.compareTo(end) < 0)) {
                rows.add(row(o));
            }
            started |= o.id.equals(lastId);
        }
        return ok(map("order_list", rows));
    }

    /** A date bound as the app sends it: URL-encoded once more, "+" for space. */
    private static String dateParam(String value) {
        try {
            return empty(value) ? null : URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            throw new Refusal("invalid date " + value);
        }
    }

    private String cancel(Merchant m, Map<String, String> p) {
        Order o = order(m, p);
        if (!o.status.equals("0") || o.refunded.signum() != 0) {
            throw new Refusal("only a paid order without refunds can be cancelled");
        }
        o.status = "2";
        return ok(map("order_id", o.orderId, "deal_status", o.status, "refund_money", amount(o.refunded)));
    }

    private String refund(Merchant m, Map<String, String> p) {
        Order o = order(m, p);
        BigDecimal money = money(p.get("money"));
        BigDecimal left = o.money.subtract(o.refunded);
        if (!o.status.equals("0") && !o.status.equals("3")) {
            throw new Refusal("only a paid order can be refunded");
        }
        if (!empty(p.get("currency")) && !o.currency.equals(p.get("currency"))) {
            throw new Refusal("the order is in " + o.currency);
        }
        if (money.compareTo(left) > 0) {
            throw new Refusal("at most " + amount(left) + " " + o.currency + " can be refunded");
        }
        o.refunded = o.refunded.add(money);
        o.refunds.add(map("refund_money", amount(money), "refund_time", chinaTime("yyyy-MM-dd HH:mm:ss"),
                "exchange_rate", mRates.get(o.currency).toPlainString()));
        o.status = "3";
        o.refundType = o.refunded.compareTo(o.money) < 0 ? "1" : "2";
        return ok(map("order_id", o.orderId, "deal_status", o.status, "refund_money", amount(o.refunded)));
    }

    /*********************************** helpers ***********************************/

    private Order findOrder(String orderId) {
        for (Order o : mOrders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private Order order(Merchant m, Map<String, String> p) {
        Order o = findOrder(p.get("order_id"));
        if (o == null || !o.merchantId.equals(m.id)) {
            throw new Refusal("order not found");
        }
        return o;
    }

    private Map<String, Object> row(Order o) {
        return map("id", o.id, "order_id", o.orderId, "deal_type", o.type, "deal_money", amount(o.money),
                "currency", o.currency, "deal_status", o.status, "deal_time", o.time,
                "refund_type", o.refundType, "user", merchantById(o.merchantId).user);
    }

    private Map<String, Object> detail(Order o) {
        Map<String, Object> d = row(o);
        d.putAll(map("exchange_rate", mRates.get(o.currency).toPlainString(), "alipay_trans_id", o.transId,
                "alipay_account", o.account, "error_desc", o.errorDesc, "amount_eur", amountEur(o),
                "refund_money", o.refunded, "refund_list", o.refunds));
        return d;
    }

    private Merchant merchantById(String id) {
        for (Merchant m : mMerchants.values()) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    private String amountEur(Order o) {
        return amount(o.money.multiply(mRates.get(o.currency)).divide(mRates.get("EUR"), 2, RoundingMode.HALF_UP));
    }

    private static BigDecimal money(String value) {
        try {
            BigDecimal money = new BigDecimal(value);
            if (money.signum() > 0) {
                return money;
            }
        } catch (Exception e) {
            // refused below
        }
        throw new Refusal("invalid amount");
    }

    private static String amount(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String chinaTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return format.format(new Date());
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String ok(Object data) {
        return reply(200, "data", data);
    }

    private String error(int status, String text) {
        return reply(status, "error", text);
    }

    private String reply(int status, String key, Object value) {
        return mGson.toJson(map("status", status, key, value));
    }
}
