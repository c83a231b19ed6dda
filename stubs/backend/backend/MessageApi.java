/*
 * Part of the stand-in for the app's server (see BackendServer): the message centre and the
 * activities. System messages and activities come from the seed; the server adds the user's own
 * messages (order paid, renewed, returned). Read and deleted marks are kept per user. A message's
 * Description is the address of its page (api/page?name=MESSAGE, served by BackendServer).
 *
 * The lists page by time: the request's DateCreated is the cursor (0 for the newest), and the
 * reply's DateCreated is the cursor for the next page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.noUser;
import static backend.BackendServer.ok;

class MessageApi {

    private final State s;
    private final List<JsonObject> messages, events;

    MessageApi(State s) {
        this.s = s;
        messages = load("messages");
        events = load("events");
    }

    private List<JsonObject> load(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray(key)) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("at", State.now() - (long) J.num(m, "minutesAgo") * 60000L);
            m.addProperty("SummaryType", "0");
            list.add(m);
        }
        return list;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("messages", r -> list(r, false));
        routes.put("events", r -> list(r, true));
        routes.put("message", r -> detail(r, false));
        routes.put("event", r -> detail(r, true));
        routes.put("delmessage", this::delete);
        routes.put("unread/count", this::unread);
    }

    /** the user's messages (or the activities), newest first, without deleted ones */
    private List<JsonObject> all(State.Account a, boolean activities) {
        List<JsonObject> list = new ArrayList<>(activities ? events : messages);
        if (!activities) {
            list.addAll(a.messages);
        }
        list.removeIf(m -> a.deleted.contains(J.str(m, "Id")));
        list.sort((x, y) -> Long.compare((long) J.num(y, "at"), (long) J.num(x, "at")));
        return list;
    }

    /** MessageModle */
    private JsonObject item(State.Account a, JsonObject m) {
        return J.obj("Id", J.str(m, "Id"), "DateCreated", J.time((long) J.num(m, "at")), "Title", J.str(m, "Title"),
                "Description", s.baseUrl + "api/page?name=MESSAGE&id=" + J.str(m, "Id"),
                "Summary", J.str(m, "Summary"), "SummaryType", J.str(m, "SummaryType"),
                "Readed", a.read.contains(J.str(m, "Id")) ? "1" : "0", "Expired", "0");
    }

    private JsonObject list(Req r, boolean activities) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        long cursor = r.time("DateCreated", 0);
        JsonArray page = new JsonArray();
        long next = cursor;
        for (JsonObject m : all(a, activities)) {
            long at = (long) J.num(m, "at");
            if ((cursor <= 0 || at < cursor) && page.size() < 10) {
                page.add(item(a, m));
                next = at;
            }
        }
        return ok(J.obj("DateCreated", "" + next, "Messages", page));
    }

    private JsonObject detail(Req r, boolean activities) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        String id = r.get("Id", "");
        for (JsonObject m : all(a, activities)) {
            if (J.str(m, "Id").equals(id)) {
                a.read.add(id);
                return ok(item(a, m));
            }
        }
        return fail(0, "消息不存在");
    }

    private JsonObject delete(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        a.deleted.add(r.get("id", ""));
        return ok("删除成功", "");
    }

    /** unread counts for the red dots */
    private JsonObject unread(Req r) {
        State.Account a = s.caller(r);
        if (a == null) {
            return noUser(r);
        }
        int msgs = 0, acts = 0;
        for (JsonObject m : all(a, false)) {
            msgs += a.read.contains(J.str(m, "Id")) ? 0 : 1;
        }
        for (JsonObject m : all(a, true)) {
            acts += a.read.contains(J.str(m, "Id")) ? 0 : 1;
        }
        return ok(J.obj("Messages", msgs, "Events", acts));
    }
}
