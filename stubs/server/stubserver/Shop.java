package stubserver;

/*
 * The stand-in API server's shop: goods (seeded at start), cart, shipping addresses, districts and
 * orders (confirm, add, list, detail, state, pay, cancel, urge); a new order carries its payment data
 * as payorder's answer does. Payment is a stand-in: an order stays
 * unpaid (status 100) unless a test calls StubServer.setOrderPaid (see StubServer).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.newest;
import static stubserver.StubServer.now;
import static stubserver.StubServer.on;
import static stubserver.StubServer.or;
import static stubserver.StubServer.page;

final class Shop {
    static final int UNPAID = 100;
    static final int PAID = 200;
    static final int CLOSED = 300;

    private Shop() {
    }

    private static Row cartView(Row c) {
        Row v = Db.goods.get(c.s("gd_id")).view();
        v.put("sc_id", c.s("sc_id"));
        v.put("sc_num", c.i("sc_num"));
        return v;
    }

    /** The goods of an order: a JSON array of {gdid, scnum, ext, from, scid}, or "gdid:count,..." text. */
    private static List<Row> goodsOf(Req r) {
        String glist = r.need("glist", "goods");
        List<String[]> items = new ArrayList<String[]>();
        try {
            JsonElement e = JsonParser.parseString(glist);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
            if (e.isJsonObject()) {
                a.add(e);
            }
            for (JsonElement x : a) {
                JsonObject o = x.getAsJsonObject();
                items.add(new String[]{str(o, "gdid", "gid", "gd_id"), str(o, "scnum", "count", "num"), str(o, "ext"),
                        str(o, "scid", "sc_id")});
            }
        } catch (RuntimeException notJson) {
            for (String s : glist.split(",")) {
                String[] kv = s.split(":");
                items.add(new String[]{kv[0].trim(), kv.length > 1 ? kv[1].trim() : "1", null, null});
            }
        }
        List<Row> out = new ArrayList<Row>();
        for (String[] it : items) {
            Row g = Db.goods.get(it[0]);
            if (g == null) {
                throw new Fail("10004", "商品不存在");
            }
            int n = Math.max(1, StubServer.toInt(it[1], 1));
            if (g.i("gd_count") < n) {
                throw new Fail("10006", g.s("gb_name") + " 库存不足");
            }
            Row v = g.view();
            v.put("sc_num", n);
            v.put("gb_ext", it[2] == null ? g.s("gb_ext") : it[2]);
            v.put("sc_id", it[3] == null ? "" : it[3]);
            out.add(v);
        }
        if (out.isEmpty()) {
            throw new Fail("10001", "没有商品");
        }
        return out;
    }

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return null;
    }

    /** Fills goods, totals and postage into an order row. */
    private static Row priced(Row o, List<Row> goods) {
        float total = 0;
        int count = 0;
        for (Row g : goods) {
            total += ((Number) g.get("gd_price")).floatValue() * g.i("sc_num");
            count += g.i("sc_num");
        }
        // total and realpayment in hundredths (OrderInfo divides them by 100); postage in yuan, as shown
        float postage = total >= 9900 ? 0 : 10;
        o.put("goods", goods);
        o.put("gtotalcount", count);
        o.put("total", total);
        o.put("postage", postage);
        o.put("realpayment", total + postage * 100);
        o.put("use_vip_money", 0f);
        o.put("vu_balances", 0f);
        return o;
    }

    private static Row order(Req r) {
        Row o = Db.orders.get(r.need("oid", "orderid", "id"));
        if (o == null || !o.s("uid").equals(r.me().s("uid"))) {
            throw new Fail("79105", "订单不存在");
        }
        return o;
    }

    /** An unpaid order with its channel's payment data (WeChat's fields for pay type 1, else Alipay's). */
    private static Row payView(Row o) {
        Row v = o.view();
        if (o.i("paytype") == 1) {
            v.putAll(Row.of("appid", "wxstub", "partnerid", "stub", "prepayid", "prepay" + o.s("orderid"),
                    "noncestr", Long.toHexString(now()), "timestamp", String.valueOf(now() / 1000),
                    "package", "Sign=WXPay", "sign", "stub"));
        } else {
            v.put("orderstring", "out_trade_no=" + o.s("orderid") + "&total_fee=" + o.get("realpayment"));
        }
        return v;
    }

    static void setPaid(String oid, long paytime) {
        Row o = Db.orders.get(oid);
        if (o != null && o.i("status") == UNPAID) {
            o.put("status", PAID);
            o.put("paytime", paytime / 1000); // seconds, as OrderInfo reads its times
        }
    }

    static void register() {
        on("goodsinfo", r -> {
            Row g = Db.goods.need(r.need("id", "gdid", "gd_id"), "商品");
            Row v = g.view();
            v.put("gd_priceorg", Math.round(((Number) g.get("gd_priceorg")).floatValue()));
            return v;
        });
        on("warelist", r -> page(Db.wares.where("_cid", r.get("cid", "categoryid"), "_scid", r.get("scid", "subcid")), r));

        // ---- cart ----
        on("shoppingcartlist", r -> {
            List<Row> list = new ArrayList<Row>();
            for (Row c : Db.cart.where("uid", r.me().s("uid"))) {
                list.add(cartView(c));
            }
            return page(list, r, Integer.MAX_VALUE);
        });
        on("shoppingcartcount", r -> String.valueOf(Db.cart.where("uid", r.me().s("uid")).size()));
        on("shoppingcartedit", r -> {
            String uid = r.me().s("uid");
            Row g = Db.goods.need(r.need("gdid", "gd_id"), "商品");
            int n = r.num("scnum", 1);
            Row c = Db.cart.first("uid", uid, "gd_id", g.s("gd_id"));
            if (n > g.i("gd_count")) {
                throw new Fail("10006", "库存不足");
            }
            if (n <= 0) {
                if (c != null) {
                    Db.cart.remove(c);
                }
                Row v = g.view();
                v.put("sc_num", 0);
                return v;
            }
            if (c == null) {
                c = Db.cart.add(Row.of("sc_id", null, "uid", uid, "gd_id", g.s("gd_id")));
            }
            c.put("sc_num", n);
            return cartView(c);
        });
        // answers the deleted goods' ids, comma-separated (the cart drops those rows)
        on("shoppingcartdeletegood", r -> {
            List<String> deleted = new ArrayList<String>();
            for (String id : r.need("gdids", "gdid", "scids").split(",")) {
                for (Row c : Db.cart.where("uid", r.me().s("uid"))) {
                    if (id.trim().equals(c.s("gd_id")) || id.trim().equals(c.s("sc_id"))) {
                        Db.cart.remove(c);
                        deleted.add(c.s("gd_id"));
                    }
                }
            }
            return String.join(",", deleted);
        });

        // ---- addresses ----
        on("addresslist", r -> {
            Row me = r.me();
            Row page = page(Db.addrs.where("_uid", me.s("uid")), r, Integer.MAX_VALUE);
            page.put("defaultaddr", me.s("_defaultaddr"));
            return page;
        });
        on("shipaddress", r -> {
            Row me = r.me();
            Row a = Db.addrs.get(r.get("said", "sa_id"));
            if (a != null && !me.s("uid").equals(a.s("_uid"))) {
                throw new Fail("10004", "地址不存在");
            }
            if (a == null) {
                a = Db.addrs.add(Row.of("sa_id", null, "_uid", me.s("uid")));
            }
            String[] keys = {"name", "phone", "address", "province", "city", "county", "code", "qq"};
            for (String k : keys) {
                String v = r.get(k, "sa_" + k);
                if (v != null || a.get("sa_" + k) == null) {
                    a.put("sa_" + k, v == null ? "" : v);
                }
            }
            if (a.s("sa_name").isEmpty() || a.s("sa_phone").isEmpty() || a.s("sa_address").isEmpty()) {
                throw new Fail("10001", "请填写收货人、电话和地址");
            }
            if (me.get("_defaultaddr") == null) {
                me.put("_defaultaddr", a.s("sa_id"));
            }
            return a.s("sa_id");
        });
        on("defaultaddress", r -> {
            Row me = r.me();
            Row a = Db.addrs.first("sa_id", r.need("said", "sa_id"), "_uid", me.s("uid"));
            if (a == null) {
                throw new Fail("10004", "地址不存在");
            }
            me.put("_defaultaddr", a.s("sa_id"));
            return a.s("sa_id");
        });
        on("districtdata", r -> {
            String version = "1";
            if (version.equals(r.get("vid", "version", "dataversion"))) {
                return Row.of("vid", version, "json", "");
            }
            return Row.of("vid", version, "json", "[{\"p\":\"北京市\",\"ci\":[{\"c\":\"北京市\",\"co\":[{\"c\":\"东城区\","
                    + "\"v\":\"110101\"},{\"c\":\"西城区\",\"v\":\"110102\"}]}]},{\"p\":\"广东省\",\"ci\":[{\"c\":\"广州市\","
                    + "\"co\":[{\"c\":\"天河区\",\"v\":\"440106\"}]},{\"c\":\"深圳市\",\"co\":[{\"c\":\"南山区\",\"v\":\"440305\"}]}]}]");
        });

        // ---- orders ----
        on("orderconfirm", r -> {
            Row me = r.me();
            Row o = priced(Row.of("uid", me.s("uid"), "status", 0), goodsOf(r));
            Row a = Db.addrs.first("sa_id", or(r.get("said"), me.s("_defaultaddr")), "_uid", me.s("uid"));
            if (a != null) {
                o.putAll(a.view());
            }
            return o;
        });
        on("addorder", r -> {
            Row me = r.me();
            List<Row> goods = goodsOf(r);
            String[] keys = {"name", "phone", "address", "province", "city", "county", "code", "qq"};
            Row o = Row.of("oid", null, "uid", me.s("uid"), "status", UNPAID, "paytype", r.num("paytype", 2),
                    "createtime", now() / 1000, "comments", or(r.get("comments"), ""), "data_json", or(r.get("datajson"), ""));
            for (String k : keys) {
                o.put("sa_" + k, or(r.get(k), ""));
            }
            if (o.s("sa_name").isEmpty() || o.s("sa_phone").isEmpty() || o.s("sa_address").isEmpty()) {
                throw new Fail("10001", "请填写收货地址");
            }
            priced(o, goods);
            Db.orders.add(o);
            o.put("orderid", String.format("%tY%<tm%<td%06d", new java.util.Date(), Integer.parseInt(o.s("oid"))));
            for (Row g : goods) {
                Db.goods.get(g.s("gd_id")).add("gd_count", -g.i("sc_num"));
                Row c = Db.cart.first("uid", me.s("uid"), "gd_id", g.s("gd_id"));
                if (c != null) {
                    Db.cart.remove(c);
                }
            }
            return payView(o);
        });
        on("orderlist", r -> {
            int type = r.num("type", 0);
            List<Row> list = new ArrayList<Row>();
            for (Row o : newest(Db.orders.where("uid", r.me().s("uid")), "createtime")) {
                if (type == 0 || o.i("status") == type) {
                    list.add(o);
                }
            }
            return page(list, r);
        });
        on("orderdetail", r -> order(r).view());
        on("orderstate", r -> order(r).view());
        on("payorder", r -> {
            Row o = order(r);
            if (o.i("status") != UNPAID) {
                throw new Fail("10005", "订单状态不能支付");
            }
            o.put("paytype", r.num("paytype", o.i("paytype")));
            return payView(o);
        });
        on("cancelorder", r -> {
            Row o = order(r);
            if (o.i("status") != UNPAID) {
                throw new Fail("10005", "订单状态不能取消");
            }
            o.put("status", CLOSED);
            for (Object g : (List<?>) o.get("goods")) {
                Db.goods.get(((Row) g).s("gd_id")).add("gd_count", ((Row) g).i("sc_num"));
            }
            return o.s("oid");
        });
        on("urgeorder", r -> {
            Row o = order(r);
            if (o.i("status") != PAID) {
                throw new Fail("10005", "订单未支付");
            }
            o.add("_urged", 1);
            return o.s("_urged");
        });
    }
}
