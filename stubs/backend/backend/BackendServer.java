/*
 * Stand-in for the app's server, which can't be had. A small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver, port chosen at start) that serves every MCUrl and SeverUrl path the app
 * calls, under /v3/. It answers in the envelope the app parses: {"Code": 1 ok / other codes as the
 * code checks, "Msg": "...", "Data": ...}, with the reply computed from the request and the state
 * in memory (State, seeded from stubs/backend/seed.json). The handlers are grouped by area in
 * AccountApi, CarApi, OrderApi, MoneyApi, InvoiceApi and MessageApi.
 *
 * Payments through WeChat, Alipay and UnionPay get a prepay number but stay unpaid; only the test's
 * own call to markPaid settles them. Balance payment works from the stored balance. The SMS gateway
 * is a plain stand-in: the last code per phone is kept for the tests to read with lastCaptcha.
 *
 * It also serves, as plain HTML, the app's web pages at api/page?name=... (HelpCenterActivity's
 * pages, texts from the seed; CONFIGURE from the car's data; MESSAGE, a message's page), and under
 * /files/ the uploads and the seed's pictures (stubs/backend/files: placeholder images).
 *
 * Tests and the start run use BackendServer.shared(), which starts it once per JVM and sets the
 * "api.host" system property that SeverUrl reads, and "page.host" that HelpCenterActivity reads.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {

    /** One endpoint: computes the reply envelope from the request and the state. */
    interface Handler {
        JsonObject handle(Req r) throws IOException;
    }

    private static final String DEFAULT_SEED = "stubs/backend/seed.json";
    /** the pictures the seed names */
    private static final String SEED_FILES = "stubs/backend/files";

    private final HttpServer http;
    final State state;
    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<String> log = new ArrayList<>();

    private BackendServer(File seed) throws IOException {
        state = new State(seed, Files.createTempDirectory("backend-files").toFile());
        new AccountApi(state).register(routes);
        new CarApi(state).register(routes);
        new OrderApi(state).register(routes);
        new MoneyApi(state).register(routes);
        new InvoiceApi(state).register(routes);
        new MessageApi(state).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v3/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        http.createContext("/api/page", this::servePage);
    }

    private static BackendServer shared;

    /**
     * The one server of this JVM, started on first use, with "api.host" set to it. SeverUrl and
     * MCUrl build their URLs once when they load, so every test in a JVM must talk to the same
     * server; call this before any app class loads. It stops when the JVM exits.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("api.host", shared.baseUrl());
            System.setProperty("page.host", shared.state.baseUrl);
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
        }
        return shared;
    }

    /** Starts a server seeded from stubs/backend/seed.json (tests run from the project root). */
    private static BackendServer start() {
        return start(DEFAULT_SEED);
    }

    private static BackendServer start(String seedFile) {
        try {
            BackendServer server = new BackendServer(new File(seedFile));
            // started from a daemon thread, so the server's own thread is a daemon too and never
            // keeps the JVM alive
            Thread starter = new Thread(server.http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server.state.baseUrl = "http://127.0.0.1:" + server.port() + "/";
            server.reset(); // the seed again, with the file addresses on this server
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Back to the seed, as a new server would start: each test begins from the same state. */
    public void reset() {
        synchronized (state) {
            try {
                state.load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (log) {
            log.clear();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "api.host" system property, e.g. "http://127.0.0.1:PORT/v3/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v3/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- Java API for the tests

    /** The last SMS code sent to a phone, or null. */
    public String lastCaptcha(String phone) {
        synchronized (state) {
            return state.captchas.get(phone);
        }
    }

    /**
     * A snapshot of the user with this phone, in the shape GETUSERINFO answers (id, token, balance,
     * userintegral, depositStatus, papers.identity_status, OrderId, PostpaidAmount, ...), or null.
     */
    public JsonObject user(String phone) {
        synchronized (state) {
            State.Account a = state.byPhone(phone);
            return a == null ? null : state.userJson(a);
        }
    }

    /** The demo user's phone from the seed file (verified, deposit paid, with a balance). */
    public String demoPhone() {
        return J.str(state.seed.getAsJsonArray("users").get(0).getAsJsonObject(), "phone");
    }

    public String demoPassword() {
        return J.str(state.seed.getAsJsonArray("users").get(0).getAsJsonObject(), "loginPassword");
    }

    public void setBalance(String phone, double balance) {
        synchronized (state) {
            State.setBalance(state.byPhone(phone), balance);
        }
    }

    /** The id of the last payment a prepay number was issued for (order, renewal, top-up, deposit or arrears). */
    public String lastPrepayId(String phone) {
        synchronized (state) {
            State.Account a = state.byPhone(phone);
            return a == null ? null : state.lastPrepay.get(a.id);
        }
    }

    /**
     * Marks a WeChat/Alipay/UnionPay payment as paid, as the payment provider's notice would: the
     * only way such a payment becomes paid. id is an order id or any id lastPrepayId returns.
     */
    public boolean markPaid(String id) {
        synchronized (state) {
            State.Pay p = state.pays.get(id);
            state.refresh();
            return p != null && state.settle(p, p.payType.isEmpty() ? "第三方支付" : p.payType);
        }
    }

    /** The id of the user's newest order, or null. */
    public String lastOrderId(String phone) {
        synchronized (state) {
            State.Account a = state.byPhone(phone);
            List<State.Order> list = a == null ? null : state.ordersOf(a);
            return list == null || list.isEmpty() ? null : list.get(0).id;
        }
    }

    /** Status of an order (see State.Order), or null. */
    public String orderStatus(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            return o == null ? null : o.status;
        }
    }

    /** The inspection list kept with an order, as ADDCARCHECKITEMS sent it (JSON), or null. */
    public String checkItems(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            return o == null ? null : o.checkItems;
        }
    }

    /** The paths requested so far, in order ("login", "getuserinfo", ...). */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/v3/".length());
        JsonObject reply;
        try {
            Req r = new Req(ex);
            synchronized (log) {
                log.add(path);
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (state) {
                state.refresh();
                reply = h.handle(r);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = fail(0, "服务器异常: " + e);
        }
        send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The files uploaded through UPLOADFILE, at the URLs its reply gives, and the seed's pictures. */
    private void serveFile(HttpExchange ex) throws IOException {
        File f = new File(state.filesDir, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            f = new File(SEED_FILES, f.getName());
        }
        if (f.isFile()) {
            send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The app's web pages, api/page?name=...: HELP, ABOUT, HELPS, INTEGRAL and COUPONS from the
     * seed's pages; CONFIGURE (carid, rentid_type) from the car's data, its price for the rent type
     * and "select this car" (HelpCenterActivity's wst.selectcar); MESSAGE (id) a message's text.
     */
    private void servePage(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String name = r.get("name", ""), title = null;
        StringBuilder b = new StringBuilder();
        synchronized (state) {
            JsonObject page = state.seed.getAsJsonObject("pages").getAsJsonObject(name);
            State.Car car = state.cars.get(r.get("carid", ""));
            if (page != null) {
                title = J.str(page, "title");
                b.append("<p>").append(J.str(page, "content")).append("</p>");
            } else if ("CONFIGURE".equals(name) && car != null) {
                JsonObject c = state.carJson(car, r.integer("rentid_type", 2));
                int type = (int) J.num(c, "rent_type");
                title = J.str(c, "brand") + " " + J.str(c, "model");
                String[] rows = {"车牌号", "licensenumber", "变速箱", "at", "排量", "ML", "车身结构", "car_structure",
                        "座位数", "seats", "续航", "leftfueldesc", "里程", "MileageDesc", "取车地点", "parkname"};
                b.append("<table>");
                for (int i = 0; i < rows.length; i += 2) {
                    b.append("<tr><td>").append(rows[i]).append("</td><td>").append(J.str(c, rows[i + 1])).append("</td></tr>");
                }
                b.append("<tr><td>租金</td><td>").append(car.price(type)).append("元/").append(State.UNIT_NAME[type])
                        .append("</td></tr></table><button onclick=\"wst.selectcar('").append(car.id).append("')\">选择此车</button>");
            } else if ("MESSAGE".equals(name)) {
                List<JsonObject> all = new ArrayList<>();
                for (String k : new String[]{"messages", "events"}) {
                    for (JsonElement e : state.seed.getAsJsonArray(k)) {
                        all.add(e.getAsJsonObject());
                    }
                }
                for (State.Account a : state.accounts.values()) {
                    all.addAll(a.messages);
                }
                for (JsonObject m : all) {
                    if (J.str(m, "Id").equals(r.get("id", ""))) {
                        title = J.str(m, "Title");
                        b.append("<p>").append(J.str(m, "Description")).append("</p>");
                    }
                }
            }
        }
        if (title == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + b + "</body></html>";
        send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- the envelope

    /**
     * Code 1 with Data. When Data is an object its fields are repeated at the top level too, since
     * the api models read them straight from the reply (JSONUtils.getObject(responseData, X.class),
     * getString(responseData, "SweetAlert")) while the tasks read them from "Data".
     */
    static JsonObject ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 1);
        o.addProperty("Msg", msg);
        JsonElement d = J.el(data == null ? "" : data);
        if (d.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject().entrySet()) {
                if (!o.has(e.getKey())) {
                    o.add(e.getKey(), e.getValue());
                }
            }
        }
        o.add("Data", d);
        return o;
    }

    static JsonObject ok(Object data) {
        return ok("成功", data);
    }

    static JsonObject fail(int code, String msg) {
        return J.obj("Code", code, "Msg", msg, "Data", "");
    }

    /** The reply for a request whose user is unknown: 401 makes the tasks post a re-login event, 600 is RestApi's expired login. */
    static JsonObject noUser(Req r) {
        return r.rest ? fail(600, "登录信息已过期,请重新登录") : fail(401, "请重新登录");
    }
}
