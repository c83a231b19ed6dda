/*
 * Part of the stand-in for the app's server (see BackendServer): everything the server knows,
 * kept in memory. It is seeded from stubs/backend/seed.json (config, parkings, cars, coupons,
 * articles, messages, a demo user) and changed only by the requests and the server's Java API.
 * It also builds the JSON shapes the app's models read (User, Car, OrderInfo, OpenCar, ...) and
 * prices a rental from the car's rent types and the times asked.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {

    /**
     * rent types 1 hour, 2 day, 3 week, 4 month, 5 year: the length of one unit, as the app's order
     * and renewal screens count it; a month is a calendar month (see addUnits), so it has none here
     */
    static final long[] UNIT = {0, J.HOUR, J.DAY, 7 * J.DAY, 0, 365 * J.DAY};
    static final String[] UNIT_NAME = {"", "小时", "天", "周", "月", "年"};
    /** an unpaid order stays payable this long */
    static final long PAY_WINDOW = 15 * 60 * 1000L;

    /** 用户 */
    static class Account {
        String id, phone = "", token = "", loginPassword = "", payPassword = "", openid = "";
        String username = "", photo = "", recommend = "", fullname = "", identityNo = "", identityType = "1";
        /** "" not verified, "2" under review, "1" verified, "0" refused */
        String identityStatus = "";
        String frontImg = "", reverseImg = "", handImg = "", licenseImg = "";
        String frontStatus = "", reverseStatus = "", handStatus = "", licenseStatus = "";
        double balance, gift, deposit, postpaid;
        /** "0" not paid, "1" paid, "2" being refunded */
        String depositStatus = "0";
        int points;
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> transactions = new ArrayList<>();
        final List<JsonObject> pointLogs = new ArrayList<>();
        final List<JsonObject> deposits = new ArrayList<>();
        final List<JsonObject> titles = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> invoices = new ArrayList<>();
        final List<JsonObject> postpaidItems = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Set<String> read = new HashSet<>();
        final Set<String> deleted = new HashSet<>();
        JsonObject lastRefund;
        long lastShare;
    }

    static class Car {
        final JsonObject seed;
        final String id;
        String parkingId;
        double lat, lon;
        /** "1" open, "2" closed */
        String door = "2";
        /** "1" running, "2" off */
        String engine = "2";

        Car(JsonObject seed) {
            this.seed = seed;
            this.id = J.str(seed, "car_id");
            this.parkingId = J.str(seed, "parking");
        }

        /** the price of one unit of a rent type, or null when the car is not let that way */
        String price(int type) {
            JsonObject prices = seed.getAsJsonObject("prices");
            return prices.has("" + type) ? prices.get("" + type).getAsString() : null;
        }

        int firstType() {
            for (int t = 1; t <= 5; t++) {
                if (price(t) != null) {
                    return t;
                }
            }
            return 2;
        }
    }

    /**
     * 订单. Status: 0 unpaid, 1 expired, 2 payment failed, 3 cancelled, 4 paid and waiting for
     * pick-up, 5 in use, 6 returned, 7 pick-up failed, 8 return under review.
     */
    static class Order {
        String id, userId, carId, status = "0";
        int rentType;
        long start, end, created, pickedAt, returnedAt;
        boolean deliver, takeback, driving, reduction;
        String deliverAddress = "", backAddress = "", backParkId = "";
        Quote quote;
        double extra;
        final JsonArray extraItems = new JsonArray();
        JsonObject coupon;
        JsonObject invoice = new JsonObject();
        final JsonArray illegal = new JsonArray();
        final String[] photos = {"", "", "", ""};
        JsonObject expense;
        String payType = "";
        /** the inspection list submitted at pick-up (ADDCARCHECKITEMS, JSON) */
        String checkItems = "";
    }

    /** Something to pay: an order, a renewal, a top-up, the deposit or arrears. */
    static class Pay {
        String id, kind, userId, payType = "";
        double amount, give;
        String orderId;
        long newEnd;
        Quote quote;
        boolean paid;
        long created;
    }

    /** The price of a rental. */
    static class Quote {
        int units;
        String unitPrice = "0";
        double rental, deliverFee, getFee, driveFee, reductionFee, couponMoney, pointsMoney, total;
        int points, couponCount;
        JsonObject coupon;
        final JsonArray statement = new JsonArray();
    }

    private final File seedFile;
    JsonObject seed;
    /** what the app reads as config (CONFIG) */
    JsonObject config;
    /** the server's own settings: fees, texts, versions */
    JsonObject rules;
    final Map<String, JsonObject> parkings = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Pay> pays = new LinkedHashMap<>();
    final Map<String, JsonObject> giftcards = new HashMap<>();
    final Map<String, JsonObject> couponTemplates = new HashMap<>();
    final Map<String, String> lastPrepay = new HashMap<>();
    final File filesDir;
    String baseUrl = "";
    private int seq = 1000;

    State(File seedFile, File filesDir) throws IOException {
        this.filesDir = filesDir;
        this.seedFile = seedFile;
        load();
    }

    /** (Re)loads the seed: everything done since is forgotten. */
    synchronized void load() throws IOException {
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(parkings, cars, accounts, captchas, orders, pays, giftcards,
                couponTemplates, lastPrepay)) {
            m.clear();
        }
        seq = 1000;
        lastCaller = null;
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        rules = seed.getAsJsonObject("rules");
        for (JsonElement e : seed.getAsJsonArray("parkings")) {
            parkings.put(J.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cars")) {
            Car car = new Car(e.getAsJsonObject());
            JsonObject p = parkings.get(car.parkingId);
            car.lat = J.num(p, "lat");
            car.lon = J.num(p, "lon");
            cars.put(car.id, car);
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            couponTemplates.put(J.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("giftcards")) {
            giftcards.put(J.str(e.getAsJsonObject(), "cards_no"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            seedUser(e.getAsJsonObject());
        }
    }

    private void seedUser(JsonObject u) {
        Account a = newAccount(J.str(u, "phone"));
        a.loginPassword = J.str(u, "loginPassword");
        a.payPassword = J.str(u, "payPassword");
        a.fullname = J.str(u, "fullname");
        a.identityNo = J.str(u, "identityNo");
        if (u.get("verified").getAsBoolean()) {
            a.identityStatus = a.frontStatus = a.reverseStatus = a.handStatus = a.licenseStatus = "1";
            // the ID card photos on file (OrderDetails checks them before an order); no licence photo yet
            a.frontImg = file(J.str(u, "idcardFront"));
            a.reverseImg = file(J.str(u, "idcardBack"));
        }
        if (u.get("depositPaid").getAsBoolean()) {
            a.deposit = J.num(config, "Deposit");
            a.depositStatus = "1";
            addDeposit(a, a.deposit, "余额支付", now() - 30 * J.DAY, now() - 30 * J.DAY);
        }
        a.balance = J.num(u, "balance");
        a.points = (int) J.num(u, "points");
        for (JsonElement c : u.getAsJsonArray("orders")) {
            JsonObject s = c.getAsJsonObject();
            Car car = cars.get(J.str(s, "car_id"));
            Order o = new Order();
            o.id = nextId("");
            o.userId = a.id;
            o.carId = car.id;
            o.rentType = (int) J.num(s, "rentid_type");
            o.start = now() - (long) J.num(s, "daysAgo") * J.DAY;
            o.end = addUnits(o.start, o.rentType, (int) J.num(s, "units"));
            o.created = o.start - J.HOUR;
            o.pickedAt = o.start;
            o.returnedAt = o.end;
            o.quote = quote(car, o.rentType, o.start, o.end, false, false, false, false, a, null, 0);
            o.status = "6";
            o.payType = "余额支付";
            o.deliverAddress = o.backAddress = J.str(parkings.get(car.parkingId), "address");
            for (JsonElement i : s.getAsJsonArray("illegal")) {
                JsonObject ill = i.getAsJsonObject().deepCopy();
                ill.addProperty("time", "" + (o.start + J.DAY));
                o.illegal.add(ill);
            }
            orders.put(o.id, o);
            JsonObject earned = pointLog(o, "租车奖励", (int) o.quote.total);
            earned.addProperty("at", o.returnedAt);
            a.pointLogs.add(earned);
        }
        for (JsonElement c : u.getAsJsonArray("coupons")) {
            giveCoupon(a, c.getAsString());
        }
    }

    /** The address of a file the server serves (an upload or one of stubs/backend/files), or "" for none. */
    String file(String name) {
        return name.isEmpty() ? "" : baseUrl + "files/" + name;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The end of so many units of a rent type from start: a month adds a calendar month, as the app does. */
    static long addUnits(long start, int type, int units) {
        type = Math.max(1, Math.min(5, type));
        if (type != 4) {
            return start + units * UNIT[type];
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.MONTH, units);
        return c.getTimeInMillis();
    }

    /** How many units of a rent type it takes from start to end (at least one). */
    static int units(int type, long start, long end) {
        type = Math.max(1, Math.min(5, type));
        if (type != 4) {
            return (int) Math.max(1, (end - start + UNIT[type] - 1) / UNIT[type]);
        }
        int n = 1;
        while (addUnits(start, type, n) < end) {
            n++;
        }
        return n;
    }

    String nextId(String prefix) {
        return prefix + (++seq) + String.format("%04d", (int) (now() % 10000));
    }

    Account newAccount(String phone) {
        Account a = new Account();
        a.id = "" + (10000 + accounts.size() + 1);
        a.phone = phone;
        a.username = phone;
        accounts.put(a.id, a);
        return a;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The caller: the userid the tasks and models send (under several spellings), else the token header. */
    Account caller(Req r) {
        String id = r.get("userid");
        if (id != null && accounts.containsKey(id)) {
            return lastCaller = accounts.get(id);
        }
        if (r.token != null && !r.token.isEmpty()) {
            for (Account a : accounts.values()) {
                if (r.token.equals(a.token)) {
                    return lastCaller = a;
                }
            }
        }
        return null;
    }

    /**
     * The user the app last named (the one client's session): GETCARPRICES names none, yet its coupon
     * count, coupon and points are the user's.
     */
    Account lastCaller;

    JsonObject giveCoupon(Account a, String templateId) {
        JsonObject t = couponTemplates.get(templateId);
        long start = now();
        JsonObject c = J.obj("id", nextId("Q"), "coupontype", (int) J.num(t, "coupontype"), "price", J.str(t, "price"),
                "starttime", J.time(start).substring(0, 10), "endtime", J.time(start + (long) J.num(t, "days") * J.DAY).substring(0, 10),
                "state", "1", "note", J.str(t, "note"), "enabled", "1", "min", J.num(t, "min"),
                "expires", start + (long) J.num(t, "days") * J.DAY);
        a.coupons.add(c);
        return c;
    }

    /** Coupons the user can still use; with a rental fee given, only those that fit it are enabled. */
    JsonArray couponList(Account a, double rentalfee) {
        JsonArray list = new JsonArray();
        for (JsonObject c : a.coupons) {
            if ("1".equals(J.str(c, "state")) && J.num(c, "expires") < now()) {
                c.addProperty("state", "3");
            }
            boolean usable = "1".equals(J.str(c, "state")) && (rentalfee <= 0 || rentalfee >= J.num(c, "min"));
            c.addProperty("enabled", usable ? "1" : "0");
            list.add(c);
        }
        return list;
    }

    JsonObject findCoupon(Account a, String id) {
        for (JsonObject c : a.coupons) {
            if (J.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    void transaction(Account a, String content, double amount, String type, String note) {
        a.transactions.add(0, J.obj("content", content, "amount", (amount >= 0 ? "+" : "") + J.money(amount),
                "time", J.time(now()), "type", type, "note", note, "at", now()));
    }

    void message(Account a, String title, String text) {
        a.messages.add(J.obj("Id", nextId("M"), "Title", title, "Summary", text, "Description", text,
                "SummaryType", "1", "at", now()));
    }

    /** Lazily expires unpaid orders whose pay window has passed. */
    void refresh() {
        for (Order o : orders.values()) {
            if ("0".equals(o.status) && o.created + PAY_WINDOW < now()) {
                o.status = "1";
            }
        }
    }

    List<Order> ordersOf(Account a) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(a.id)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** the user's unfinished order (unpaid, waiting, in use or being checked), or null */
    Order activeOrder(Account a) {
        for (Order o : ordersOf(a)) {
            if ("0".equals(o.status) || "4".equals(o.status) || "5".equals(o.status) || "8".equals(o.status)) {
                return o;
            }
        }
        return null;
    }

    /** the order holding a car, or null when it can be rented */
    Order holder(Car car) {
        for (Order o : orders.values()) {
            if (o.carId.equals(car.id) && ("0".equals(o.status) || "4".equals(o.status) || "5".equals(o.status))) {
                return o;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- pricing

    Quote quote(Car car, int type, long start, long end, boolean deliver, boolean takeback, boolean driving,
                boolean reduction, Account a, String couponId, int points) {
        Quote q = new Quote();
        String price = car.price(type);
        q.unitPrice = price == null ? "0" : price;
        q.units = units(type, start, end);
        q.rental = J.round2(q.units * Double.parseDouble(q.unitPrice));
        long days = Math.max(1, (end - start + J.DAY - 1) / J.DAY);
        q.statement.add(item("租金", q.units + UNIT_NAME[type], q.rental, true));
        if (deliver) {
            q.deliverFee = J.num(rules, "sendcarfee");
            q.statement.add(item("送车上门", "1次", q.deliverFee, true));
        }
        if (takeback) {
            q.getFee = J.num(rules, "getcarfee");
            q.statement.add(item("上门取车", "1次", q.getFee, true));
        }
        if (driving) {
            q.driveFee = days * J.num(rules, "paydrivefree");
            q.statement.add(item("代驾服务", days + "天", q.driveFee, true));
        }
        if (reduction) {
            q.reductionFee = days * J.num(rules, "reductionfee");
            q.statement.add(item("不计免赔", days + "天", q.reductionFee, true));
        }
        if (a != null) {
            for (JsonElement c : couponList(a, q.rental)) {
                if ("1".equals(J.str(c.getAsJsonObject(), "enabled"))) {
                    q.couponCount++;
                }
            }
            JsonObject c = couponId == null ? null : findCoupon(a, couponId);
            if (c != null && "1".equals(J.str(c, "enabled"))) {
                q.coupon = c;
                q.couponMoney = J.num(c, "coupontype") == 1
                        ? J.round2(q.rental * (1 - J.num(c, "price") / 10)) : Math.min(q.rental, J.num(c, "price"));
                q.statement.add(item("优惠券", "", q.couponMoney, false));
            }
            q.points = Math.max(0, Math.min(points, a.points));
        }
        double sum = q.rental + q.deliverFee + q.getFee + q.driveFee + q.reductionFee - q.couponMoney;
        q.pointsMoney = Math.min(q.points / 100.0, Math.max(0, sum));
        q.points = (int) Math.round(q.pointsMoney * 100);
        if (q.points > 0) {
            q.statement.add(item("积分抵扣", q.points + "积分", q.pointsMoney, false));
        }
        q.total = J.round2(Math.max(0, sum - q.pointsMoney));
        return q;
    }

    static JsonObject item(String name, String time, double value, boolean plus) {
        return J.obj("ItemName", name, "ItemTime", time, "ItemValue", (plus ? "+" : "-") + J.money(value));
    }

    /** CarPricesBean */
    JsonObject pricesJson(Car car, Quote q) {
        return J.obj("couponfee", J.money(q.couponMoney), "couponcount", "" + q.couponCount, "rentalfee", J.money(q.rental),
                "price_hours", nz(car.price(1)), "discount_hours", "", "price_day", nz(car.price(2)), "discount_day", "",
                "monthprice", nz(car.price(4)), "discount_month", "", "totalprice", J.money(q.total), "statement", q.statement);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- payments

    /**
     * Applies what a payment buys. via is the way it was paid ("余额支付", "微信支付", ...). An order
     * is paid only while it is still unpaid (not cancelled or expired). Answers whether it applied.
     */
    boolean settle(Pay p, String via) {
        if (p.paid || "order".equals(p.kind) && !"0".equals(orders.get(p.orderId).status)) {
            return false;
        }
        p.paid = true;
        Account a = accounts.get(p.userId);
        switch (p.kind) {
            case "order": {
                Order o = orders.get(p.orderId);
                o.status = "4";
                o.payType = via;
                if (o.quote.coupon != null) {
                    o.quote.coupon.addProperty("state", "2");
                    o.coupon = o.quote.coupon;
                }
                if (o.quote.points > 0) {
                    a.points -= o.quote.points;
                    a.pointLogs.add(0, pointLog(o, "积分抵扣", -o.quote.points));
                }
                message(a, "订单支付成功", "订单" + o.id + "已支付" + J.money(p.amount) + "元，请按时取车。");
                break;
            }
            case "renew": {
                Order o = orders.get(p.orderId);
                o.end = p.newEnd;
                o.extra += p.amount;
                o.extraItems.add(item("续租", p.quote.units + UNIT_NAME[o.rentType], p.amount, true));
                message(a, "续租成功", "订单" + o.id + "已续租至" + J.time(o.end) + "。");
                break;
            }
            case "recharge":
                a.balance += p.amount + p.give;
                a.gift += p.give;
                transaction(a, "充值", p.amount, "1", via);
                if (p.give > 0) {
                    transaction(a, "充值赠送", p.give, "1", "活动赠送");
                }
                break;
            case "deposit":
                a.deposit = p.amount;
                a.depositStatus = "1";
                addDeposit(a, p.amount, via, p.created, now());
                break;
            case "postpaid":
                a.postpaid = 0;
                a.postpaidItems.clear();
                break;
            default:
                break;
        }
        return true;
    }

    /** A new payment, kept under its id. */
    Pay newPay(String id, String kind, String userId, double amount) {
        Pay p = new Pay();
        p.id = id;
        p.kind = kind;
        p.userId = userId;
        p.amount = J.round2(amount);
        p.created = now();
        pays.put(p.id, p);
        return p;
    }

    /** The new balance; gift money is spent last, so no more of it is left than the balance. */
    static void setBalance(Account a, double balance) {
        a.balance = J.round2(balance);
        a.gift = Math.min(a.gift, a.balance);
    }

    /** A paid deposit in the user's deposit history, newest first. */
    static void addDeposit(Account a, double amount, String via, long created, long paid) {
        a.deposits.add(0, J.obj("Deposit", J.money(amount), "PaymentType", via, "Paid", "1", "Returned", "0",
                "DateCreated", J.time(created), "DepositTime", J.time(paid), "PaidTime", J.time(paid),
                "ReturnedTime", "", "DepositStatus", "1"));
    }

    /** An invoice asked for with an order or a top-up, from the request's invoice fields. */
    static void addInvoice(Account a, Req r) {
        a.invoices.add(J.obj("invoiceid", a.invoices.size() + 1, "invoicecomapny", r.get("invoicecomapny", ""),
                "recipient", r.get("recipient", ""), "recipientaddress", r.get("recipientaddress", ""),
                "recipientphone", r.get("recipientphone", "")));
    }

    // ---------------------------------------------------------------- the shapes the app reads

    /** User (GETUSERINFO, LOGIN, REGISTER) */
    JsonObject userJson(Account a) {
        Order active = activeOrder(a);
        JsonObject papers = J.obj("idcardtype", a.identityType,
                "idcard_front_status", a.frontStatus, "idcard_front_img", a.frontImg,
                "idcard_reverse_status", a.reverseStatus, "idcard_reverse_img", a.reverseImg,
                "drivinglicense_status", a.licenseStatus, "drivinglicense_img", a.licenseImg,
                "idcard_hand_status", a.handStatus, "idcard_hand_img", a.handImg,
                "identity_status", a.identityStatus, "identity_tip", identityTip(a),
                "depositCaption", "1".equals(a.depositStatus) ? 1 : 0);
        JsonObject backcars = null;
        if (active != null && "5".equals(active.status)) {
            backcars = J.obj("orderid", active.id);
            int done = 0;
            for (int i = 0; i < 4; i++) {
                boolean up = !active.photos[i].isEmpty();
                backcars.addProperty("photo" + (i + 1), active.photos[i]);
                backcars.addProperty("photo" + (i + 1) + "_status", up ? 1 : -1);
                done += up ? 1 : 0;
            }
            backcars.addProperty("photo_status", done == 4 ? 1 : 0);
        }
        int couponcount = 0;
        for (JsonElement c : couponList(a, 0)) {
            couponcount += "1".equals(J.str(c.getAsJsonObject(), "state")) ? 1 : 0;
        }
        int illegal = 0;
        for (Order o : ordersOf(a)) {
            for (JsonElement i : o.illegal) {
                illegal += "0".equals(J.str(i.getAsJsonObject(), "status")) ? 1 : 0;
            }
        }
        double withdraw = Math.max(0, a.balance - a.gift);
        double depositFree = active == null ? a.deposit : 0;
        return J.obj("token", a.token, "id", a.id, "userid", a.id, "identity_no", a.identityNo, "fullname", a.fullname,
                "identity_type", a.identityType, "username", a.username, "phone", a.phone, "userphoto", a.photo,
                "Recommend", a.recommend, "userlevel", a.points >= 5000 ? "金卡会员" : "普通会员",
                "balance", J.money(a.balance), "userintegral", "" + a.points,
                "psypsdstatus", a.payPassword.isEmpty() ? "0" : "1", "loginpsdstatus", a.loginPassword.isEmpty() ? "0" : "1",
                "couponcount", "" + couponcount, "illegalcount", "" + illegal, "papers", papers, "backcars", backcars,
                "OrderId", active == null ? "" : active.id, "OrderMessage", active == null ? "" : orderMessage(active),
                "PostpaidAmount", a.postpaid, "PostpaidMessage", a.postpaid > 0 ? "您有未支付的订单，点我快速支付" : "",
                "EnbleWithDraw", J.money(withdraw), "DisableWithDraw", J.money(a.balance - withdraw),
                "depositStatus", a.depositStatus, "depositCaption", "1".equals(a.depositStatus) ? "已交" : "0".equals(a.depositStatus) ? "未交" : "退押金中",
                "depositTip", "0".equals(a.depositStatus) ? "您还未缴纳押金，点我快速缴纳" : "",
                "deposit", J.money(a.deposit), "depositWithdraw", J.money(depositFree),
                "formatDepositWithdraw", J.money(depositFree), "formatDepositDisableWithdraw", J.money(a.deposit - depositFree),
                "FormatBalance", J.money(a.balance), "FormatWithdraw", J.money(withdraw), "FormatDisableWithdraw", J.money(a.balance - withdraw),
                "STATUS", "1", "status", "1");
    }

    static String identityTip(Account a) {
        switch (a.identityStatus) {
            case "1":
                return "";
            case "2":
                return "您的身份认证正在审核中";
            case "0":
                return "身份认证未通过，点我重新认证";
            default:
                return "您还未进行身份认证，点我去认证";
        }
    }

    static String orderMessage(Order o) {
        switch (o.status) {
            case "0":
                return "您有未支付的订单，请先支付或取消";
            case "4":
                return "您有待取车的订单，请先完成";
            default:
                return "您有进行中的订单，请先还车";
        }
    }

    /** Car; rentType picks the rent_type shown, from lat/lon the distance is measured. */
    JsonObject carJson(Car car, int rentType) {
        JsonObject c = car.seed.deepCopy();
        c.remove("prices");
        c.addProperty("car_icon", file(J.str(car.seed, "car_icon")));
        JsonObject p = parkings.get(car.parkingId);
        int type = car.price(rentType) != null ? rentType : car.firstType();
        c.addProperty("rent_type", type);
        c.addProperty("price_hours", nz(car.price(1)));
        c.addProperty("price_day", nz(car.price(2)));
        c.addProperty("price_weeks", nz(car.price(3)));
        c.addProperty("price_month", nz(car.price(4)));
        c.addProperty("price_years", nz(car.price(5)));
        c.addProperty("lat", "" + car.lat);
        c.addProperty("lon", "" + car.lon);
        c.addProperty("parklat", J.str(p, "lat"));
        c.addProperty("parklon", J.str(p, "lon"));
        c.addProperty("parkname", J.str(p, "addressname"));
        c.addProperty("parkaddress", J.str(p, "address"));
        c.addProperty("address", J.str(p, "address"));
        c.addProperty("available", holder(car) == null ? "1" : "0");
        c.addProperty("state", holder(car) == null ? 0 : 1);
        c.addProperty("ShowDrivingService", (int) J.num(config, "ShowDrivingService"));
        if (!c.has("photos")) {
            c.add("photos", new JsonArray());
        }
        return c;
    }

    /** OrderInfo */
    JsonObject orderInfo(Order o) {
        Quote q = o.quote;
        Account a = accounts.get(o.userId);
        JsonObject c = o.coupon != null ? o.coupon : q.coupon;
        double fine = 0, pts = 0;
        for (JsonElement i : o.illegal) {
            fine += J.num(i.getAsJsonObject(), "fineamount");
            pts += J.num(i.getAsJsonObject(), "points");
        }
        JsonObject inv = o.invoice;
        return J.obj("AccidentExcessReduction", o.reduction ? 1 : 0, "orderid", o.id, "orderstatus", o.status,
                "rentid", q.unitPrice, "rentid_type", "" + o.rentType,
                "pickuptime", J.time(o.start), "returntime", J.time(o.end),
                "delivercar", o.deliver ? "1" : "0", "delivertime", J.time(o.start), "deliveraddress", o.deliverAddress,
                "getcar", o.takeback ? "1" : "0", "getcartime", J.time(o.end), "getcaraddress", o.backAddress,
                "paydrive", o.driving ? "1" : "0", "invoice", J.str(inv, "invoice").isEmpty() ? "0" : J.str(inv, "invoice"),
                "invoicecomapny", J.str(inv, "invoicecomapny"), "invoicetype", J.str(inv, "invoicetype"),
                "recipient", J.str(inv, "recipient"), "recipientaddress", J.str(inv, "recipientaddress"),
                "recipientphone", J.str(inv, "recipientphone"), "Email", J.str(inv, "Email"),
                "RegisteredAddress", J.str(inv, "RegisteredAddress"), "RegisteredPhone", J.str(inv, "RegisteredPhone"),
                "BankAccount", J.str(inv, "BankAccount"), "Bank", J.str(inv, "Bank"),
                "TaxpayerIdentityNumber", J.str(inv, "TaxpayerIdentityNumber"), "AcceptedInvoice", J.str(inv, "AcceptedInvoice"),
                "InvoiceRemarks", J.str(inv, "InvoiceRemarks"),
                "coupon", c == null ? "0" : "1", "free", J.money(q.rental), "getcarfree", J.money(q.getFee),
                "paydrivefree", J.money(q.driveFee), "deliverfree", J.money(q.deliverFee),
                "deposit", J.money(a == null ? 0 : a.deposit), "voucher", J.money(q.couponMoney),
                "bonuspoints", J.money(q.pointsMoney), "use_integral", "" + q.points,
                "totallfree", J.money(q.total + o.extra),
                "realgetcarTime", J.time(o.pickedAt), "realReturnTime", J.time(o.returnedAt),
                "illegalfinefee", J.money(fine), "illegalcount", "" + o.illegal.size(), "illegalpoints", "" + (int) pts,
                "backcartype", o.takeback ? "1" : "0", "backcar_price", J.money(q.getFee),
                "freedesc", q.units + UNIT_NAME[o.rentType], "paydrivefreedesc", o.driving ? "代驾服务" : "",
                "couponstarttime", c == null ? "" : J.str(c, "starttime"), "couponendtime", c == null ? "" : J.str(c, "endtime"),
                "price", c == null ? "" : J.str(c, "price"), "coupontype", c == null ? "" : J.str(c, "coupontype"),
                "couponstate", c == null ? "" : J.str(c, "state"));
    }

    /** OrderCarBean */
    JsonObject orderCarBean(Order o) {
        Car car = cars.get(o.carId);
        return J.obj("orderinfo", orderInfo(o), "carinfo", carJson(car, o.rentType), "carDoorStatus", car.door);
    }

    /** OpenCar; order may be null (then orderinfo is left out, as setCarData reads it only when present). */
    JsonObject openCar(Order o, Car car, int getcarstatus, int type, long time) {
        JsonObject oc = J.obj("type", "" + type, "time", "" + time, "getcarstatus", "" + getcarstatus,
                "carinfo", J.arr(carJson(car, o == null ? 2 : o.rentType)));
        if (o != null) {
            oc.add("orderinfo", J.arr(orderInfo(o)));
            oc.add("illegalinfo", o.illegal);
        } else {
            oc.add("illegalinfo", new JsonArray());
        }
        return oc;
    }

    JsonObject pointLog(Order o, String title, int points) {
        Car car = cars.get(o.carId);
        return J.obj("title", title, "content", "订单" + o.id, "TYPE", "1", "icon", file(J.str(car.seed, "car_icon")),
                "licensenumber", J.str(car.seed, "licensenumber"), "starttime", J.time(o.start), "endtime", J.time(o.end),
                "integral", (points >= 0 ? "+" : "") + points, "at", now());
    }

    /** Groups dated records into [{month, key: [...]}], newest month first. */
    static JsonArray byMonth(List<JsonObject> records, String key) {
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject r : records) {
            String m = J.month((long) J.num(r, "at"));
            if (!months.containsKey(m)) {
                months.put(m, new JsonArray());
            }
            months.get(m).add(r);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            out.add(J.obj("month", e.getKey(), key, e.getValue()));
        }
        return out;
    }

    /** one page (from 1) of a list */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
