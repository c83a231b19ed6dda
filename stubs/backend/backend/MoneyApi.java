/*
 * Part of the stand-in for the app's server (see BackendServer): money. Prepay numbers and balance
 * payment, top-ups (packages, plain amounts, gift cards), the transaction log, withdrawal, the
 * deposit (pay, history, refund), arrears, coupons and points.
 *
 * paytype: 1 WeChat, 2 Alipay, 3 UnionPay, 4 and 5 balance. A WeChat, Alipay or UnionPay payment
 * gets its prepay number (an OrderEntity object for WeChat, the order string for Alipay, the tn for
 * UnionPay) and stays unpaid until BackendServer.markPaid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.noUser;
import static backend.BackendServer.ok;

/**
 * Registers the money routes on the shared route map, and each handler finds the caller through
 * the shared State, checks its inputs and replies through ok, fail or noUser. A WeChat, Alipay or
 * UnionPay request only creates a Pay record and returns a made-up prepay value from prepayData,
 * which also stores that Pay's id as the user's last prepay. Balance payment, gift cards,
 * withdrawal and the deposit refund change the account at once and log a transaction. Top-up
 * amounts are summed from the seed's recharges and campaigns lists by the ids the request names.
 */
class MoneyApi {

    private final State s;

    MoneyApi(State s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("getprepaynumtask", this::prepay);
        routes.put("balancepay", this::balancePay);
        routes.put("recharge", this::recharge);
        routes.put("balancerecharge", this::balanceRecharge);
        routes.put("rechargeconfigs", this::rechargeConfigs);
        routes.put("rechargeamount", this::rechargeAmount);
        routes.put("giftcardsrecharge", this::giftcard);
        routes.put("gettransactionlog", this::transactionLog);
        routes.put("withdrawals", this::withdraw);
        routes.put("getallbanks", this::banks);
        routes.put("deposit/pay", r -> payDeposit(r, false));
        routes.put("postpaid/pay", r -> payDeposit(r, true));
        routes.put("getdeposits", this::deposits);
        routes.put("getPostpaid", this::postpaid);
        routes.put("ReturnDeposit", this::returnDeposit);
        routes.put("getReturnDepositResult", this::returnDepositResult);
        routes.put("getcoupons", this::coupons);
        routes.put("getintegral", this::integral);
        routes.put("getintegrallog", this::integralLog);
    }

    static String payName(int payType) {
        switch (payType) {
            case 1:
                return "微信支付";
            case 2:
                return "支付宝支付";
            case 3:
                return "银联支付";
            default:
                return "余额支付";
        }
    }

    /** the prepay number of a third-party payment, in the shape the app hands to that SDK */
    private Object prepayData(State.Pay p, int payType) {
        p.payType = payName(payType);
        s.lastPrepay.put(p.userId, p.id);
        String no = "" + (p.id.hashCode() & 0x7fffffff) + p.created % 100000;
        switch (payType) {
            case 1:
                return J.obj("prepay_id", "wx" + no, "appid", "wx-stand-in", "partnerid", "stand-in", "noncestr", no,
                        "timestamp", "" + p.created / 1000, "package", "Sign=WXPay", "sign", no, "out_trade_no", p.id);
            case 2:
                return "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + p.id + "&total_amount=" + J.money(p.amount);
            default:
                return no;
        }
    }

    /** GetPrepayNumTask and OrderModle.getOrderPayId */
    private JsonObject prepay(Req r) {
        State.Pay p = s.pays.get(r.get("orderid", ""));
        if (p == null) {
            return fail(0, "订单不存在");
        }
        if (p.paid) {
            return fail(0, "该订单已支付");
        }
        if ("order".equals(p.kind) && !"0".equals(s.orders.get(p.orderId).status)) {
            return fail(0, "订单已失效，请重新下单");
        }
        int payType = r.integer("paytype", 1);
        if (payType < 1 || payType > 3) {
            return fail(0, "请使用余额支付");
        }
        return ok("获取支付信息成功", prepayData(p, payType));
    }

    private static final List<String> SPEND = Arrays.asList("order", "renew", "deposit", "postpaid");

    /** 余额支付 with the pay password (BalancePayTask and DepositModel.balancePay) */
    private JsonObject balancePay(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Pay p = s.pays.get(r.get("orderid", ""));
        if (p == null || !p.userId.equals(a.id) || !SPEND.contains(p.kind)) {
            return fail(0, "订单不存在");
        }
        if (p.paid) {
            return fail(0, "该订单已支付");
        }
        if ("order".equals(p.kind) && !"0".equals(s.orders.get(p.orderId).status)) {
            return fail(0, "订单已失效，请重新下单");
        }
        if (a.payPassword.isEmpty()) {
            return fail(0, "请先设置支付密码");
        }
        if (!a.payPassword.equals(r.get("pay_password", ""))) {
            return fail(0, "支付密码错误");
        }
        if (a.balance < p.amount) {
            return fail(0, "余额不足，请先充值");
        }
        State.setBalance(a, a.balance - p.amount);
        String[] names = {"租车消费", "续租消费", "缴纳押金", "支付欠费"};
        s.transaction(a, names[SPEND.indexOf(p.kind)], -p.amount, "3", "余额支付");
        s.settle(p, "余额支付");
        return ok("支付成功", "");
    }

    private JsonObject config(String list, String id) {
        for (JsonElement e : s.seed.getAsJsonArray(list)) {
            if (J.str(e.getAsJsonObject(), "id").equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** [recharge, give] of the chosen packages ("1,3") and campaigns ("11") */
    private double[] chosen(Req r) {
        double[] sum = new double[2];
        for (String list : new String[]{"recharges", "campaigns"}) {
            for (String id : r.get(list, "").split(",")) {
                JsonObject c = id.trim().isEmpty() ? null : config(list, id);
                if (c != null) {
                    sum[0] += J.num(c, "amount");
                    sum[1] += J.num(c, "give");
                }
            }
        }
        return sum;
    }

    /** NewRechargeTask: the chosen packages, with an invoice if asked */
    private JsonObject recharge(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        double[] sum = chosen(r);
        if (sum[0] <= 0) {
            return fail(0, "请选择充值金额");
        }
        int payType = r.integer("paytype", 1);
        if (payType < 1 || payType > 3) {
            return fail(0, "请选择支付方式");
        }
        State.Pay p = s.newPay(s.nextId("C"), "recharge", a.id, sum[0]);
        p.give = sum[1];
        if (r.flag("invoice")) {
            State.addInvoice(a, r);
        }
        return ok("充值订单已生成", prepayData(p, payType));
    }

    /** RechargeTask: a plain amount */
    private JsonObject balanceRecharge(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        double amount = r.num("amount", 0);
        if (amount <= 0) {
            return fail(0, "请输入正确的充值金额");
        }
        int payType = r.integer("paytype", 1);
        if (payType < 1 || payType > 3) {
            return fail(0, "请选择支付方式");
        }
        return ok("充值订单已生成", prepayData(s.newPay(s.nextId("C"), "recharge", a.id, amount), payType));
    }

    private JsonArray idNames(String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray(list)) {
            out.add(J.obj("id", (int) J.num(e.getAsJsonObject(), "id"), "name", J.str(e.getAsJsonObject(), "name")));
        }
        return out;
    }

    private JsonObject rechargeConfigs(Req r) {
        return ok(J.obj("campaigns", idNames("campaigns"), "recharges", idNames("recharges")));
    }

    private JsonObject rechargeAmount(Req r) {
        double[] sum = chosen(r);
        double invoice = 0; // only the campaigns (discounted top-ups) can be invoiced: "无优惠充值不可开发票"
        for (String id : r.get("campaigns", "").split(",")) {
            JsonObject c = id.trim().isEmpty() ? null : config("campaigns", id);
            invoice += c == null ? 0 : J.num(c, "amount");
        }
        return ok(J.obj("formatinvoicevalue", J.money(invoice), "invoicevalue", invoice, "recharge", sum[0],
                "formatrecharge", J.money(sum[0]) + "元", "give", sum[1], "formatgive", J.money(sum[1]) + "元"));
    }

    private JsonObject giftcard(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        JsonObject card = s.giftcards.get(r.get("cards_no", "").trim());
        if (card == null || !J.str(card, "password").equals(r.get("password", ""))) {
            return fail(0, "卡号或密码错误");
        }
        if (card.has("usedBy")) {
            return fail(0, "该礼品卡已使用");
        }
        card.addProperty("usedBy", a.id);
        double amount = J.num(card, "amount");
        a.balance += amount;
        s.transaction(a, "礼品卡充值", amount, "1", "卡号" + J.str(card, "cards_no"));
        return ok("充值成功，" + J.money(amount) + "元已到账", "");
    }

    /** twenty records a page, grouped by month */
    private JsonObject transactionLog(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        return ok(State.byMonth(State.page(a.transactions, r.integer("page", 1), 20), "transactionlog"));
    }

    /** 提现 (UserMolder.withDals and WithdrawalsTask): gift money can't be withdrawn */
    private JsonObject withdraw(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        double amount = r.num("amount", 0);
        if (amount <= 0) {
            return fail(0, "请输入正确的提现金额");
        }
        if (amount > a.balance - a.gift) {
            return fail(0, "可提现余额不足");
        }
        a.balance = J.round2(a.balance - amount);
        String to = r.get("bank", "") + r.get("account", "");
        s.transaction(a, "提现", -amount, "3", to.isEmpty() ? "原路退回" : to);
        return ok("提现申请已提交", "");
    }

    private JsonObject banks(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("banks")) {
            out.add(J.obj("bankname", e.getAsString()));
        }
        return ok(out);
    }

    /**
     * 押金 (deposit/pay) or 欠费 (postpaid/pay). Balance (paytype 5) answers {orderid} for
     * DepositModel.balancePay; WeChat answers an OrderEntity; Alipay the order string.
     */
    private JsonObject payDeposit(Req r, boolean arrears) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        State.Pay p;
        if (arrears) {
            if (a.postpaid <= 0) {
                return fail(0, "您没有需要支付的欠费");
            }
            p = s.newPay(s.nextId("P"), "postpaid", a.id, a.postpaid);
        } else {
            if (!"0".equals(a.depositStatus)) {
                return fail(0, "您已缴纳押金");
            }
            p = s.newPay(s.nextId("Y"), "deposit", a.id, J.num(s.config, "Deposit"));
        }
        int payType = r.integer("paytype", 5);
        if (payType == 4 || payType == 5) {
            return ok("订单已生成", J.obj("orderid", p.id));
        }
        return ok("获取支付信息成功", prepayData(p, payType));
    }

    private JsonObject deposits(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        return ok(J.list(State.page(a.deposits, r.integer("page", 1), 10)));
    }

    /** the items of the user's arrears */
    private JsonObject postpaid(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        return ok(J.list(a.postpaidItems));
    }

    private JsonObject depositState(State.Account a) {
        double free = s.activeOrder(a) == null ? a.deposit : 0;
        return J.obj("Deposit", J.money(a.deposit), "DepositStatus", a.depositStatus,
                "DepositWithdraw", J.money(free), "FormatDepositWithdraw", J.money(free),
                "DepositDisableWithdraw", J.money(a.deposit - free), "FormatWithdraw", J.money(free),
                "FormatDisableWithdraw", J.money(a.deposit - free),
                "ReturnDepositMessage", J.str(s.config, "ReturnDepositMessage"),
                "Returned", a.lastRefund == null ? "0" : "1",
                "ReturnedTime", a.lastRefund == null ? "" : J.str(a.lastRefund, "ReturnedTime"));
    }

    /** 退押金: with no order in progress and no arrears the deposit goes back to the balance. */
    private JsonObject returnDeposit(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        if (!"1".equals(a.depositStatus)) {
            return fail(0, "您还未缴纳押金");
        }
        if (s.activeOrder(a) != null) {
            return fail(0, "您有未完成的订单，暂不能退押金");
        }
        if (a.postpaid > 0) {
            return fail(0, "请先支付欠费");
        }
        double amount = a.deposit;
        a.balance += amount;
        s.transaction(a, "押金退还", amount, "1", "退回账户余额");
        a.deposit = 0;
        a.depositStatus = "0";
        a.lastRefund = J.obj("Deposit", J.money(amount), "ReturnedTime", J.time(State.now()));
        for (JsonObject d : a.deposits) {
            if ("0".equals(J.str(d, "Returned"))) {
                d.addProperty("Returned", "1");
                d.addProperty("ReturnedTime", J.time(State.now()));
                d.addProperty("DepositStatus", "0");
            }
        }
        return ok("押金已退回账户余额", depositState(a));
    }

    private JsonObject returnDepositResult(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(depositState(a));
    }

    /** the user's coupons; with rentalfee, those that fit the rental are enabled */
    private JsonObject coupons(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        return ok(J.list(State.page(s.couponList(a, r.num("rentalfee", 0)).asList(), r.integer("page", 1), 10)));
    }

    private JsonObject integral(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(J.obj("bonuspoint", "" + a.points));
    }

    private JsonObject integralLog(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        return ok(State.byMonth(State.page(a.pointLogs, r.integer("page", 1), 20), "integrallog"));
    }
}
