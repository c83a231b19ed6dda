/*
 * Part of the stand-in for the app's server (see BackendServer): orders and trips. Order config
 * and price calendars, submitting and changing an order, the order lists, cancelling, unlocking
 * and locking the car, the inspection list, renewing, returning and its statement, violations,
 * fuel bills, the share coupon and the trip expenses.
 *
 * Order states (OrderIngActivity, MyOrderRankItemAdapter): 0 unpaid, 1 expired, 2 payment failed,
 * 3 cancelled, 4 paid and waiting for pick-up, 5 in use, 6 returned, 7 pick-up failed, 8 return
 * under review. getcarstatus of an unlock (TackCarSuccessActivity): 1 picked up, 2 the user's order
 * is for another car, 3 the order must be paid first, 4 no order: rent it now.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.noUser;
import static backend.BackendServer.ok;

/**
 * Registers the order and trip routes, whose handlers share the State's orders, cars, accounts and
 * parkings and move an order through its status codes. submit creates or changes an unpaid order
 * (status 0) and its Pay, getCar's unlock turns a paid order (4) into one in use (5), returnCar
 * closes it (6), and cancel sets 3, refunding to the balance only when the order was 4. Prices
 * come from State.quote, and a renewal becomes its own Pay of kind renew that carries the new end
 * time. Times are milliseconds, and the price calendars use java.util.Calendar in the default time
 * zone.
 */
class OrderApi {

    private final State s;

    OrderApi(State s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("getorderconfig", this::orderConfig);
        routes.put("getdaysprices", this::daysPrices);
        routes.put("gethoursprices", this::hoursPrices);
        routes.put("addrentcarorder", r -> submit(r, false));
        routes.put("updateorder", r -> submit(r, true));
        routes.put("getallorder", this::allOrders);
        routes.put("getpageorder", this::pageOrders);
        routes.put("getorder", this::order);
        routes.put("getordertime", this::orderTime);
        routes.put("orderquery", this::orderQuery);
        routes.put("cancelorder", this::cancel);
        routes.put("confirm", this::cancelConfirm);
        routes.put("rentstatus", this::rentStatus);
        routes.put("getcardoorstatus", this::doorStatus);
        routes.put("getcar", this::getCar);
        routes.put("getcarcheckitems", this::checkItems);
        routes.put("addcarcheckitems", this::saveCheckItems);
        routes.put("getrenewprices", this::renewPrices);
        routes.put("addreneworder", this::renew);
        routes.put("returncar", this::returnCar);
        routes.put("getstatementinfo", this::statement);
        routes.put("getorderillegal", this::orderIllegal);
        routes.put("getallillegal", this::allIllegal);
        routes.put("getfuelbills", this::fuelBills);
        routes.put("sharegetcoupon", this::shareCoupon);
        routes.put("order/underway", this::underway);
        routes.put("getexpense", this::expense);
        routes.put("expense", this::saveExpense);
    }

    private State.Order mine(Req r, State.Account a) {
        State.Order o = s.orders.get(r.get("orderid", r.get("v_orderid", "")));
        return o != null && (a == null || o.userId.equals(a.id)) ? o : null;
    }

    private static long nextHalfHour(long t) {
        long half = J.HOUR / 2;
        return (t / half + 1) * half;
    }

    /** 下单配置: first pick-up and return times, fees, notice, invoice types; with orderid for a renewal. */
    private JsonObject orderConfig(Req r) {
        int type = r.integer("rentid_type", 2);
        State.Order o = s.orders.get(r.get("orderid", ""));
        long start;
        boolean free;
        if (o != null) {
            start = o.end;
            free = true;
        } else {
            State.Car car = s.cars.get(r.get("car_id", ""));
            if (car == null) {
                return fail(0, "车辆不存在");
            }
            start = nextHalfHour(State.now() + J.HOUR / 2);
            State.Order held = s.holder(car);
            State.Account a = s.caller(r);
            // the caller's own unpaid order (being changed) does not make the car booked
            free = held == null || a != null && held.userId.equals(a.id) && "0".equals(held.status);
        }
        long end = State.addUnits(start, type, 1);
        JsonArray invoiceTypes = new JsonArray();
        for (JsonElement t : s.rules.getAsJsonArray("invoicetypes")) {
            invoiceTypes.add(J.obj("invoicetype", t.getAsString()));
        }
        return ok(J.arr(J.obj("Deliverytime", "" + start, "GetCartime", "" + end, "SweetAlert", J.str(s.rules, "SweetAlert"),
                "initstarttime", "" + start, "initendtime", "" + end, "RentStatus", free ? "1" : "0",
                "sendcarfee", J.str(s.rules, "sendcarfee"), "getcarfee", J.str(s.rules, "getcarfee"),
                "paydrivefree", J.str(s.rules, "paydrivefree"), "invoicetypes", invoiceTypes)));
    }

    /** 日价格日历: one month per page from this month; days before today are not selectable. */
    private JsonObject daysPrices(Req r) {
        State.Car car = s.cars.get(r.get("car_id", ""));
        int page = r.integer("page", 1);
        if (car == null || page > 3) {
            return ok(new JsonArray());
        }
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, page - 1);
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1;
        JsonArray days = new JsonArray();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            boolean open = year * 10000 + month * 100 + d >= today && car.price(2) != null;
            days.add(J.obj("day", "" + d, "price", car.price(2), "isshow", open ? "1" : "0"));
        }
        return ok(J.arr(J.obj("year", "" + year, "month", "" + month, "days", days)));
    }

    /** 时价格日历: three days per page from today, 24 hours each; past hours are not selectable. */
    private JsonObject hoursPrices(Req r) {
        State.Car car = s.cars.get(r.get("car_id", ""));
        int page = r.integer("page", 1);
        if (car == null || page > 3) {
            return ok(new JsonArray());
        }
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, (page - 1) * 3);
        String year = "" + c.get(Calendar.YEAR), month = "" + (c.get(Calendar.MONTH) + 1);
        JsonArray days = new JsonArray();
        for (int d = 0; d < 3; d++) {
            JsonArray hours = new JsonArray();
            for (int h = 0; h < 24; h++) {
                boolean open = c.getTimeInMillis() + h * J.HOUR >= now && car.price(1) != null;
                hours.add(J.obj("hours", "" + h, "price", car.price(1), "isshow", open ? "1" : "0"));
            }
            days.add(J.obj("day", "" + c.get(Calendar.DAY_OF_MONTH), "price", car.price(1), "isshow", "1", "hourspreces", hours));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ok(J.arr(J.obj("year", year, "month", month, "days", days)));
    }

    /** what is left of the pay window of something to pay created then */
    private static long payLeft(long created) {
        return Math.max(0, created + State.PAY_WINDOW - State.now());
    }

    private static JsonObject resultOrder(State.Order o) {
        return J.obj("orderid", o.id, "expirydate", "" + ("0".equals(o.status) ? payLeft(o.created) : 0));
    }

    /**
     * 提交订单 (orderid "0" or absent makes a new one; an unpaid order of the user is changed).
     * Code 2 with the order when nothing is left to pay (coupon and points cover it).
     */
    private JsonObject submit(Req r, boolean asList) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Order o = s.orders.get(r.get("orderid", "0"));
        if (o != null && (!o.userId.equals(a.id) || !"0".equals(o.status))) {
            return fail(0, "该订单已不能修改");
        }
        State.Car car = s.cars.get(r.get("car_id", o == null ? "" : o.carId));
        if (car == null) {
            return fail(0, "车辆不存在");
        }
        if (o == null) {
            if (!"1".equals(a.identityStatus)) {
                return fail(0, "请先完成身份认证");
            }
            if (!"1".equals(a.depositStatus)) {
                return fail(0, "请先缴纳押金");
            }
            if (a.postpaid > 0) {
                return fail(0, "您有未支付的欠费，请先支付");
            }
            State.Order active = s.activeOrder(a);
            if (active != null) {
                return fail(0, State.orderMessage(active));
            }
            if (s.holder(car) != null) {
                return fail(0, "该车辆已被预订，请选择其它车辆");
            }
        }
        int type = r.integer("rentid_type", o == null ? 2 : o.rentType);
        if (car.price(type) == null) {
            return fail(0, "该车辆暂不支持此租赁方式");
        }
        long start = r.time("delivertime", o == null ? 0 : o.start), end = r.time("takecartime", o == null ? 0 : o.end);
        if (o == null && start < State.now() - 10 * 60 * 1000L) {
            return fail(0, "取车时间不能早于当前时间");
        }
        if (end <= start) {
            return fail(0, "还车时间必须晚于取车时间");
        }
        int points = r.integer("points", r.integer("useintegral", 0));
        if (points > a.points) {
            return fail(0, "积分不足");
        }
        String couponId = r.get("couponId", "0");
        if (o == null) {
            o = new State.Order();
            o.id = s.nextId("");
            o.userId = a.id;
            o.carId = car.id;
            o.created = State.now();
            s.orders.put(o.id, o);
        }
        o.rentType = type;
        o.start = start;
        o.end = end;
        o.deliver = r.flag("delivercar");
        o.takeback = r.flag("takecar");
        o.driving = r.flag("driving");
        o.reduction = r.flag("AccidentExcessReduction");
        String parkAddress = J.str(s.parkings.get(car.parkingId), "address");
        o.deliverAddress = o.deliver ? r.get("deliveraddress", parkAddress) : parkAddress;
        o.backAddress = r.get("getcaraddress", o.takeback ? r.get("deliveraddress", parkAddress) : parkAddress);
        o.invoice = J.obj("invoice", r.get("invoice", "0"));
        for (String k : new String[]{"invoicecomapny", "invoicetype", "recipient", "recipientaddress", "recipientphone", "Email",
                "RegisteredAddress", "RegisteredPhone", "BankAccount", "Bank", "TaxpayerIdentityNumber", "AcceptedInvoice", "InvoiceRemarks"}) {
            o.invoice.addProperty(k, r.get(k, ""));
        }
        o.quote = s.quote(car, type, start, end, o.deliver, o.takeback, o.driving, o.reduction, a,
                "0".equals(couponId) ? null : couponId, points);
        State.Pay p = s.newPay(o.id, "order", a.id, o.quote.total);
        p.orderId = o.id;
        if ("1".equals(J.str(o.invoice, "invoice"))) {
            State.addInvoice(a, r);
        }
        if (p.amount <= 0) {
            s.settle(p, "优惠抵扣");
            JsonObject reply = J.obj("Code", 2, "Msg", "订单已由优惠抵扣，无需支付", "Data", resultOrder(o));
            return reply;
        }
        return ok("下单成功", asList ? J.arr(resultOrder(o)) : resultOrder(o));
    }

    private static boolean in(State.Order o, String... statuses) {
        for (String st : statuses) {
            if (st.equals(o.status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * MyAllOrders: in progress (4, 5, 7, 8), closed (1, 2, 3, 6), waiting for payment (0), all; the
     * first page (ten) of each, as RankFragment asks GETPAGEORDER for the next ones from page 2.
     */
    private JsonObject allOrders(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        JsonArray underway = new JsonArray(), closed = new JsonArray(), await = new JsonArray(), all = new JsonArray();
        for (State.Order o : s.ordersOf(a)) {
            JsonObject bean = s.orderCarBean(o);
            JsonArray list = in(o, "4", "5", "7", "8") ? underway : in(o, "0") ? await : closed;
            if (list.size() < 10) {
                list.add(bean);
            }
            if (all.size() < 10) {
                all.add(bean);
            }
        }
        return ok(J.arr(J.obj("underwayorders", underway, "CLSDorders", closed, "awaitpayorders", await, "allorders", all)));
    }

    private JsonObject openCar(State.Order o) {
        return s.openCar(o, s.cars.get(o.carId), 1, 0, 0);
    }

    /** the request's page (ten a page) of the orders, each as an OpenCar */
    private JsonArray openCars(List<State.Order> list, Req r) {
        JsonArray out = new JsonArray();
        for (State.Order o : State.page(list, r.integer("page", 1), 10)) {
            out.add(openCar(o));
        }
        return out;
    }

    /** type 1 in progress, 2 closed, 3 waiting for payment, 4 all; ten a page */
    private JsonObject pageOrders(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        int type = r.integer("type", 4);
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.ordersOf(a)) {
            if (type == 4 || type == 1 && in(o, "4", "5", "7", "8") || type == 2 && in(o, "1", "2", "3", "6") || type == 3 && in(o, "0")) {
                list.add(o);
            }
        }
        return ok(openCars(list, r));
    }

    private JsonObject order(Req r) {
        State.Order o = mine(r, null);
        return o == null ? fail(0, "订单不存在") : ok(J.arr(openCar(o)));
    }

    /** what is left of the pay window of an unpaid order */
    private JsonObject orderTime(Req r) {
        State.Order o = mine(r, null);
        return o == null ? fail(0, "订单不存在") : ok(J.arr(resultOrder(o)));
    }

    /** 订单搜索: order number containing the text, created between the two times */
    private JsonObject orderQuery(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        String text = r.get("searchcontent", "");
        long from = r.time("starttime", 0), to = r.time("endtime", 0);
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : s.ordersOf(a)) {
            if (o.id.contains(text) && (from <= 0 || o.created >= from) && (to <= 0 || o.created <= to)) {
                list.add(o);
            }
        }
        return ok(openCars(list, r));
    }

    /** Cancels an unpaid or a paid, not yet picked-up order; what was paid goes back to the balance. */
    private JsonObject cancel(Req r) {
        State.Order o = mine(r, s.caller(r));
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (!in(o, "0", "4")) {
            return fail(0, "该订单当前不能取消");
        }
        State.Account a = s.accounts.get(o.userId);
        if ("4".equals(o.status)) {
            double paid = o.quote.total + o.extra;
            a.balance += paid;
            s.transaction(a, "订单取消退款", paid, "1", "订单" + o.id);
            if (o.coupon != null) {
                o.coupon.addProperty("state", "1");
            }
            if (o.quote.points > 0) {
                a.points += o.quote.points;
                a.pointLogs.add(0, s.pointLog(o, "取消订单退回积分", o.quote.points));
            }
        }
        o.status = "3";
        return ok("订单已取消", J.arr(s.orderCarBean(o)));
    }

    private JsonObject cancelConfirm(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        String text = "4".equals(o.status)
                ? "取消后已支付的" + J.money(o.quote.total + o.extra) + "元将退回您的账户余额" : "取消后订单将失效，可重新下单";
        return ok(J.obj("CancelOrderTitle", J.str(s.rules, "cancelTitle"), "CancelOrderText", text));
    }

    /** whether the car can be rented again */
    private JsonObject rentStatus(Req r) {
        State.Car car = s.cars.get(r.get("carid", r.get("car_id", "")));
        if (car == null) {
            return fail(0, "车辆不存在");
        }
        return s.holder(car) == null ? ok("车辆可租", "") : fail(0, "该车辆已被租用，请选择其它车辆");
    }

    private JsonObject doorStatus(Req r) {
        State.Order o = mine(r, null);
        State.Car car = s.cars.get(o != null ? o.carId : r.get("carid", ""));
        if (car == null) {
            return fail(0, "订单不存在");
        }
        return ok(J.arr(J.obj("doorstatus", car.door, "flameoutstatus", car.engine)));
    }

    /**
     * 用车: type 1 unlocks to take the car (answers an OpenCar), 2 opens the doors, 3 locks them,
     * 4 sounds the horn to find it. Picking up early moves the rental to start now (answered as on
     * time); late keeps the booked times.
     */
    private JsonObject getCar(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Car car = s.cars.get(r.get("car_id", ""));
        if (car == null) {
            return fail(0, "车辆不存在");
        }
        State.Order mine = s.activeOrder(a);
        boolean thisCar = mine != null && mine.carId.equals(car.id);
        int type = r.integer("type", 1);
        if (type != 1) {
            if (!thisCar || !in(mine, "4", "5") || type != 4 && !"5".equals(mine.status)) {
                return fail(0, "您没有该车辆进行中的订单");
            }
            switch (type) {
                case 2:
                    car.door = "1";
                    return ok("车门已打开", new JsonArray());
                case 3:
                    car.door = "2";
                    car.engine = "2";
                    return ok("车门已锁好", new JsonArray());
                default:
                    return ok("车辆正在鸣笛，请注意查看", new JsonArray());
            }
        }
        if (thisCar && "0".equals(mine.status)) {
            return ok("请先支付订单", J.arr(s.openCar(mine, car, 3, 2, 0)));
        }
        if (thisCar && "4".equals(mine.status)) {
            long diff = State.now() - mine.start;
            if (-diff > (long) J.num(s.rules, "earlyPickupHours") * J.HOUR) {
                return fail(0, "未到取车时间，最早可提前" + J.str(s.rules, "earlyPickupHours") + "小时取车");
            }
            // type 2 is "pay first" to the app's callers: an early pick-up answers 1, as on time
            int when = diff > 15 * 60 * 1000L ? 3 : 1;
            if (diff < -15 * 60 * 1000L) {
                mine.start += diff;
                mine.end += diff;
            }
            mine.status = "5";
            mine.pickedAt = State.now();
            car.door = "1";
            return ok("开锁成功，祝您用车愉快", J.arr(s.openCar(mine, car, 1, when, diff)));
        }
        if (thisCar) {
            car.door = "1";
            return ok("开锁成功", J.arr(s.openCar(mine, car, 1, 0, 0)));
        }
        if (mine != null) {
            return ok("您已预订其它车辆", J.arr(s.openCar(mine, car, 2, 0, 0)));
        }
        if (s.holder(car) != null) {
            return fail(0, "该车辆已被他人预订");
        }
        return ok("该车辆可立即租用", J.arr(s.openCar(null, car, 4, 0, 0)));
    }

    private JsonObject checkItems(Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("checkitems")) {
            items.add(J.obj("itemname", e.getAsString(), "status", "1"));
        }
        return ok(items);
    }

    private JsonObject saveCheckItems(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        o.checkItems = r.get("checkitems", "");
        return ok("验车信息已提交", "");
    }

    private State.Quote renewQuote(State.Order o, int type, long end, boolean takeback) {
        return s.quote(s.cars.get(o.carId), type, o.end, end, false, takeback, false, false, null, null, 0);
    }

    /** 续租价格: from the order's return time to the new one (GetRenewPricesTask and OrderModle.getPrice). */
    private JsonObject renewPrices(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        int type = r.integer("rentid_type", o.rentType);
        State.Car car = s.cars.get(o.carId);
        if (car.price(type) == null) {
            return fail(0, "该车辆暂不支持此租赁方式");
        }
        long end = r.time("endtime", 0);
        if (end <= o.end) {
            return fail(0, "续租后的还车时间必须晚于" + J.time(o.end));
        }
        return ok(s.pricesJson(car, renewQuote(o, type, end, r.flag("takecar"))));
    }

    /** 续租下单: a renewal to pay (GetPrepayNumTask or BalancePayTask with the id answered). */
    private JsonObject renew(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (!in(o, "4", "5")) {
            return fail(0, "该订单当前不能续租");
        }
        int type = r.integer("rentid_type", o.rentType);
        long end = r.time("takecartime", 0);
        if (end <= o.end) {
            return fail(0, "续租后的还车时间必须晚于" + J.time(o.end));
        }
        if (s.cars.get(o.carId).price(type) == null) {
            return fail(0, "该车辆暂不支持此租赁方式");
        }
        State.Quote q = renewQuote(o, type, end, r.flag("takecar"));
        State.Pay p = s.newPay(s.nextId("R"), "renew", o.userId, q.total);
        p.orderId = o.id;
        p.newEnd = end;
        p.quote = q;
        return ok("续租订单已生成", J.obj("orderid", p.id, "expirydate", "" + payLeft(p.created)));
    }

    /** the hours (each begun one counts) an order returned at the given time is late */
    private static long lateHours(State.Order o, long at) {
        return at <= o.end ? 0 : (at - o.end + J.HOUR - 1) / J.HOUR;
    }

    /** the overtime fee of an order so many hours late */
    private double overtime(State.Order o, long hours) {
        if (hours <= 0) {
            return 0;
        }
        State.Car car = s.cars.get(o.carId);
        double perHour = car.price(1) != null ? Double.parseDouble(car.price(1)) : Math.ceil(Double.parseDouble(car.price(car.firstType())) / 8);
        return hours * perHour;
    }

    /**
     * 还车: the car must be locked. Overtime is charged from the balance; when the balance is short it
     * becomes arrears and the answer is Code 2 (ReturnCarActivity then opens the arrears payment).
     */
    private JsonObject returnCar(Req r) {
        State.Account a = s.caller(r);
        State.Order o = mine(r, a);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (!"5".equals(o.status)) {
            return fail(0, "该订单当前不能还车");
        }
        State.Car car = s.cars.get(o.carId);
        if (!"2".equals(car.door) || !"2".equals(car.engine)) {
            return fail(0, "请先熄火锁门，然后再还车");
        }
        a = s.accounts.get(o.userId);
        long now = State.now();
        long late = lateHours(o, now);
        double fee = overtime(o, late);
        o.status = "6";
        o.returnedAt = now;
        double lat = r.num("latitude", car.lat), lon = r.num("longitude", car.lon);
        JsonObject nearest = null;
        for (JsonObject p : s.parkings.values()) {
            if (nearest == null || J.distance(lat, lon, J.num(p, "lat"), J.num(p, "lon"))
                    < J.distance(lat, lon, J.num(nearest, "lat"), J.num(nearest, "lon"))) {
                nearest = p;
            }
        }
        car.parkingId = J.str(nearest, "id");
        car.lat = J.num(nearest, "lat");
        car.lon = J.num(nearest, "lon");
        int earned = (int) (o.quote.total + o.extra);
        if (earned > 0) {
            a.points += earned;
            a.pointLogs.add(0, s.pointLog(o, "租车奖励", earned));
        }
        s.message(a, "还车成功", "订单" + o.id + "已还车，感谢您的使用。");
        if (fee > 0) {
            o.extraItems.add(State.item("超时费用", late + "小时", fee, true));
            o.extra += fee;
            if (a.balance >= fee) {
                State.setBalance(a, a.balance - fee);
                s.transaction(a, "超时费用", -fee, "3", "订单" + o.id);
            } else {
                a.postpaid += fee;
                a.postpaidItems.add(J.obj("ItemName", "订单" + o.id + "超时费用", "ItemValue", J.money(fee) + "元"));
                return fail(2, "余额不足，请支付超时费用" + J.money(fee) + "元");
            }
        }
        return ok("还车成功", "");
    }

    /** 结算明细; returncar 1 for an order in use adds the overtime it would cost now. */
    private JsonObject statement(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        JsonArray items = o.quote.statement.deepCopy();
        items.addAll(o.extraItems);
        double total = o.quote.total + o.extra;
        if ("1".equals(r.get("returncar")) && "5".equals(o.status)) {
            double fee = overtime(o, lateHours(o, State.now()));
            if (fee > 0) {
                items.add(State.item("超时费用", "", fee, true));
                total += fee;
            }
        }
        return ok(J.obj("totalprice", J.money(total), "statement", items));
    }

    private JsonObject orderIllegal(Req r) {
        State.Order o = mine(r, null);
        return o == null ? fail(0, "订单不存在") : ok(J.arr(openCar(o)));
    }

    /** every order of the user that has violations */
    private JsonObject allIllegal(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        JsonArray out = new JsonArray();
        for (State.Order o : s.ordersOf(a)) {
            if (o.illegal.size() > 0) {
                out.add(openCar(o));
            }
        }
        return ok(out);
    }

    private JsonObject fuelBills(Req r) {
        State.Order o = mine(r, null);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        String fuel = J.str(s.cars.get(o.carId).seed, "leftfuel");
        return ok(J.obj("takecarfuel", fuel, "returncarfuel", fuel,
                "gasolinetype", J.str(s.rules, "gasolinetype"), "gasolineprices", J.str(s.rules, "gasolineprices")));
    }

    /** 分享得券: one share coupon a day */
    private JsonObject shareCoupon(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        if (State.now() - a.lastShare < J.DAY) {
            return fail(0, "今天已领取过分享优惠券");
        }
        a.lastShare = State.now();
        return ok("分享成功，获得优惠券", J.arr(s.giveCoupon(a, J.str(s.rules, "shareCoupon"))));
    }

    /** 进行中的行程 (UserMolder fields) */
    private JsonObject underway(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Order o = s.activeOrder(a);
        if (o == null || !"5".equals(o.status)) {
            return fail(0, "您当前没有进行中的行程");
        }
        JsonObject car = s.carJson(s.cars.get(o.carId), o.rentType);
        JsonObject u = J.obj("orderid", o.id, "orderstatus", o.status, "username", a.fullname, "phone", a.phone,
                "photo", a.photo, "deliveraddress", o.deliverAddress);
        for (String k : new String[]{"car_icon", "model", "seats", "brand", "car_structure", "lat", "lon", "at", "ML",
                "licensenumber", "car_brand_logo"}) {
            u.add(k, car.get(k));
        }
        return ok(u);
    }

    private JsonObject expense(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Order o = s.activeOrder(a);
        if (o == null || o.expense == null) {
            return fail(0, "暂无费用记录");
        }
        return ok(o.expense);
    }

    /** 保存行程中垫付的费用 (amount and receipt image) on the order in use */
    private JsonObject saveExpense(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Order o = s.orders.get(r.get("OrderId", ""));
        if (o == null || !o.userId.equals(a.id)) {
            o = s.activeOrder(a);
        }
        if (o == null) {
            return fail(0, "您当前没有进行中的行程");
        }
        if (r.num("Amount", 0) <= 0) {
            return fail(0, "请输入正确的金额");
        }
        o.expense = J.obj("OrderId", o.id, "Amount", r.get("Amount"), "Invoice", r.get("Invoice", ""));
        return ok("提交成功", "");
    }
}
