package stubserver;

/*
 * The stand-in API server's accounts, users, babies and families, messages, feedback and the small
 * bootstrap/telemetry endpoints (see StubServer for what the server stands in for).
 */

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.newest;
import static stubserver.StubServer.now;
import static stubserver.StubServer.on;
import static stubserver.StubServer.or;
import static stubserver.StubServer.page;

final class Accounts {
    private Accounts() {
    }

    // ---- views ----

    /** 0: me does not follow uid; 1: me follows uid; 2: they follow each other. */
    static int relation(String me, String uid) {
        if (me == null || Db.focus.first("_from", me, "_to", uid) == null) {
            return 0;
        }
        return Db.focus.first("_from", uid, "_to", me) != null ? 2 : 1;
    }

    static Row userView(Row u) {
        Row v = u.view();
        String uid = u.s("uid");
        v.put("fans", Db.focus.where("_to", uid).size());
        v.put("focus", Db.focus.where("_from", uid).size());
        v.put("dynamicCount", Db.posts.where("uid", uid, "p_show", "1").size());
        v.put("workedCount", Db.posts.where("uid", uid, "p_show", "1", "_work", "1").size());
        List<Row> babies = new ArrayList<Row>();
        for (Row m : Db.members.where("uid", uid)) {
            Row b = Db.babies.get(m.s("b_id"));
            if (b != null) {
                babies.add(babyView(b, uid));
            }
        }
        v.put("babylist", babies);
        if (!babies.isEmpty()) {
            v.put("babyInfo", babies.get(0));
        }
        return v;
    }

    static Row babyView(Row b, String uid) {
        Row v = b.view();
        Row m = member(b.s("b_id"), uid);
        v.put("br_relation", m == null ? "" : m.s("br_relation"));
        v.put("br_relationname", m == null ? "" : m.s("br_relationname"));
        v.put("br_count", Db.records.where("b_id", b.s("b_id"), "br_show", "1").size());
        return v;
    }

    static Row memberView(Row m) {
        Row v = m.view();
        Row u = Db.users.get(m.s("uid"));
        Row b = Db.babies.get(m.s("b_id"));
        v.put("uname", u == null ? "" : u.s("name"));
        v.put("uicon", u == null ? "" : u.s("icon"));
        v.put("b_name", b == null ? "" : b.s("b_name"));
        v.put("bbr_comments", Db.rcomments.where("uid", m.s("uid"), "_bid", m.s("b_id"), "rc_show", "1").size());
        v.put("bbr_praises", Db.rpraises.where("uid", m.s("uid"), "_bid", m.s("b_id"), "rc_show", "1").size());
        return v;
    }

    static Row member(String bid, String uid) {
        return uid == null ? null : Db.members.first("b_id", bid, "uid", uid);
    }

    /** The baby, when the caller is in its family; 70008 / 70006 otherwise. */
    static Row family(Req r, String bid) {
        Row b = Db.babies.get(bid);
        if (b == null) {
            throw new Fail("70008", "宝宝不存在");
        }
        if (member(bid, r.me().s("uid")) == null) {
            throw new Fail("70006", "你不在该宝宝的家庭中");
        }
        return b;
    }

    static void sysmsg(String toUid, String title, String content, String bid, String fromUid) {
        Row from = fromUid == null ? null : Db.users.get(fromUid);
        Db.sysmsgs.add(Row.of("um_to_uid", toUid, "um_title", title, "um_content", content, "um_action", 0,
                "um_action_data", "", "um_createtime", now() / 1000, "um_status", 0, "b_id", bid,
                "uid", fromUid == null ? "" : fromUid, "uname", from == null ? "" : from.s("name"),
                "uicon", from == null ? "" : from.s("icon"), "isvip", 0));
    }

    static void action(String toUid, int type, String title, String msg, String bid) {
        Db.actions.add(Row.of("_to", toUid, "_bid", bid, "type", type, "title", title, "msg", msg, "createtime", now()));
    }

    /** Credits the coins of the rule of this kind (bt_htype) while today's count is within its daily times. */
    static void earn(Req r, Row u, int htype, int todayCount) {
        Row rule = Db.rules.first("bt_htype", htype);
        if (rule != null && todayCount <= rule.i("bt_daytimes")) {
            u.put("bcoin", String.valueOf(u.i("bcoin") + rule.i("bt_bcoin")));
            r.bcoin += rule.i("bt_bcoin");
            coinLog(u, rule.s("bt_name"), rule.i("bt_bcoin"));
        }
    }

    /** One line of the user's coin log: what earned (or spent) how many coins, and when. */
    static void coinLog(Row u, String what, int coins) {
        Db.events.add(Row.of("_what", "coin", "_uid", u.s("uid"), "name", what, "coins", coins, "_time", now()));
    }

    /** The coin record page (money_show/show_list/<uuid>): the balance and the coin log, newest first. */
    static String coinPage(String uuid) {
        Row u = Db.users.first("uuid", uuid);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>金币记录</title></head><body>");
        if (u == null) {
            b.append("<p>用户不存在</p>");
        } else {
            b.append("<p>宝币 ").append(u.i("bcoin")).append("</p><ul>");
            for (Row e : newest(Db.events.where("_what", "coin", "_uid", u.s("uid")), "_id")) {
                b.append("<li>").append(e.s("name")).append(" ").append(e.i("coins") > 0 ? "+" : "").append(e.i("coins"))
                        .append(" ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.l("_time")))).append("</li>");
            }
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }

    private static Row newUser(String name, String icon) {
        Row u = Db.users.add(Row.of("uid", null, "uuid", "", "name", name, "icon", icon == null || icon.isEmpty() ? defaultIcon() : icon,
                "sex", "0", "city", "", "hobby", "", "babybirthday", "", "bcoin", "0", "bgolds", 0f, "golds", 0,
                "level", 1, "role", 0, "admin_role", 0, "isvip", 0, "collection", 0, "cover", "", "signature", "",
                "isrelogin", "0", "delivery_address", "", "consignee", "", "phone", "", "zip_code", ""));
        u.put("uuid", "u" + u.s("uid"));
        return u;
    }

    /** The avatar a user has until they set one: the app shows the user's icon URL as it is. */
    private static String defaultIcon() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.fileUrl(StubServer.saveFile("avatar.png", out.toByteArray()));
    }

    /** Logs in the account under key, creating it the first time (third-party sign-in). */
    private static Row thirdParty(String key, String name, String icon) {
        Row u = Db.users.first("_key", key);
        if (u == null) {
            u = newUser(name == null ? "用户" + (Db.users.rows.size() + 1) : name, icon);
            u.put("_key", key);
        }
        return userView(u);
    }

    private static String inviteCode() {
        String c;
        do {
            c = String.valueOf(100000 + (int) (Math.random() * 900000));
        } while (Db.babies.first("b_invitecode", c) != null);
        return c;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static void register() {
        on("sysconfig", r -> Row.of("systime", now(), "uploadtype", StubServer.oss ? 1 : 0,
                "uploadconfig", StubServer.oss ? "stub-key,stub-secret,app," + r.url("oss") + "," + r.url("oss/app/") : "",
                "shareurl", r.url("share"), "wapurl", r.url("wap"), "inviteurl", r.url("view/invitefamily?code="),
                "isSupportAlbumPrint", 1, "isSupportTuSDK", 0, "tablist", StubServer.views(Db.tools.rows),
                "thirdadlist", new ArrayList<Object>()));
        on("upgrade", r -> StubServer.update);

        // ---- accounts ----
        on("register", r -> {
            String email = r.need("email", "account", "username", "mail").trim();
            String pw = r.need("password", "pwd", "passwd");
            if (Db.users.first("_email", email.toLowerCase()) != null) {
                throw new Fail("20001", "该邮箱已注册");
            }
            Row u = newUser(r.get("name", "nickname", "nick") == null ? email.split("@")[0]
                    : r.get("name", "nickname", "nick"), null);
            u.put("_email", email.toLowerCase());
            u.put("_pw", pw);
            return userView(u);
        });
        on("login", r -> {
            String email = r.need("email", "account", "username", "mail").trim();
            String pw = r.get("password", "pwd", "passwd");
            Row u = Db.users.first("_email", email.toLowerCase());
            if (u == null) {
                throw new Fail("20002", "账号不存在");
            }
            if (!u.s("_pw").equals(pw)) {
                throw new Fail("20003", "密码错误");
            }
            return userView(u);
        });
        on("thirdlogin", r -> thirdParty("third:" + r.get("source", "type", "from") + ":"
                        + r.need("openid", "uid", "thirduid", "token", "accesstoken"),
                r.get("name", "nickname", "nick"), r.get("icon", "iconurl", "headurl")));
        on("wxlogin", r -> thirdParty("wx:" + r.need("code"), null, null));
        on("xiaomilogin", r -> thirdParty("xm:" + r.need("token", "access_token", "accesstoken"), null, null));
        on("userinfo", r -> {
            String uid = r.get("uid", "userid", "touid");
            if (uid == null) {
                return userView(r.me());
            }
            Row u = Db.users.get(uid);
            if (u == null) {
                throw new Fail("20002", "用户不存在");
            }
            Row v = userView(u);
            v.put("frelation", relation(r.uid, uid));
            return v;
        });
        on("edituserinfo", r -> {
            Row u = r.me();
            String[][] fields = {{"name", "name", "nickname"}, {"sex", "sex"}, {"city", "city"}, {"hobby", "hobby"},
                    {"icon", "icon", "iconurl"}, {"babybirthday", "birthday", "babybirthday"}, {"cover", "cover"},
                    {"signature", "signature"}, {"_push_field", "field", "fieldcode"}, {"_push_status", "status", "push"}, {"phone", "phone"}};
            for (String[] f : fields) {
                String[] names = new String[f.length - 1];
                System.arraycopy(f, 1, names, 0, names.length);
                String v = r.get(names);
                if (v != null) {
                    u.put(f[0], v);
                }
            }
            return userView(u);
        });
        on("submitinvitecode", r -> {
            Row u = r.me();
            String code = r.need("code", "invitecode");
            if (code.equals(u.s("uid")) || Db.users.get(code) == null) {
                throw new Fail("20005", "邀请码无效");
            }
            if (u.get("_invitedby") != null) {
                throw new Fail("20006", "已填写过邀请码");
            }
            u.put("_invitedby", code);
            return "1";
        });
        on("addfocus", r -> {
            String me = r.me().s("uid");
            String to = r.need("uid", "touid", "fuid");
            if (Db.users.get(to) == null) {
                throw new Fail("20002", "用户不存在");
            }
            if (Db.focus.first("_from", me, "_to", to) == null && !me.equals(to)) {
                Db.focus.add(Row.of("_from", me, "_to", to, "_time", now(), "_read", "0"));
            }
            return String.valueOf(Db.focus.where("_to", to).size());
        });
        on("delfocus", r -> {
            Row f = Db.focus.first("_from", r.me().s("uid"), "_to", r.need("uid", "touid", "fuid"));
            if (f != null) {
                Db.focus.remove(f);
            }
            return "1";
        });
        // the follow log: who followed the user, newest first; listing marks them read
        on("focuslog", r -> {
            List<Row> list = new ArrayList<Row>();
            for (Row f : newest(Db.focus.where("_to", r.me().s("uid")), "_time")) {
                Row u = Db.users.get(f.s("_from"));
                list.add(Row.of("uid", f.s("_from"), "uname", u == null ? "" : u.s("name"),
                        "uicon", u == null ? "" : u.s("icon"), "fl_time", f.l("_time") / 1000, "content", "关注了你",
                        "fl_isread", "0".equals(f.s("_read")) ? 0 : 1));
                f.put("_read", "1");
            }
            return page(list, r);
        });
        // type 2: recommended users of a role (subtype 1 fame, 2 club); type 1: whom the user id (none: the
        // caller, as mypost) follows (subtype 1) or who follows them (2); type 1, other subtype: who praised that post.
        on("userlist", r -> {
            String sub = r.need("subtype");
            String id = r.get("id");
            List<Row> users = new ArrayList<Row>();
            if ("2".equals(r.get("type"))) {
                users.addAll(Db.users.where("role", sub));
            } else if (id != null || "1".equals(sub) || "2".equals(sub)) {
                boolean follows = "1".equals(sub);
                for (Row f : Db.focus.where(follows ? "_from" : "_to", id != null ? id : r.me().s("uid"))) {
                    users.add(Db.users.get(f.s(follows ? "_to" : "_from")));
                }
            } else {
                for (Row p : Db.ppraises.where("_kind", "4", "_target", sub)) {
                    users.add(Db.users.get(p.s("uid")));
                }
            }
            List<Row> views = new ArrayList<Row>();
            for (Row u : users) {
                if (u != null) {
                    Row v = userView(u);
                    v.put("frelation", relation(r.uid, u.s("uid")));
                    views.add(v);
                }
            }
            return page(views, r);
        });

        // ---- babies and families ----
        on("editbabyinfo", r -> {
            String uid = r.me().s("uid");
            String bid = r.get("bid", "babyid", "b_id", "id");
            Row b;
            if (bid == null) {
                b = Db.babies.add(Row.of("b_id", null, "uid", uid, "b_name", r.need("name", "b_name"), "b_sex", "0",
                        "b_birthday", "", "b_icon", "", "b_cover", "", "b_height", 0f, "b_weight", 0f,
                        "b_invitecode", inviteCode()));
                Db.members.add(Row.of("b_id", b.s("b_id"), "uid", uid, "br_relation", "0", "br_relationname", "",
                        "br_isadmin", "1", "br_lastvisit", now() / 1000, "br_visits", 0));
            } else {
                b = family(r, bid);
            }
            String[][] fields = {{"b_name", "name", "b_name"}, {"b_sex", "sex", "b_sex"},
                    {"b_icon", "icon", "iconurl", "b_icon"}, {"b_cover", "cover", "coverurl", "b_cover"},
                    {"b_birthday", "birthday", "b_birthday"}};
            for (String[] f : fields) {
                String[] names = new String[f.length - 1];
                System.arraycopy(f, 1, names, 0, names.length);
                String v = r.get(names);
                if (v != null) {
                    b.put(f[0], v);
                }
            }
            b.put("b_updatetime", now() / 1000);
            Row m = member(b.s("b_id"), uid);
            if (r.get("relation") != null) {
                m.put("br_relation", r.get("relation"));
            }
            if (r.get("relationname") != null) {
                m.put("br_relationname", r.get("relationname"));
            }
            return babyView(b, uid);
        });
        on("babyfamily", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            String bid = b.s("b_id");
            List<Row> list = new ArrayList<Row>();
            for (Row m : Db.members.where("b_id", bid)) {
                list.add(memberView(m));
            }
            long last = 0;
            for (Row rec : Db.records.where("b_id", bid)) {
                last = Math.max(last, rec.l("br_time"));
            }
            return Row.of("b_uid", b.s("uid"), "babyId", bid, "b_invitecode", b.s("b_invitecode"), "count", list.size(),
                    "list", list, "last_record_time", last, "br_isadmin", member(bid, r.uid).s("br_isadmin"));
        });
        on("joinbabyfamily", r -> {
            String uid = r.me().s("uid");
            String code = r.need("code", "invitecode", "bid", "babyid");
            Row b = Db.babies.first("b_invitecode", code);
            if (b == null) {
                throw new Fail("70001", "邀请码错误");
            }
            Row m = member(b.s("b_id"), uid);
            if (m != null) {
                throw new Fail("1".equals(m.s("br_isadmin")) ? "70002" : "70011", "你已在该宝宝的家庭中",
                        babyView(b, uid));
            }
            Db.members.add(Row.of("b_id", b.s("b_id"), "uid", uid, "br_relation", or(r.get("relation"), "0"),
                    "br_relationname", or(r.get("relationname"), "亲友"), "br_isadmin", "0", "br_lastvisit", now() / 1000,
                    "br_visits", 0, "_source", r.get("source", "clientsource")));
            sysmsg(b.s("uid"), "家庭", r.me().s("name") + " 加入了 " + b.s("b_name") + " 的家庭", b.s("b_id"), uid);
            action(b.s("uid"), 3, "家庭", r.me().s("name") + " 加入了家庭", b.s("b_id"));
            return babyView(b, uid);
        });
        on("joinfamilybyuid", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            String who = r.need("uid", "userid", "touid");
            if (Db.users.get(who) == null) {
                throw new Fail("70003", "用户不存在");
            }
            if (member(b.s("b_id"), who) != null) {
                throw new Fail("70005", "已在家庭中");
            }
            // the app's one caller (the relation picker) sends the chosen relation in the source slot
            Db.members.add(Row.of("b_id", b.s("b_id"), "uid", who, "br_relation", or(r.get("relation", "source"), "0"),
                    "br_relationname", or(r.get("nick", "relationname"), "亲友"), "br_isadmin", "0", "br_lastvisit", 0L,
                    "br_visits", 0, "_source", r.get("source", "clientsource")));
            sysmsg(who, "家庭", r.me().s("name") + " 邀请你加入 " + b.s("b_name") + " 的家庭", b.s("b_id"), r.uid);
            return babyView(b, who);
        });
        on("quitbabyfamily", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            String who = r.get("uid", "userid", "touid");
            if (who == null) {
                who = r.uid;
            }
            Row m = member(b.s("b_id"), who);
            if (m == null) {
                throw new Fail("70006", "不在家庭中");
            }
            if (who.equals(b.s("uid"))) {
                throw new Fail("70007", "创建者不能退出家庭");
            }
            if (!who.equals(r.uid) && !"1".equals(member(b.s("b_id"), r.uid).s("br_isadmin"))) {
                throw new Fail("70007", "只有管理员可以移除成员");
            }
            Db.members.remove(m);
            return who + ";" + b.s("b_id");
        });
        on("visitbaby", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            Row m = member(b.s("b_id"), r.uid);
            m.put("br_lastvisit", now() / 1000);
            m.add("br_visits", 1);
            return r.uid + ";" + b.s("b_id");
        });
        on("relatedfamily", r -> {
            String fid = r.get("fid", "bid", "familyid", "uid");
            Map<String, Row> seen = new LinkedHashMap<String, Row>();
            List<Row> babies = new ArrayList<Row>();
            if (fid != null && Db.babies.get(fid) != null) {
                // a baby's related families: the relatives in the caller's other babies' families
                // who are not in this one yet (they can be asked to join it)
                family(r, fid);
                for (Row m : Db.members.where("uid", r.uid)) {
                    if (!fid.equals(m.s("b_id"))) {
                        for (Row o : Db.members.where("b_id", m.s("b_id"))) {
                            if (!o.s("uid").equals(r.uid) && member(fid, o.s("uid")) == null
                                    && !seen.containsKey(o.s("uid"))) {
                                seen.put(o.s("uid"), memberView(o));
                            }
                        }
                    }
                }
            } else {
                for (Row m : Db.members.where("uid", fid == null ? r.me().s("uid") : fid)) {
                    babies.add(Db.babies.get(m.s("b_id")));
                }
            }
            for (Row b : babies) {
                for (Row m : Db.members.where("b_id", b.s("b_id"))) {
                    if (!seen.containsKey(m.s("uid") + "/" + m.s("b_id"))) {
                        seen.put(m.s("uid") + "/" + m.s("b_id"), memberView(m));
                    }
                }
            }
            return page(new ArrayList<Row>(seen.values()), r, 100);
        });
        on("setbabyrelation", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            Row m = member(b.s("b_id"), or(r.get("uid"), r.uid));
            if (m == null) {
                throw new Fail("70006", "不在家庭中");
            }
            m.put("br_relation", or(r.get("relation"), m.s("br_relation")));
            m.put("br_relationname", or(r.get("relationname"), m.s("br_relationname")));
            return m.s("br_relation");
        });
        // ---- sleep: a baby's sleeps (state 1 asleep, 2 woken), kept as the family marks them ----
        on("babysleepstate", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            Row last = Db.sleeps.first("b_id", b.s("b_id"), "state", "1");
            List<Row> all = newest(Db.sleeps.where("b_id", b.s("b_id")), "starttime");
            return last != null ? last.view() : all.isEmpty() ? null : all.get(0).view();
        });
        on("changesleepstate", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            String state = r.need("state");
            Row asleep = Db.sleeps.first("b_id", b.s("b_id"), "state", "1");
            if ("1".equals(state)) {
                if (asleep != null) {
                    throw new Fail("10005", "宝宝已经在睡觉了");
                }
                return Db.sleeps.add(Row.of("b_id", b.s("b_id"), "state", "1", "starttime", now(), "endtime", 0L,
                        "_uid", r.uid)).view();
            }
            if (!"2".equals(state) || asleep == null) {
                throw new Fail("10005", "宝宝没有在睡觉");
            }
            asleep.put("state", "2");
            asleep.put("endtime", now());
            return asleep.view();
        });
        on("babysleepdata", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            long from;
            try {
                from = new SimpleDateFormat("yyyy-MM-dd").parse(r.need("date")).getTime();
            } catch (java.text.ParseException e) {
                throw new Fail("10001", "日期格式错误");
            }
            long to = from + 86400000L;
            List<Row> list = new ArrayList<Row>();
            long slept = 0;
            for (Row s : Db.sleeps.where("b_id", b.s("b_id"))) {
                long end = s.l("endtime") > 0 ? s.l("endtime") : now();
                if (s.l("starttime") < to && end > from) {
                    list.add(s.view());
                    slept += Math.min(end, to) - Math.max(s.l("starttime"), from);
                }
            }
            return Row.of("sleeptime", slept, "list", list,
                    "timeanalyze", "这一天共睡了" + slept / 3600000L + "小时" + slept % 3600000L / 60000L + "分钟",
                    "timesanalyze", "这一天睡了" + list.size() + "次");
        });
        on("recordremindparent", r -> {
            Row b = family(r, r.need("bid", "babyid"));
            int n = 0;
            for (Row m : Db.members.where("b_id", b.s("b_id"))) {
                if (!m.s("uid").equals(r.uid)) {
                    action(m.s("uid"), 1, "记录提醒", r.me().s("name") + " 提醒你记录 " + b.s("b_name") + " 的成长",
                            b.s("b_id"));
                    sysmsg(m.s("uid"), "记录提醒", r.me().s("name") + " 提醒你记录 " + b.s("b_name") + " 的成长",
                            b.s("b_id"), r.uid);
                    n++;
                }
            }
            return String.valueOf(n);
        });

        // ---- messages ----
        on("actionmessage", r -> {
            String uid = r.me().s("uid");
            String bid = r.get("bid");
            List<Row> out = new ArrayList<Row>();
            for (Row a : Db.actions.where("_to", uid)) {
                String since = r.get("type_" + a.s("type"));
                if (since != null && a.l("createtime") > Long.parseLong(since.replaceAll("\\D", "0"))
                        && (bid == null || a.s("_bid") == null || bid.equals(a.s("_bid")))) {
                    out.add(a.view());
                }
            }
            return out;
        });
        on("systemmessage", r -> {
            List<Row> all = newest(Db.sysmsgs.where("um_to_uid", r.me().s("uid")), "um_id");
            Row page = page(all, r);
            page.put("unreadcount", Db.sysmsgs.where("um_to_uid", r.uid, "um_status", "0").size());
            return page;
        });
        on("cleanreadstatus", r -> {
            List<Row> unread = Db.sysmsgs.where("um_to_uid", r.me().s("uid"), "um_status", "0");
            for (Row m : unread) {
                m.put("um_status", 1);
            }
            return String.valueOf(unread.size());
        });
        on("newmsg", r -> {
            String uid = r.me().s("uid");
            List<Row> unread = newest(Db.sysmsgs.where("um_to_uid", uid, "um_status", "0"), "um_id");
            int newRecords = 0;
            for (Row m : Db.members.where("uid", uid)) {
                for (Row rec : Db.records.where("b_id", m.s("b_id"), "br_show", "1")) {
                    if (!uid.equals(rec.s("uid")) && rec.l("_utime") > m.l("br_lastvisit") * 1000) {
                        newRecords++;
                    }
                }
            }
            return Row.of("system_msg", unread.size(), "pc", Db.pcomments.where("_to", uid, "_read", "0").size(),
                    "pc_reply", Db.pcomments.where("_to", uid, "_read", "0", "pc_isfloor", "0").size(),
                    "newrecord", newRecords, "focuslog", Db.focus.where("_to", uid, "_read", "0").size(), "lastunread", unread.isEmpty() ? null : unread.get(0).view(),
                    "msg_lasttime", unread.isEmpty() ? 0L : unread.get(0).l("um_createtime"),
                    "feedback", Db.feedbacks.where("_uid", uid, "f_isadmin", "1", "_read", "0").size());
        });
        on("feedbacklist", r -> {
            List<Row> mine = Db.feedbacks.where("_uid", r.me().s("uid"));
            Row page = page(newest(mine, "_id"), r, 20);
            int unread = 0;
            for (Row f : mine) {
                unread += "0".equals(f.s("_read")) ? 1 : 0;
                f.put("_read", "1");
            }
            page.put("unreadcount", unread);
            page.put("c_mobile", "");
            page.put("c_qq", "");
            return page;
        });
        on("addfeedback", r -> Db.feedbacks.add(Row.of("_uid", r.me().s("uid"), "f_createtime", now() / 1000,
                "f_content", r.need("content", "feedback"), "f_status", 0, "f_isadmin", 0, "_read", "1",
                "_email", r.get("email"), "_phone", r.get("phone"))).s("_id"));

        // ---- coins, sign-in, telemetry ----
        on("signin", r -> {
            Row u = r.me();
            if (Db.signins.first("uid", u.s("uid"), "_day", today(), "_kind", "app") != null) {
                throw new Fail("20004", "今天已经签到过了");
            }
            Db.signins.add(Row.of("uid", u.s("uid"), "_day", today(), "_kind", "app", "bs_signintime", now() / 1000));
            earn(r, u, 1, 1);
            return String.valueOf(r.bcoin);
        });
        on("integrationrules", r -> {
            List<Row> out = new ArrayList<Row>();
            String uid = r.uid;
            for (Row rule : Db.rules.rows) {
                int finish = 0;
                if (uid != null && rule.i("bt_htype") == 1) {
                    finish = Db.signins.where("uid", uid, "_day", today(), "_kind", "app").size();
                } else if (uid != null && rule.i("bt_htype") == 6) {
                    finish = Db.posts.where("uid", uid, "_day", today()).size();
                } else if (uid != null) {
                    finish = Db.records.where("uid", uid, "_day", today()).size();
                }
                Row v = rule.view();
                v.put("finish", Math.min(finish, rule.i("bt_daytimes")));
                out.add(v);
            }
            return page(out, r, 100);
        });
        on("bcoinrechargecount", r -> r.me().s("bcoin"));
        on("bcoinrecharge", r -> {
            // payment stand-in: a recharge is recorded but never paid, so no coins are added
            Db.events.add(Row.of("_uid", r.me().s("uid"), "_what", "bcoinrecharge", "type", r.get("type"), "_paid", 0));
            return "0";
        });
        on("addscore", r -> {
            Db.events.add(Row.of("_uid", r.me().s("uid"), "_what", "addscore", "tid", r.get("tid"), "type",
                    r.get("type"), "score", r.get("score")));
            return or(r.get("score"), "0");
        });
        on("beginsignin", r -> Row.of("url", r.url("view/beginsignin?date=" + r.get("date", "today", "day"))));
        on("logion", r -> {
            String[] lines = {"陪伴是最长情的告白", "每一天都值得记录", "慢慢来，宝宝在长大"};
            return Row.of("content", lines[(int) ((now() / 86400000L) % lines.length)]);
        });
        on("applist", r -> {
            Row page = page(new ArrayList<Row>(), r);
            page.put("server_time", now() / 1000);
            return page;
        });
        on("activityadlist", r -> page(new ArrayList<Row>(), r));
        on("activityadinfo", r -> {
            throw new Fail("10004", "没有广告");
        });
        String[] sinks = {"submiterror", "setBehavior", "behavior", "pusharrival", "activityadclick", "finishapptask",
                "submitapp", "report"};
        for (final String name : sinks) {
            on(name, r -> {
                Row e = Row.of("_what", name, "_uid", r.uid, "_time", now());
                e.putAll(r.p);
                return Db.events.add(e).s("_id");
            });
        }
        on("sharecounts", r -> {
            Db.events.add(Row.of("_what", "sharecounts", "_uid", r.uid, "type", r.get("type"),
                    "sourcetype", r.get("sourcetype"), "id", r.get("id")));
            return new ArrayList<Object>();
        });
    }
}
