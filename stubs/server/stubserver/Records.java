package stubserver;

/*
 * The stand-in API server's growth records: upload (with their files; answers the stored record), lists by baby and cursor,
 * details, comments, praises, browse counts, the change feed for sync, the photo home and album
 * comments (see StubServer for what the server stands in for).
 */

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Row;
import stubserver.StubServer.Upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.json;
import static stubserver.StubServer.newest;
import static stubserver.StubServer.now;
import static stubserver.StubServer.on;
import static stubserver.StubServer.or;
import static stubserver.StubServer.page;

final class Records {
    private Records() {
    }

    /** Record fields and the other parameter names accepted for them. */
    private static final String[][] FIELDS = {{"b_id", "bid", "babyid"}, {"br_id", "brid"}, {"br_time", "brtime"},
            {"br_title", "title"}, {"br_data", "data", "content", "text"}, {"br_mix", "mix"}, {"br_timeinfo", "timeinfo"},
            {"location"}, {"br_height", "height"}, {"br_weight", "weight"}, {"br_first", "first"}, {"th_id", "thid"},
            {"th_name", "thname"}, {"br_client_id", "clientid"}, {"br_client_updatetime", "clienttime", "updatetime"},
            {"br_show", "show"}, {"br_albumimage_c", "albumimagecount"}};

    static Row view(Row rec, boolean all) {
        Row v = rec.view();
        String id = rec.s("br_id");
        List<Row> comments = new ArrayList<Row>();
        for (Row c : Db.rcomments.where("br_id", id)) {
            if (all || c.i("rc_show") == 1) {
                comments.add(c.view());
            }
        }
        List<Row> praises = new ArrayList<Row>();
        for (Row p : Db.rpraises.where("br_id", id)) {
            if (all || p.i("rc_show") == 1) {
                praises.add(p.view());
            }
        }
        v.put("comment", comments);
        v.put("praise", praises);
        v.put("statistics", stats(rec));
        return v;
    }

    private static Row stats(Row rec) {
        return Row.of("br_id", rec.s("br_id"), "brs_browse_size", rec.i("_browse"));
    }

    private static int count(String html, String tag) {
        int n = 0;
        Matcher m = Pattern.compile("<" + tag + "[\\s>]", Pattern.CASE_INSENSITIVE).matcher(html == null ? "" : html);
        while (m.find()) {
            n++;
        }
        return n;
    }

    private static Row record(Req r, String brid) {
        Row rec = Db.records.need(brid, "记录");
        Accounts.family(r, rec.s("b_id"));
        return rec;
    }

    private static long minTime(String bid) {
        long min = 0;
        for (Row rec : Db.records.where("b_id", bid, "br_show", "1")) {
            min = min == 0 ? rec.l("br_time") : Math.min(min, rec.l("br_time"));
        }
        return min;
    }

    static String saveUpload(Req r) {
        Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) {
            f = r.files.values().iterator().next();
        }
        if (f == null || f.bytes.length == 0) {
            throw new Fail("10000", "没有收到文件");
        }
        return r.url("files/" + StubServer.saveFile(f.filename, f.bytes));
    }

    static void register() {
        on("upfiletobabyrecord", r -> Row.of("file", saveUpload(r)));

        on("addbbrecord", r -> {
            String uid = r.me().s("uid");
            String raw = r.get("json", "datajson", "record", "data");
            Row in = raw != null && raw.trim().startsWith("{") ? json(raw, StubServer.ROW) : null;
            if (in == null) {
                in = new Row();
            }
            for (String[] f : FIELDS) {
                String v = r.get(f);
                if (v != null) {
                    in.put(f[0], v);
                }
            }
            // files sent with the record itself are stored and added to its mix as images or videos
            StringBuilder media = new StringBuilder();
            for (Upload f : r.files.values()) {
                String url = r.url("files/" + StubServer.saveFile(f.filename, f.bytes));
                media.append(f.filename != null && f.filename.toLowerCase().endsWith(".mp4")
                        ? "<video src=\"" + url + "\"></video>" : "<img src=\"" + url + "\"/>");
            }
            if (media.length() > 0) {
                in.put("br_mix", (in.s("br_mix") == null ? "" : in.s("br_mix")) + media);
            }
            String bid = in.s("b_id");
            if (bid == null) {
                throw new Fail("10001", "缺少参数 bid");
            }
            Accounts.family(r, bid);
            Row rec = in.s("br_id") == null || "0".equals(in.s("br_id")) ? null : Db.records.get(in.s("br_id"));
            if (rec == null && in.s("br_client_id") != null && !"-1".equals(in.s("br_client_id"))) {
                rec = Db.records.first("uid", uid, "b_id", bid, "br_client_id", in.s("br_client_id"));
            }
            if (rec == null) {
                rec = Db.records.add(Row.of("br_id", null, "b_id", bid, "uid", uid, "br_time", now(),
                        "br_createtime", now() / 1000, "br_client_id", -1L, "br_title", "", "br_data", "", "br_mix", "",
                        "br_timeinfo", "", "location", "", "br_height", 0f, "br_weight", 0f, "br_first", 0, "th_id", "",
                        "th_name", "", "br_show", 1, "_browse", 0,
                        "_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
                Accounts.earn(r, r.me(), 3, Db.records.where("uid", uid, "_day", rec.s("_day")).size());
                for (Row m : Db.members.where("b_id", bid)) {
                    if (!uid.equals(m.s("uid"))) {
                        Accounts.action(m.s("uid"), 1, "新记录", r.me().s("name") + " 发布了新的成长记录", bid);
                    }
                }
            } else if (!rec.s("b_id").equals(bid)) {
                throw new Fail("10005", "记录不属于该宝宝");
            }
            in.remove("br_id");
            in.remove("uid");
            in.remove("comment");
            in.remove("praise");
            in.remove("statistics");
            for (Map.Entry<String, Object> e : in.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
            String mix = rec.s("br_mix");
            rec.put("br_image_c", count(mix, "img"));
            rec.put("br_video_c", count(mix, "video"));
            rec.put("br_audio_c", count(mix, "audio"));
            rec.put("br_time", rec.l("br_time"));
            rec.put("br_show", rec.i("br_show") == 2 ? 2 : 1);
            if (rec.get("br_client_updatetime") == null) {
                rec.put("br_client_updatetime", now());
            }
            rec.put("_utime", now());
            return view(rec, true);
        });

        on("bbrecord", r -> {
            String bid = r.need("bid", "babyid");
            Accounts.family(r, bid);
            String month = r.get("month");
            long cursor = r.lng("brtime", 0);
            List<Row> list = new ArrayList<Row>();
            SimpleDateFormat ym = new SimpleDateFormat(month != null && month.contains("-") ? "yyyy-MM" : "yyyyMM");
            for (Row rec : newest(Db.records.where("b_id", bid, "br_show", "1"), "br_time")) {
                if ((cursor <= 0 || rec.l("br_time") < cursor)
                        && (month == null || month.equals(ym.format(new Date(rec.l("br_time")))))) {
                    list.add(view(rec, false));
                }
            }
            Row page = page(list, r, Integer.MAX_VALUE);
            page.put("min_time", minTime(bid));
            if (list.isEmpty()) {
                // with no records there is no list: the app takes a list's last record as the next cursor
                page.remove("list");
            }
            return page;
        });
        on("bbrecordinfo", r -> view(record(r, r.need("brid", "id")), true));
        on("bbrecordbrowse", r -> {
            Row rec = record(r, r.need("brid", "id"));
            rec.add("_browse", 1);
            rec.put("_utime", now());
            return rec.s("_browse");
        });
        on("bbrecordsync", r -> {
            String bid = r.need("bid", "babyid");
            Accounts.family(r, bid);
            long since = r.lng("time", r.lng("updatetime", r.lng("lasttime", 0)));
            long max = since;
            List<Row> recs = new ArrayList<Row>();
            List<Row> stats = new ArrayList<Row>();
            for (Row rec : Db.records.where("b_id", bid)) {
                if (rec.l("_utime") > since) {
                    recs.add(rec.view());
                    stats.add(stats(rec));
                    max = Math.max(max, rec.l("_utime"));
                }
            }
            List<Row> comments = new ArrayList<Row>();
            for (Row c : Db.rcomments.where("_bid", bid)) {
                if (c.l("_utime") > since) {
                    comments.add(c.view());
                    max = Math.max(max, c.l("_utime"));
                }
            }
            List<Row> praises = new ArrayList<Row>();
            for (Row p : Db.rpraises.where("_bid", bid)) {
                if (p.l("_utime") > since) {
                    praises.add(p.view());
                    max = Math.max(max, p.l("_utime"));
                }
            }
            return Row.of("curr_max_time", max, "max_time", now(), "min_time", minTime(bid), "list",
                    Row.of("record", recs, "comment", comments, "praise", praises, "statistics", stats));
        });
        on("addbbcomment", r -> {
            Row me = r.me();
            Row rec = record(r, r.need("brid"));
            Row c = Db.rcomments.get(r.get("rcid"));
            long client = r.lng("clienttime", now());
            if (c == null) {
                String to = r.get("touid");
                Row toUser = to == null ? null : Db.users.get(to);
                c = Db.rcomments.add(Row.of("rc_id", null, "br_id", rec.s("br_id"), "uid", me.s("uid"),
                        "name", me.s("name"), "icon", me.s("icon"), "touid", to == null ? "" : to,
                        "to_name", toUser == null ? "" : toUser.s("name"), "torcid", or(r.get("torcid"), ""),
                        "rc_type", r.num("rctype", 0), "rc_islook", "0", "rc_createtime", now() / 1000, "_bid", rec.s("b_id")));
                if (!me.s("uid").equals(rec.s("uid"))) {
                    Accounts.sysmsg(rec.s("uid"), "评论", me.s("name") + " 评论了你的记录", rec.s("b_id"), me.s("uid"));
                }
            } else if (!me.s("uid").equals(c.s("uid"))) {
                throw new Fail("10005", "不能修改别人的评论");
            } else if (c.l("rc_client_time") > client) {
                return c.s("rc_id");
            }
            c.put("rc_content", or(r.get("content"), or(c.s("rc_content"), "")));
            c.put("rc_show", r.num("show", 1) == 2 ? 2 : 1);
            c.put("rc_client_time", client);
            c.put("_utime", now());
            return c.s("rc_id");
        });
        on("addbbpraise", r -> {
            Row me = r.me();
            Row rec = record(r, r.need("brid"));
            Row p = Db.rpraises.get(r.get("rpid"));
            if (p == null) {
                p = Db.rpraises.first("br_id", rec.s("br_id"), "uid", me.s("uid"));
            }
            if (p == null) {
                p = Db.rpraises.add(Row.of("rp_id", null, "br_id", rec.s("br_id"), "uid", me.s("uid"), "rp_times", 0,
                        "rp_createtime", now() / 1000, "_bid", rec.s("b_id")));
            }
            p.put("rp_type", r.num("type", 1));
            p.put("rc_show", r.num("show", 1) == 2 ? 2 : 1);
            p.add("rp_times", 1);
            p.put("rp_client_time", r.lng("clienttime", now()));
            p.put("_utime", now());
            return p.s("rp_id");
        });
        on("albumcomment", r -> {
            Row rec = Db.records.need(r.need("brid"), "记录");
            int source = r.num("source", 0);
            List<Row> list = new ArrayList<Row>();
            for (Row c : newest(Db.rcomments.where("br_id", rec.s("br_id"), "rc_show", "1"), "rc_id")) {
                if (source == 0 || c.i("_source") == source || (source == 1 && c.get("_source") == null)) {
                    list.add(c);
                }
            }
            return page(list, r);
        });
        on("bbcloud", r -> {
            String bid = r.need("bid", "babyid");
            Accounts.family(r, bid);
            Map<String, Row> months = new LinkedHashMap<String, Row>();
            int images = 0;
            int videos = 0;
            SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
            List<Row> recent = new ArrayList<Row>();
            boolean hasVideo = false;
            boolean hasPhotos = false;
            for (Row rec : newest(Db.records.where("b_id", bid, "br_show", "1"), "br_time")) {
                if (rec.i("br_image_c") + rec.i("br_video_c") == 0) {
                    continue;
                }
                images += rec.i("br_image_c");
                videos += rec.i("br_video_c");
                Row info = Row.of("br_data", rec.s("br_data"), "br_month", ym.format(new Date(rec.l("br_time"))),
                        "br_time", rec.l("br_time"), "br_mix", rec.s("br_mix"), "br_image_c", rec.i("br_image_c"),
                        "br_video_c", rec.i("br_video_c"));
                // the summary rows: the newest record with a video (all videos) and the newest with photos only
                boolean video = rec.i("br_video_c") > 0;
                if (video ? !hasVideo : !hasPhotos) {
                    recent.add(info);
                    hasVideo |= video;
                    hasPhotos |= !video;
                }
                Row m = months.get(info.s("br_month"));
                if (m == null) {
                    months.put(info.s("br_month"), info.copy());
                } else {
                    m.add("br_image_c", info.i("br_image_c")).add("br_video_c", info.i("br_video_c"));
                    m.put("br_mix", m.s("br_mix") + info.s("br_mix"));
                }
            }
            Row page = page(new ArrayList<Row>(months.values()), r, Integer.MAX_VALUE);
            page.put("lastlist", recent);
            page.put("image_count", images);
            page.put("video_count", videos);
            return page;
        });
        on("bbthingslist", r -> page(Db.list(Db.milestones), r, Integer.MAX_VALUE));
        on("recommendalbumlist", r -> {
            List<Row> list = new ArrayList<Row>();
            for (Row m : Db.members.where("uid", r.me().s("uid"))) {
                for (Row rec : Db.records.where("b_id", m.s("b_id"), "br_show", "1")) {
                    if (rec.i("br_image_c") > 0) {
                        list.add(view(rec, false));
                    }
                }
            }
            return page(newest(list, "br_time"), r);
        });
        on("marklist", r -> {
            List<Row> out = new ArrayList<Row>();
            for (Row m : Db.marks.where("_type", r.get("type"))) {
                out.add(m.view());
            }
            return out;
        });
    }
}
