/*
 * Part of the stand-in for the app's server (see BackendServer): invoices. The user's invoice
 * titles and mailing addresses (list, add or change, delete) and the invoices asked for with
 * orders and top-ups.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.noUser;
import static backend.BackendServer.ok;

class InvoiceApi {

    private final State s;

    InvoiceApi(State s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("getallinvoicetitle", this::titles);
        routes.put("addorupdateinvoicetitle", this::saveTitle);
        routes.put("delinvoicetitle", this::deleteTitle);
        routes.put("getallsendaddress", this::addresses);
        routes.put("addorupdateaddress", this::saveAddress);
        routes.put("delsendaddress", this::deleteAddress);
        routes.put("getallinvoiceinfo", this::invoices);
    }

    /** the account holding a record with this id under key (a title or an address) */
    private State.Account owner(String key, String id, boolean titles) {
        for (State.Account a : s.accounts.values()) {
            for (JsonObject o : titles ? a.titles : a.addresses) {
                if (J.str(o, key).equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> items, String key, String id) {
        for (JsonObject o : items) {
            if (J.str(o, key).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject titles(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(J.list(a.titles));
    }

    /** type 1 adds a title (id is the user's id), type 2 changes one (id is the title's id). */
    private JsonObject saveTitle(Req r) {
        String name = r.get("invoicecomapny", "").trim();
        if (name.isEmpty()) {
            return fail(0, "请输入发票抬头");
        }
        String id = r.get("id", "");
        if ("2".equals(r.get("type"))) {
            State.Account a = owner("invoiceid", id, true);
            if (a == null) {
                return fail(0, "发票抬头不存在");
            }
            find(a.titles, "invoiceid", id).addProperty("invoicecomapny", name);
            return ok("修改成功", "");
        }
        State.Account a = s.accounts.get(id);
        if (a == null) {
            a = s.caller(r);
        }
        if (a == null) {
            return noUser(r);
        }
        a.titles.add(J.obj("invoiceid", s.nextId("T"), "invoicecomapny", name));
        return ok("添加成功", "");
    }

    private JsonObject deleteTitle(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        JsonObject t = find(a.titles, "invoiceid", r.get("invoiceid", ""));
        if (t == null) {
            return fail(0, "发票抬头不存在");
        }
        a.titles.remove(t);
        return ok("删除成功", J.list(a.titles));
    }

    private JsonObject addresses(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(J.list(a.addresses));
    }

    /** type 1 adds an address (userid is the user's id), type 2 changes one (userid carries the address id). */
    private JsonObject saveAddress(Req r) {
        String name = r.get("recipient", "").trim(), address = r.get("recipientaddress", "").trim();
        String phone = r.get("recipientphone", "").trim();
        if (name.isEmpty() || address.isEmpty() || phone.isEmpty()) {
            return fail(0, "请填写完整的收件信息");
        }
        JsonObject item;
        if ("2".equals(r.get("type"))) {
            String id = r.get("userid", "");
            State.Account a = owner("addressid", id, false);
            if (a == null) {
                return fail(0, "地址不存在");
            }
            item = find(a.addresses, "addressid", id);
        } else {
            State.Account a = s.caller(r);
            if (a == null) {
                return noUser(r);
            }
            item = J.obj("addressid", s.nextId("A"));
            a.addresses.add(item);
        }
        item.addProperty("recipient", name);
        item.addProperty("recipientaddress", address);
        item.addProperty("recipientphone", phone);
        return ok("保存成功", "");
    }

    private JsonObject deleteAddress(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        JsonObject item = find(a.addresses, "addressid", r.get("addressid", ""));
        if (item == null) {
            return fail(0, "地址不存在");
        }
        a.addresses.remove(item);
        return ok("删除成功", J.list(a.addresses));
    }

    private JsonObject invoices(Req r) {
        State.Account a = s.caller(r);
        return a == null ? noUser(r) : ok(J.obj("invoices", J.list(a.invoices)));
    }
}
