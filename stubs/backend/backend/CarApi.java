/*
 * Part of the stand-in for the app's server (see BackendServer): cars and places. Config, guide
 * and start pages, the car list with its filters and sorting, car details and prices, cars around
 * a parking, the parkings to return to, navigation targets, app version, articles and the
 * rental notice.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

class CarApi {

    private final State s;

    CarApi(State s) {
        this.s = s;
    }

    void register(Map<String, BackendServer.Handler> routes) {
        routes.put("config", r -> ok(s.config));
        routes.put("guidepage", this::guidePages);
        routes.put("getfiltercarlist", this::filterCars);
        routes.put("querycarinfo", this::queryCars);
        routes.put("filterinfo", this::filterInfo);
        routes.put("getcarinfo", this::carInfo);
        routes.put("getcarprices", this::carPrices);
        routes.put("getaroundparkcar", this::aroundParkCar);
        routes.put("getalladdress", this::allAddress);
        routes.put("getnavigation", this::navigation);
        routes.put("searchnearaddress", this::searchNearAddress);
        routes.put("getstartpage", this::startPage);
        routes.put("versionupdate", r -> ok(J.arr(s.rules.getAsJsonObject("version"))));
        routes.put("articles", this::articles);
        routes.put("GetSweetAlert", r -> ok(J.obj("SweetAlert", J.str(s.rules, "SweetAlert"))));
    }

    /** the request's position, else the location stand-in's (LocationClient: location.lat, location.lng) */
    private static double lat(Req r) {
        return r.num("latitude", r.num("lat", Double.parseDouble(System.getProperty("location.lat", "30.5728"))));
    }

    private static double lon(Req r) {
        return r.num("longitude", r.num("lon", Double.parseDouble(System.getProperty("location.lng", "104.0668"))));
    }

    /** "3,7" to {3, 7}; "", "-1" and "不限" mean no filter */
    private static Set<String> ids(String list) {
        Set<String> set = new HashSet<>(Arrays.asList((list == null ? "" : list).split(",")));
        set.remove("");
        set.remove("-1");
        return set;
    }

    /** 首页车辆: filtered by level, brand, rent type and price range, sorted by price (1 up, 2 down) or distance (3). */
    private JsonObject filterCars(Req r) {
        double lat = lat(r), lon = lon(r);
        Set<String> levels = ids(r.get("level_id")), brands = ids(r.get("brand_id"));
        Set<String> types = ids(r.get("rent_type_id")), moneys = ids(r.get("rent_money_id"));
        List<JsonObject> list = new ArrayList<>();
        for (State.Car car : s.cars.values()) {
            if (!levels.isEmpty() && !levels.contains(J.str(car.seed, "level_id"))
                    || !brands.isEmpty() && !brands.contains(J.str(car.seed, "brand_id"))) {
                continue;
            }
            int shown = 0;
            for (String t : types) {
                if (shown == 0 && car.price(Integer.parseInt(t)) != null) {
                    shown = Integer.parseInt(t);
                }
            }
            if (!types.isEmpty() && shown == 0) {
                continue;
            }
            if (shown == 0) {
                shown = car.price(2) != null ? 2 : car.firstType();
            }
            if (!moneys.isEmpty() && !inRange(car, moneys)) {
                continue;
            }
            JsonObject c = s.carJson(car, shown);
            c.addProperty("distance", J.distance(lat, lon, car.lat, car.lon));
            list.add(c);
        }
        final int order = r.integer("ordertype", 3);
        list.sort((a, b) -> order == 3 ? Double.compare(J.num(a, "distance"), J.num(b, "distance"))
                : (order == 2 ? -1 : 1) * Double.compare(shownPrice(a), shownPrice(b)));
        return ok(page(list, r.integer("page", 1)));
    }

    private static double shownPrice(JsonObject car) {
        String[] keys = {"", "price_hours", "price_day", "price_weeks", "price_month", "price_years"};
        return J.num(car, keys[(int) J.num(car, "rent_type")]);
    }

    private boolean inRange(State.Car car, Set<String> moneys) {
        for (JsonElement t : s.seed.getAsJsonArray("renttypes")) {
            JsonObject type = t.getAsJsonObject();
            String price = car.price(Integer.parseInt(J.str(type, "type_id")));
            for (JsonElement m : type.getAsJsonArray("moneys")) {
                JsonObject money = m.getAsJsonObject();
                if (price != null && moneys.contains(J.str(money, "money_id"))
                        && Double.parseDouble(price) >= J.num(money, "min") && Double.parseDouble(price) < J.num(money, "max")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray page(List<JsonObject> list, int page) {
        return J.list(State.page(list, page, 10));
    }

    /** all cars by distance */
    private JsonObject queryCars(Req r) {
        double lat = lat(r), lon = lon(r);
        List<JsonObject> list = new ArrayList<>();
        for (State.Car car : s.cars.values()) {
            JsonObject c = s.carJson(car, 2);
            c.addProperty("distance", J.distance(lat, lon, car.lat, car.lon));
            list.add(c);
        }
        list.sort((a, b) -> Double.compare(J.num(a, "distance"), J.num(b, "distance")));
        return ok(page(list, r.integer("page", 1)));
    }

    /** 筛选条件: levels with the brands of their cars, rent types with their price ranges. */
    private JsonObject filterInfo(Req r) {
        JsonArray levels = new JsonArray();
        for (JsonElement l : s.seed.getAsJsonArray("levels")) {
            JsonObject level = l.getAsJsonObject().deepCopy();
            Map<String, JsonObject> brands = new LinkedHashMap<>();
            for (State.Car car : s.cars.values()) {
                if (J.str(car.seed, "level_id").equals(J.str(level, "level_id"))) {
                    brands.put(J.str(car.seed, "brand_id"), J.obj("brand_id", J.str(car.seed, "brand_id"), "brand_name", J.str(car.seed, "brand")));
                }
            }
            level.add("car_brands", J.list(brands.values()));
            levels.add(level);
        }
        JsonArray types = new JsonArray();
        for (JsonElement t : s.seed.getAsJsonArray("renttypes")) {
            JsonObject type = t.getAsJsonObject();
            JsonArray moneys = new JsonArray();
            for (JsonElement m : type.getAsJsonArray("moneys")) {
                moneys.add(J.obj("money_id", J.str(m.getAsJsonObject(), "money_id"),
                        "money_name", J.str(m.getAsJsonObject(), "money_name"), "isselect", false));
            }
            types.add(J.obj("type_id", J.str(type, "type_id"), "type_name", J.str(type, "type_name"),
                    "isselect", false, "rent_moneys", moneys));
        }
        return ok(J.arr(J.obj("car_levels", levels, "rent_types", types)));
    }

    private JsonObject carInfo(Req r) {
        State.Car car = s.cars.get(r.get("carid", r.get("car_id", "")));
        if (car == null) {
            return fail(0, "车辆不存在");
        }
        return ok(J.arr(s.carJson(car, r.integer("rentid_type", 2))));
    }

    /**
     * 租金计算 (GetCarPricesTask, CarModle and OrderModle.getOrderPrice): the car's price for the
     * rent type times the units between the two times, the services asked for, a coupon and points.
     */
    private JsonObject carPrices(Req r) {
        State.Order o = s.orders.get(r.get("orderid", ""));
        State.Car car = s.cars.get(r.get("car_id", o == null ? "" : o.carId));
        if (car == null) {
            return fail(0, "车辆不存在");
        }
        int type = r.integer("rentid_type", 2);
        if (car.price(type) == null) {
            return fail(0, "该车辆暂不支持此租赁方式");
        }
        long start = r.time("starttime", 0), end = r.time("endtime", 0);
        if (end <= start) {
            return fail(0, "还车时间必须晚于取车时间");
        }
        State.Account a = s.caller(r);
        if (a == null) {
            a = s.lastCaller;
        }
        int points = r.integer("points", 0);
        if (a != null && points > a.points) {
            return fail(0, "积分不足，可用积分" + a.points);
        }
        State.Quote q = s.quote(car, type, start, end, r.flag("delivercar"), r.flag("takecar"), r.flag("driving"),
                r.flag("AccidentExcessReduction"), a, r.get("couponID"), points);
        return ok(s.pricesJson(car, q));
    }

    /** 周边车辆: other free cars at the same parking, and free cars at other parkings by distance. */
    private JsonObject aroundParkCar(Req r) {
        State.Car here = s.cars.get(r.get("car_id", ""));
        final double lat = lat(r), lon = lon(r);
        JsonArray same = new JsonArray();
        List<State.Car> others = new ArrayList<>();
        for (State.Car car : s.cars.values()) {
            if (car == here || s.holder(car) != null) {
                continue;
            }
            if (here != null && car.parkingId.equals(here.parkingId)) {
                same.add(s.carJson(car, 2));
            } else {
                others.add(car);
            }
        }
        others.sort((a, b) -> Double.compare(J.distance(lat, lon, a.lat, a.lon), J.distance(lat, lon, b.lat, b.lon)));
        JsonArray other = new JsonArray();
        for (State.Car car : others) {
            other.add(s.carJson(car, 2));
        }
        return ok(J.arr(J.obj("thisparking", same, "otherparking", other)));
    }

    static JsonObject address(JsonObject parking) {
        return J.obj("id", J.str(parking, "id"), "addressname", J.str(parking, "addressname"),
                "address", J.str(parking, "address"), "lat", J.str(parking, "lat"), "lon", J.str(parking, "lon"), "isSelect", false);
    }

    /** 还车地点: the parkings grouped by district and by commercial area. */
    private JsonObject allAddress(Req r) {
        Map<String, JsonArray> districts = new LinkedHashMap<>(), areas = new LinkedHashMap<>();
        for (JsonObject p : s.parkings.values()) {
            group(districts, J.str(p, "district"), address(p));
            if (!J.str(p, "commercial").isEmpty()) {
                group(areas, J.str(p, "commercial"), address(p));
            }
        }
        return ok(J.arr(J.obj("districts", groups(districts), "commercialareas", groups(areas))));
    }

    private static void group(Map<String, JsonArray> map, String key, JsonObject item) {
        if (!map.containsKey(key)) {
            map.put(key, new JsonArray());
        }
        map.get(key).add(item);
    }

    private static JsonArray groups(Map<String, JsonArray> map) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : map.entrySet()) {
            out.add(J.obj("districtname", e.getKey(), "areas", e.getValue(), "isSelect", false));
        }
        return out;
    }

    /** where the order's car stands */
    private JsonObject navigation(Req r) {
        State.Order o = s.orders.get(r.get("orderid", ""));
        if (o == null) {
            return fail(0, "订单不存在");
        }
        State.Car car = s.cars.get(o.carId);
        return ok(J.obj("caraddress", J.str(s.parkings.get(car.parkingId), "address"), "carlat", "" + car.lat, "carlon", "" + car.lon));
    }

    /** parkings near a point, nearest first, optionally matching a keyword */
    private JsonObject searchNearAddress(Req r) {
        final double lat = lat(r), lon = lon(r);
        String key = r.get("keyword", r.get("address", r.get("name", "")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.parkings.values()) {
            if (key.isEmpty() || J.str(p, "addressname").contains(key) || J.str(p, "address").contains(key)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Double.compare(J.distance(lat, lon, J.num(a, "lat"), J.num(a, "lon")),
                J.distance(lat, lon, J.num(b, "lat"), J.num(b, "lon"))));
        JsonArray out = new JsonArray();
        for (JsonObject p : list) {
            out.add(address(p));
        }
        return ok(out);
    }

    /** 引导页: the addresses of the seed's guide images */
    private JsonObject guidePages(Req r) {
        JsonArray urls = new JsonArray();
        for (JsonElement e : s.rules.getAsJsonArray("guidepages")) {
            urls.add(s.file(e.getAsString()));
        }
        return ok(urls);
    }

    /** 启动页: sent only when there is one and the app's timestamp differs. */
    private JsonObject startPage(Req r) {
        JsonObject page = s.rules.getAsJsonObject("startpage");
        boolean fresh = !J.str(page, "carstartpage").isEmpty() && !J.str(page, "timestamp").equals(r.get("timestamp", ""));
        return ok(fresh ? J.arr(page) : new JsonArray());
    }

    /** 条款: articles by name (contract, invoicedesc, coupon, withdrawals, recharge). */
    private JsonObject articles(Req r) {
        for (JsonElement e : s.seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (J.str(a, "name").equals(r.get("name", ""))) {
                return ok(J.arr(J.obj("title", J.str(a, "title"), "content", J.str(a, "content"))));
            }
        }
        return fail(0, "暂无相关条款");
    }
}
