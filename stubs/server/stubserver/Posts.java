package stubserver;

/*
 * The stand-in API server's community: boards and habits (seeded at start), posts, comments,
 * praises, favourites, drafts, contributions, post messages, rankings and rewards (see StubServer for
 * what the server stands in for).
 */

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.newest;
import static stubserver.StubServer.now;
import static stubserver.StubServer.on;
import static stubserver.StubServer.or;
import static stubserver.StubServer.page;

final class Posts {
    private Posts() {
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static Row boardView(Row b, String uid) {
        Row v = b.view();
        String bid = b.s("b_id");
        Row join = uid == null ? null : Db.joins.first("b_id", bid, "uid", uid);
        v.put("b_count", Db.posts.where("b_id", bid, "p_show", "1").size());
        v.put("pc_count", String.valueOf(Db.pcomments.where("_bid", bid, "pc_show", "1").size()));
        v.put("b_replycount", String.valueOf(Db.pcomments.where("_bid", bid, "pc_show", "1", "_day", today()).size()));
        // a habit's sign-ins are the caller's on this board: the app keys them by the board's "babyid"
        v.put("babyid", b.i("b_post_type") == 5 ? bid : null);
        v.put("joincount", String.valueOf(Db.joins.where("b_id", bid).size()));
        v.put("b_isjoin", join == null ? 0 : 1);
        v.put("myjoined", uid == null ? 0 : days(uid, bid));
        v.put("privacy", join == null ? 0 : join.i("privacy"));
        v.put("warninfo", join == null ? null : join.get("warninfo"));
        long last = 0;
        for (Row s : uid == null ? new ArrayList<Row>() : Db.signins.where("uid", uid, "_bid", bid)) {
            last = Math.max(last, s.l("bs_signintime"));
        }
        v.put("lastsignin", last);
        return v;
    }

    /** The days the user has signed in on the board (a day is signed once). */
    static int days(String uid, String bid) {
        Set<Long> days = new HashSet<Long>();
        for (Row s : Db.signins.where("uid", uid, "_bid", bid)) {
            days.add(s.l("bs_signintime"));
        }
        return days.size();
    }

    /** Adds the favourite count and the caller's flag (collect: 1 = a favourite, 2 = not) to a view. */
    static Row collect(Row v, String id, String uid) {
        v.put("collectvalue", Db.favorites.where("_target", id).size());
        v.put("collect", uid != null && Db.favorites.first("_target", id, "uid", uid) != null ? 1 : 2);
        return v;
    }

    /** A favourite as the list shows it ({"post"|"content"|"news"|"work": view}), or null when the id is gone. */
    private static Row favoriteItem(String id, String uid) {
        Row p = Db.posts.get(id);
        if (p != null && "1".equals(p.s("p_show"))) {
            return Row.of("post", postView(p, uid));
        }
        Row t = Db.tasks.get(id);
        Row n = Db.news.get(id);
        Row w = Db.works.get(id);
        return t != null ? Row.of("content", Catalog.withPraise(t, uid)) : n != null
                ? Row.of("news", Catalog.withPraise(n, uid)) : w != null ? Row.of("work", Catalog.withPraise(w, uid)) : null;
    }

    static Row postView(Row p, String uid) {
        Row v = p.view();
        Row u = Db.users.get(p.s("uid"));
        Row b = Db.boards.get(p.s("b_id"));
        if (u != null) {
            v.put("uname", u.s("name"));
            v.put("uicon", u.s("icon"));
            v.put("ulevel", u.i("level"));
            v.put("isvip", u.i("isvip"));
            v.put("signature", u.s("signature"));
        }
        if (b != null) {
            for (String k : new String[]{"b_name", "b_type", "b_post_type", "b_list_type", "b_info_type"}) {
                v.put(k, b.get(k));
            }
        }
        int praises = Db.ppraises.where("_kind", "4", "_target", p.s("p_id")).size();
        v.put("praisevalue", praises);
        v.put("p_praises", String.valueOf(praises));
        v.put("praise", uid != null && Db.ppraises.first("_kind", "4", "_target", p.s("p_id"), "uid", uid) != null ? 1 : 0);
        v.put("comment_count", Db.pcomments.where("p_id", p.s("p_id"), "pc_show", "1").size());
        v.put("hotvalue", praises + v.i("comment_count"));
        List<Row> scores = Db.events.where("_what", "addscore", "type", "4", "tid", p.s("p_id"));
        for (Row s : scores) {
            v.put("score", s.s("_uid").equals(uid) ? s.i("score") : v.get("score"));
        }
        v.put("score_nums", scores.size());
        float avg = avgScore(p);
        v.put("avg_score", avg);
        if (b != null && b.get("rank_rule") != null) {
            // a contest post's place on its board, by average score, and the board's rule
            int rank = 1;
            for (Row o : Db.posts.where("b_id", p.s("b_id"), "p_show", "1")) {
                rank += avgScore(o) > avg ? 1 : 0;
            }
            v.put("rank", rank);
            v.put("rank_rule", b.get("rank_rule"));
        }
        collect(v, p.s("p_id"), uid);
        v.put("frelation", Accounts.relation(uid, p.s("uid")));
        return v;
    }

    private static float avgScore(Row p) {
        List<Row> scores = Db.events.where("_what", "addscore", "type", "4", "tid", p.s("p_id"));
        int sum = 0;
        for (Row s : scores) {
            sum += s.i("score");
        }
        return scores.isEmpty() ? 0f : (float) sum / scores.size();
    }

    static Row commentView(Row c, String uid, boolean withPost) {
        Row v = c.view();
        Row u = Db.users.get(c.s("uid"));
        if (u != null) {
            v.put("uname", u.s("name"));
            v.put("uicon", u.s("icon"));
        }
        int praises = Db.ppraises.where("_kind", "5", "_target", c.s("pc_id")).size();
        v.put("praisevalue", praises);
        v.put("praise", uid != null && Db.ppraises.first("_kind", "5", "_target", c.s("pc_id"), "uid", uid) != null ? 1 : 0);
        Row parent = Db.pcomments.get(c.s("_parent"));
        if (parent != null) {
            v.put("reply", parent.view());
        }
        if (withPost) {
            v.put("postinfo", postView(Db.posts.get(c.s("p_id")), uid));
        }
        return v;
    }

    private static List<Row> postViews(List<Row> posts, String uid) {
        List<Row> out = new ArrayList<Row>();
        for (Row p : posts) {
            out.add(postView(p, uid));
        }
        return out;
    }

    private static Row post(String pid) {
        Row p = Db.posts.get(pid);
        if (p == null || !"1".equals(p.s("p_show"))) {
            throw new Fail("20152", "帖子不存在或已删除");
        }
        return p;
    }

    private static int images(String content) {
        int n = 0;
        Matcher m = Pattern.compile("https?://\\S+?\\.(jpg|jpeg|png|gif)", Pattern.CASE_INSENSITIVE)
                .matcher(content == null ? "" : content);
        while (m.find()) {
            n++;
        }
        return n;
    }

    /** Toggles a praise of one kind on a target; returns the new count. */
    private static String praise(String uid, String kind, String target, boolean cancel) {
        Row p = Db.ppraises.first("_kind", kind, "_target", target, "uid", uid);
        if (cancel && p != null) {
            Db.ppraises.remove(p);
        } else if (!cancel && p == null) {
            Db.ppraises.add(Row.of("_kind", kind, "_target", target, "uid", uid, "_time", now()));
        }
        return String.valueOf(Db.ppraises.where("_kind", kind, "_target", target).size());
    }

    private static Row rewardView(Row w) {
        Row v = w.view();
        Row u = Db.users.get(w.s("uid"));
        v.put("uname", u == null ? "" : u.s("name"));
        v.put("uicon", u == null ? "" : u.s("icon"));
        v.put("isvip", u == null ? 0 : u.i("isvip"));
        return v;
    }

    /** Adds a post (or edits the caller's own, by pid); returns its id. Habit boards also record a sign-in. */
    private static String savePost(Req r, Row me, String bid, String pid, String title, String content) {
        if (title == null && content == null) {
            throw new Fail("10001", "内容不能为空");
        }
        Row p = pid == null ? null : Db.posts.get(pid);
        if (p != null && !me.s("uid").equals(p.s("uid"))) {
            throw new Fail("10005", "不能修改别人的帖子");
        }
        if (p == null) {
            Row b = Db.boards.get(bid);
            if (b == null) {
                throw new Fail("10004", "版块不存在");
            }
            Row local = r.get("localid") == null ? null
                    : Db.posts.first("uid", me.s("uid"), "localId", r.get("localid"));
            if (local != null) {
                return local.s("p_id");
            }
            p = Db.posts.add(Row.of("p_id", null, "b_id", b.s("b_id"), "uid", me.s("uid"), "p_show", "1",
                    "p_top", 0, "p_essence", 0, "p_createtime", now() / 1000, "localId", r.get("localid"),
                    "_day", today()));
            Accounts.earn(r, me, 6, Db.posts.where("uid", me.s("uid"), "_day", today()).size());
            if (b.i("b_post_type") == 5 || r.get("signtime") != null) {
                // the signed day is answered as that day: its local midnight, as the app keys its days
                long at = r.lng("signtime", now() / 1000) * 1000;
                Db.signins.add(Row.of("uid", me.s("uid"), "_bid", b.s("b_id"), "_day", today(), "_kind", "habit",
                        "bs_signintime", (at - (at + TimeZone.getDefault().getOffset(at)) % 86400000L) / 1000, "bs_pnum", 1));
                if (Db.joins.first("b_id", b.s("b_id"), "uid", me.s("uid")) == null) {
                    Db.joins.add(Row.of("b_id", b.s("b_id"), "uid", me.s("uid"), "privacy", 0));
                }
                // the check-in's day number, and the name of the user's (first) baby
                p.put("pb_seq", Db.signins.where("uid", me.s("uid"), "_bid", b.s("b_id")).size());
                Row m = Db.members.first("uid", me.s("uid"));
                p.put("baby_name", m == null || Db.babies.get(m.s("b_id")) == null ? "" : Db.babies.get(m.s("b_id")).s("b_name"));
            }
            String wid = r.get("wid", "workid");
            if (wid != null && Db.works.get(wid) != null) {
                Db.works.get(wid).add("joinvalue", 1);
                p.put("_work", "1");
                p.put("wid", wid);
            }
        }
        p.put("p_title", title == null ? "" : title);
        p.put("p_content", content == null ? "" : content);
        p.put("p_image", images(content));
        p.put("selectIds", or(r.get("selectids"), ""));
        p.put("signTime", or(r.get("signtime"), ""));
        p.put("location", or(r.get("location"), ""));
        p.put("p_updatetime", now() / 1000);
        p.put("pc_lasttime", now() / 1000);
        return p.s("p_id");
    }

    /** Saves a draft (new, or the caller's own by id); returns its id. */
    private static String saveDraft(Req r, Row me, Row d) {
        if (d == null) {
            d = Db.drafts.add(Row.of("pd_id", null, "uid", me.s("uid"), "pd_createtime", String.valueOf(now() / 1000)));
        }
        d.put("b_id", r.get("bid", "b_id"));
        d.put("p_id", r.get("pid", "p_id"));
        d.put("b_post_type", r.get("posttype", "b_post_type"));
        d.put("pd_title", r.get("title", "pd_title"));
        d.put("pd_content", r.get("content", "pd_content"));
        d.put("pd_updatetime", String.valueOf(now() / 1000));
        d.put("_time", now());
        return d.s("pd_id");
    }

    static void register() {
        on("upfiletoposts", r -> Row.of("file", Records.saveUpload(r)));

        on("addpost", r -> {
            Row me = r.me();
            if ("1".equals(r.get("draft"))) {
                return saveDraft(r, me, null);
            }
            String pid = savePost(r, me, r.get("bid", "b_id", "boardid"), r.get("pid", "p_id"),
                    r.get("title", "p_title"), r.get("content", "p_content"));
            Row draft = Db.drafts.first("pd_id", r.get("pdid", "pd_id"), "uid", me.s("uid"));
            if (draft != null && r.get("pdid", "pd_id") != null) {
                Db.drafts.remove(draft);
            }
            return pid;
        });
        on("postlist", r -> {
            Row b = Db.boards.get(r.need("bid", "boardid", "b_id"));
            if (b == null) {
                throw new Fail("10004", "版块不存在");
            }
            List<Row> shown = Db.posts.where("b_id", b.s("b_id"), "p_show", "1");
            List<Row> list = newest(postViews(shown, r.uid), "2".equals(r.get("sort")) ? "hotvalue" : "p_id");
            String filter = r.get("filter");
            if ("1".equals(filter)) {
                list.removeIf(p -> p.i("p_essence") == 0);
            } else if (filter != null) {
                // any other filter is a search word, matched in titles and contents
                String word = filter.toLowerCase();
                list.removeIf(p -> !(or(p.s("p_title"), "") + "\n" + or(p.s("p_content"), "")).toLowerCase()
                        .contains(word));
            }
            Row page = page(list, r);
            page.put("toplist", postViews(Db.posts.where("b_id", b.s("b_id"), "p_show", "1", "p_top", "1"), r.uid));
            page.put("binfo", boardView(b, r.uid));
            page.put("list_count", list.size());
            page.put("already_posts", r.uid != null && !Db.posts.where("b_id", b.s("b_id"), "uid", r.uid,
                    "_day", today()).isEmpty());
            return page;
        });
        on("dynamiclist", r -> {
            String uid = r.me().s("uid");
            Set<String> who = new HashSet<String>();
            who.add(uid);
            for (Row f : Db.focus.where("_from", uid)) {
                who.add(f.s("_to"));
            }
            List<Row> list = new ArrayList<Row>();
            for (Row p : Db.posts.where("p_show", "1")) {
                if (who.contains(p.s("uid"))) {
                    list.add(p);
                }
            }
            return page(postViews(newest(list, "p_id"), uid), r);
        });
        on("mypost", r -> {
            String uid = r.get("uid", "userid");
            if (uid == null) {
                uid = r.me().s("uid");
            }
            // type 2: the posts the user commented on (my replies); otherwise the user's own posts;
            // bid: only those of that board
            List<Row> list = Db.posts.where("uid", uid, "p_show", "1", "b_id", r.get("bid"));
            if ("2".equals(r.get("type", "posttype"))) {
                list = new ArrayList<Row>();
                for (Row p : Db.posts.where("p_show", "1", "b_id", r.get("bid"))) {
                    if (!Db.pcomments.where("p_id", p.s("p_id"), "uid", uid, "pc_show", "1").isEmpty()) {
                        list.add(p);
                    }
                }
            }
            return page(postViews(newest(list, "p_id"), r.uid), r);
        });
        on("mothersaylist", r -> {
            Row b = Db.boards.first("b_info_type", "2");
            Row page = page(postViews(newest(Db.posts.where("b_id", b.s("b_id"), "p_show", "1"), "p_id"),
                    r.uid), r);
            page.put("binfo", boardView(b, r.uid));
            return page;
        });
        on("postdetail", r -> {
            Row p = post(r.need("pid", "id", "p_id"));
            int tab = r.num("tab", 1);
            String owner = r.get("ouid", "uid", "ownerid");
            List<Row> list = new ArrayList<Row>(Db.pcomments.where("p_id", p.s("p_id"), "pc_show", "1"));
            if (tab == 2) {
                String o = owner == null ? p.s("uid") : owner;
                list.removeIf(c -> !o.equals(c.s("uid")));
            }
            if (tab == 3) {
                Collections.reverse(list);
            }
            List<Row> views = new ArrayList<Row>();
            int unread = 0;
            for (Row c : list) {
                views.add(commentView(c, r.uid, false));
                if (r.uid != null && r.uid.equals(c.s("_to")) && "0".equals(c.s("_read"))) {
                    unread++;
                    c.put("_read", "1");
                }
            }
            Row page = page(views, r, 20);
            page.put("info", postView(p, r.uid));
            page.put("unreadcount", unread);
            return page;
        });
        on("addpostcomment", r -> {
            Row me = r.me();
            Row p = post(r.need("pid", "p_id"));
            String content = r.need("content", "pc_content");
            Row parent = r.get("parentid", "pcid") == null ? null : Db.pcomments.get(r.get("parentid", "pcid"));
            boolean floor = parent == null && !"0".equals(or(r.get("isfloor", "floor"), "1"));
            Row c = Db.pcomments.add(Row.of("pc_id", null, "p_id", p.s("p_id"), "uid", me.s("uid"), "pc_content", content,
                    "pc_isfloor", floor ? 1 : 0, "pc_floor", floor ? Db.pcomments.where("p_id", p.s("p_id"),
                            "pc_isfloor", "1").size() + 1 : 0, "pc_createtime", now() / 1000, "pc_show", "1",
                    "localId", r.lng("localid", 0), "_bid", p.s("b_id"), "_day", today(), "_parent", parent == null ? null : parent.s("pc_id"),
                    "_to", parent == null ? p.s("uid") : parent.s("uid"), "_read", "0"));
            if (me.s("uid").equals(c.s("_to"))) {
                c.put("_read", "1");
            }
            p.put("pc_lasttime", now() / 1000);
            return commentView(c, me.s("uid"), false);
        });
        on("delpostcomment", r -> {
            Row me = r.me();
            Row c = Db.pcomments.need(r.need("pcid", "id", "commentid"), "评论");
            Row p = Db.posts.get(c.s("p_id"));
            if (!me.s("uid").equals(c.s("uid")) && (p == null || !me.s("uid").equals(p.s("uid")))) {
                throw new Fail("10005", "不能删除别人的评论");
            }
            c.put("pc_show", "2");
            return c.s("pc_id");
        });
        on("praise", r -> {
            String uid = r.me().s("uid");
            String kind = r.get("type", "kind", "1");
            String id = r.need("id", "tid", "pid");
            boolean cancel = "1".equals(r.get("cancel")) || "true".equals(r.get("cancel"));
            // kinds as the app's praise calls send them: 4 post, 5 post comment, 1 task content
            StubServer.Table t = "4".equals(kind) ? Db.posts : "5".equals(kind) ? Db.pcomments
                    : "1".equals(kind) ? Db.tasks : null;
            Row target = t == null ? null : t.get(id);
            if (t != null && target == null) {
                throw new Fail("10004", "内容不存在");
            }
            String n = praise(uid, kind, id, cancel);
            if (target != null && t != Db.posts && t != Db.pcomments) {
                target.put("praisevalue", Integer.parseInt(n));
            }
            return n;
        });
        on("postmessage", r -> {
            String uid = r.me().s("uid");
            boolean unreadOnly = "1".equals(r.get("unread")) || "true".equals(r.get("unread"));
            List<Row> list = new ArrayList<Row>();
            int unread = 0;
            for (Row c : newest(Db.pcomments.where("_to", uid, "pc_show", "1"), "pc_id")) {
                if (uid.equals(c.s("uid"))) {
                    continue;
                }
                boolean isUnread = "0".equals(c.s("_read"));
                unread += isUnread ? 1 : 0;
                if (!unreadOnly || isUnread) {
                    list.add(commentView(c, uid, true));
                    c.put("_read", "1");
                }
            }
            Row page = page(list, r, 20);
            page.put("unreadcount", unread);
            return page;
        });

        // ---- favourites: a bare id of a post, task content, news item or work (their ids don't overlap) ----
        on("favorite", r -> {
            String uid = r.me().s("uid");
            String id = r.need("id");
            boolean cancel = "1".equals(r.get("cancel")) || "true".equals(r.get("cancel"));
            Row f = Db.favorites.first("uid", uid, "_target", id);
            if (cancel && f == null) {
                throw new Fail("10004", "收藏不存在");
            } else if (cancel) {
                Db.favorites.remove(f);
            } else if (f != null) {
                throw new Fail("10012", "已经收藏过了");
            } else if (favoriteItem(id, uid) == null) {
                throw new Fail("10004", "内容不存在");
            } else {
                Db.favorites.add(Row.of("uid", uid, "_target", id));
            }
            return String.valueOf(Db.favorites.where("_target", id).size());
        });
        on("favoritelist", r -> {
            String uid = r.me().s("uid");
            List<Row> list = new ArrayList<Row>();
            for (Row f : newest(Db.favorites.where("uid", uid), "_id")) {
                Row item = favoriteItem(f.s("_target"), uid);
                if (item != null) {
                    list.add(item);
                }
            }
            return page(list, r);
        });

        // ---- drafts and contributions ----
        on("postdraftlist", r -> page(newest(Db.drafts.where("uid", r.me().s("uid")), "_time"), r));
        on("submitpostdraft", r -> {
            Row me = r.me();
            Row d = Db.drafts.get(r.get("pdid", "pd_id", "id"));
            if (d != null && !me.s("uid").equals(d.s("uid"))) {
                throw new Fail("10005", "不能修改别人的草稿");
            }
            if (d != null && r.get("title", "pd_title", "content", "pd_content") == null) {
                // only the id: publish the draft as a post
                String pid = savePost(r, me, d.s("b_id"), d.s("p_id"), d.s("pd_title"), d.s("pd_content"));
                Db.drafts.remove(d);
                return pid;
            }
            return saveDraft(r, me, d);
        });
        on("delpostdraft", r -> {
            Row d = Db.drafts.first("pd_id", r.need("pdid", "pd_id", "id"), "uid", r.me().s("uid"));
            if (d == null) {
                throw new Fail("10004", "草稿不存在");
            }
            Db.drafts.remove(d);
            return d.s("pd_id");
        });
        on("contributepostlist", r -> {
            List<Row> out = new ArrayList<Row>();
            for (Row c : newest(Db.contributes.where("uid", r.me().s("uid")), "_id")) {
                Row v = c.view();
                Row p = Db.posts.get(c.s("p_id"));
                v.put("pinfo", p == null ? null : postView(p, r.uid));
                out.add(v);
            }
            return page(out, r);
        });
        on("postcontribute", r -> {
            Row me = r.me();
            Row p = post(r.need("pid", "p_id", "id"));
            if (!me.s("uid").equals(p.s("uid"))) {
                throw new Fail("10005", "只能投稿自己的帖子");
            }
            if (Db.contributes.first("p_id", p.s("p_id")) != null) {
                throw new Fail("79511", "已经投过稿了");
            }
            Db.contributes.add(Row.of("p_id", p.s("p_id"), "pc_id", "", "uid", me.s("uid"), "pd_title", p.s("p_title"),
                    "pd_content", p.s("p_content"), "pd_createtime", now() / 1000, "pd_updatetime", now() / 1000, "remark", "",
                    "status", 0));
            return p.s("p_id");
        });

        // ---- people and rankings ----
        on("habittalent", r -> {
            List<Row> users = new ArrayList<Row>();
            for (Row u : Db.users.rows) {
                Row v = Accounts.userView(u);
                int n = 0;
                int praises = 0;
                for (Row p : Db.posts.where("uid", u.s("uid"), "p_show", "1")) {
                    Row b = Db.boards.get(p.s("b_id"));
                    if (b != null && b.i("b_post_type") == 5) {
                        n++;
                        praises += Db.ppraises.where("_kind", "4", "_target", p.s("p_id")).size();
                    }
                }
                // the praises their habit posts received
                v.put("praises", praises);
                if (n > 0) {
                    users.add(v);
                }
            }
            return page(newest(users, "praises"), r);
        });
        // a board's scored posts (type = the board), by average score (scope 1) or by number of scores (2)
        on("ranklist", r -> {
            List<Row> list = new ArrayList<Row>();
            int total = 0;
            for (Row p : Db.posts.where("p_show", "1")) {
                Row v = postView(p, r.uid);
                Row u = Db.users.get(p.s("uid"));
                int nums = v.i("score_nums");
                if (nums == 0 || r.get("type") != null && Db.boards.get(r.get("type")) != null
                        && !r.get("type").equals(p.s("b_id"))) {
                    continue;
                }
                total += nums;
                list.add(Row.of("p_id", p.s("p_id"), "uid", p.s("uid"), "uname", v.s("uname"), "uicon", v.s("uicon"),
                        "p_content", p.s("p_content"), "score", Math.round((float) v.get("avg_score")),
                        "avg_score", v.get("avg_score"), "score_nums", nums, "_order", "2".equals(r.get("scope"))
                        ? nums : Math.round((float) v.get("avg_score") * 100), "ulevel", u == null ? 1 : u.i("level"),
                        "people", String.valueOf(nums)));
            }
            list = newest(list, "_order");
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("ranking", i + 1);
            }
            Row page = page(list, r);
            page.put("score_nums", total);
            return page;
        });

        // ---- boards and habits ----
        on("bannerjoinlist", r -> {
            // btype 1: the caller's joined boards (my habits); 2: those of the user gid; else the boards of group gid
            String type = r.get("btype", "type", "boardtype");
            String gid = r.get("gid", "groupid", "bt_id");
            String joiner = "1".equals(type) ? r.me().s("uid") : "2".equals(type) ? gid : null;
            List<Row> out = new ArrayList<Row>();
            for (Row b : Db.boards.rows) {
                if (joiner != null ? Db.joins.first("b_id", b.s("b_id"), "uid", joiner) != null : (gid == null
                        || "0".equals(gid) || gid.equals(b.s("bt_id")) || gid.equals(b.s("b_id")))) {
                    Row v = boardView(b, r.uid);
                    if ("2".equals(type)) {
                        // the user's days on the board and newest posts there
                        v.put("myjoined", days(joiner, b.s("b_id")));
                        List<Row> posts = postViews(newest(Db.posts.where("b_id", b.s("b_id"), "uid", joiner, "p_show", "1"), "p_id"), r.uid);
                        v.put("plist", new ArrayList<Row>(posts.subList(0, Math.min(3, posts.size()))));
                    }
                    out.add(v);
                }
            }
            return page(out, r, 20);
        });
        on("bannerjoin", r -> {
            String uid = r.me().s("uid");
            Row b = Db.boards.need(r.need("gid", "bid", "b_id"), "版块");
            if (Db.joins.first("b_id", b.s("b_id"), "uid", uid) == null) {
                Db.joins.add(Row.of("b_id", b.s("b_id"), "uid", uid, "privacy", 0));
            }
            return String.valueOf(Db.joins.where("b_id", b.s("b_id")).size());
        });
        on("bannersetprivacy", r -> {
            Row j = Db.joins.first("b_id", r.need("bid", "target", "gid"), "uid", r.me().s("uid"));
            if (j == null) {
                throw new Fail("10004", "未加入");
            }
            j.put("privacy", r.num("level", 0));
            return j.s("privacy");
        });
        on("bannersignlist", r -> {
            String uid = r.me().s("uid");
            List<Row> signs = newest(Db.signins.where("uid", uid, "_kind", "habit", "_bid", r.get("bid", "babyid", "gid")),
                    "bs_signintime");
            Row page = page(signs, r, Integer.MAX_VALUE);
            page.put("list_count", signs.size());
            page.put("postcount", Db.posts.where("uid", uid, "p_show", "1").size());
            page.put("joincount", Db.joins.where("uid", uid).size());
            page.put("lastsignin", signs.isEmpty() ? 0L : signs.get(0).l("bs_signintime"));
            return page;
        });
        on("habittype", r -> page(Db.list(Db.habittypes), r, Integer.MAX_VALUE));
        on("habitsetwarn", r -> {
            String uid = r.me().s("uid");
            Row b = Db.boards.need(r.need("bid", "boardid", "b_id"), "习惯");
            Row j = Db.joins.first("b_id", b.s("b_id"), "uid", uid);
            if (j == null) {
                j = Db.joins.add(Row.of("b_id", b.s("b_id"), "uid", uid, "privacy", 0));
            }
            j.put("warninfo", Row.of("bj_warntime", r.get("warntime", "bj_warntime"),
                    "bj_warninterval", r.num("warninterval", r.num("bj_warninterval", 0)),
                    "bj_warntype", r.num("warntype", r.num("bj_warntype", 0)),
                    "bj_warnremark", r.get("warnremark", "bj_warnremark"), "bj_lastwarn", 0L));
            return b.s("b_id");
        });
        on("delhabit", r -> {
            Row j = Db.joins.first("b_id", r.need("bid", "boardid", "b_id"), "uid", r.me().s("uid"));
            if (j == null) {
                throw new Fail("10004", "未加入");
            }
            Db.joins.remove(j);
            return j.s("b_id");
        });

        // ---- gifts and rewards ----
        on("virtualgiftlist", r -> {
            String vgid = r.get("vgid", "id");
            List<Row> list = vgid == null || "0".equals(vgid) ? Db.list(Db.gifts) : Db.gifts.where("vg_id", vgid);
            return page(list, r, Integer.MAX_VALUE);
        });
        on("reward", r -> {
            Row me = r.me();
            Row gift = Db.gifts.need(r.need("vgid"), "礼物");
            String to = r.need("cuid", "touid");
            if (Db.users.get(to) == null) {
                throw new Fail("20002", "用户不存在");
            }
            int cost = gift.i("vg_gcoins");
            if (me.i("bcoin") < cost) {
                throw new Fail("79403", "宝币不足");
            }
            me.put("bcoin", String.valueOf(me.i("bcoin") - cost));
            Accounts.coinLog(me, "打赏" + gift.s("vg_name"), -cost);
            Row to2 = Db.users.get(to);
            to2.put("bgolds", (float) (to2.l("bgolds") + cost));
            return Db.rewards.add(Row.of("rw_id", null, "vg_id", gift.s("vg_id"), "uid", me.s("uid"), "rw_cuid", to,
                    "rw_cid", or(r.get("cid"), ""), "rw_type", or(r.get("type"), "1"), "rw_coins", String.valueOf(cost),
                    "rw_createtime", now() / 1000)).s("rw_id"); // seconds, as RewardDetail reads it
        });
        on("rewardlist", r -> {
            List<Row> list = new ArrayList<Row>();
            for (Row w : newest(Db.rewards.where("rw_cid", r.get("cid", "id"), "rw_type", r.get("type")), "rw_createtime")) {
                list.add(rewardView(w));
            }
            Row page = page(list, r, 15);
            page.put("count", list.size());
            return page;
        });
        on("rewarddetaillist", r -> {
            String uid = r.get("uid", "userid");
            List<Row> list = new ArrayList<Row>();
            for (Row w : newest(Db.rewards.where("rw_cuid", uid == null ? r.me().s("uid") : uid,
                    "rw_cid", r.get("tid", "cid"), "rw_type", r.get("type")), "rw_createtime")) {
                Row v = rewardView(w);
                Row p = Db.posts.get(w.s("rw_cid"));
                v.put("pinfo", p == null ? null : postView(p, r.uid));
                list.add(v);
            }
            Row page = page(list, r);
            page.put("count", list.size());
            return page;
        });
    }
}
