package stubserver;

/*
 * The stand-in API server's catalogue areas, seeded at start and changed by what the app sends:
 * topics and tasks (with their comments), categories, news, works, albums, growth tools, skins and
 * structures, photo album and print templates, album frames and print jobs (see StubServer for what the
 * server stands in for).
 */

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.StubServer.Row;
import stubserver.StubServer.Table;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.newest;
import static stubserver.StubServer.now;
import static stubserver.StubServer.on;
import static stubserver.StubServer.or;
import static stubserver.StubServer.page;

final class Catalog {
    private static String frameZip;
    /** A printed album's page count (the print editor's rule for album books). */
    private static final int PRINT_PAGES = 22;
    /** The album-frame package the server offers (the app bundles version 1). */
    static final int FRAME_VERSION = 2;

    private Catalog() {
    }

    /** Catalogue lists that are a filtered page of one table: endpoint, table, (param, field) pairs. */
    private static void list(String name, final Table t, final int limit, final String... filters) {
        on(name, r -> {
            List<Row> rows = new ArrayList<Row>();
            for (Row row : t.rows) {
                boolean ok = true;
                for (int i = 0; i + 1 < filters.length && ok; i += 2) {
                    String v = r.get(filters[i]);
                    ok = v == null || "0".equals(v) || v.equals(row.s(filters[i + 1]));
                }
                if (ok) {
                    rows.add(row.containsKey("n_id") ? news(row, r) : withPraise(row, r.uid));
                }
            }
            return page(rows, r, limit);
        });
    }

    /** A news item; one without its own page reads as the server's news page. */
    static Row news(Row n, Req r) {
        Row v = withPraise(n, r.uid);
        if (n.s("url").isEmpty()) {
            v.put("url", r.url("view/news/" + n.s("n_id")));
        }
        return v;
    }

    /** Detail of one row of a table by an id parameter. */
    private static void detail(String name, final Table t, final String what, final String... params) {
        on(name, r -> withPraise(t.need(r.need(params), what), r.uid));
    }

    static Row withPraise(Row row, String uid) {
        Row v = row.view();
        String kind = row.containsKey("tid") ? "1" : row.containsKey("w_id") ? "work" : null;
        if (kind != null) {
            String id = row.s(kind.equals("1") ? "tid" : "w_id");
            v.put("praisevalue", Db.ppraises.where("_kind", kind, "_target", id).size());
            v.put("praise", uid != null && Db.ppraises.first("_kind", kind, "_target", id, "uid", uid) != null ? 1 : 0);
            Posts.collect(v, id, uid);
            if (kind.equals("1")) {
                v.put("commentcount", Db.tcomments.where("tid", id).size());
            }
        } else if (row.containsKey("n_id")) {
            Posts.collect(v, row.s("n_id"), uid);
        }
        return v;
    }

    private static Row commentView(Row c) {
        Row v = c.view();
        Row u = Db.users.get(c.s("uid"));
        v.put("name", u == null ? "" : u.s("name"));
        v.put("icon", u == null ? "" : u.s("icon"));
        return v;
    }

    private static String json(Object o) {
        return GSON.toJson(o);
    }

    /** The print JSON of a baby: its shown records, oldest first. */
    private static String printJson(Req r, String bid, Object template) {
        Row b = Accounts.family(r, bid);
        List<Row> recs = newest(Db.records.where("b_id", bid, "br_show", "1"), "br_time");
        java.util.Collections.reverse(recs);
        List<Row> pages = new ArrayList<Row>();
        for (Row rec : recs) {
            pages.add(Row.of("br_id", rec.s("br_id"), "br_time", rec.l("br_time"), "br_data", rec.s("br_data"),
                    "br_mix", rec.s("br_mix")));
        }
        return json(Row.of("b_name", b.s("b_name"), "b_birthday", b.s("b_birthday"), "template", template,
                "pages", pages));
    }

    /**
     * A template's content as the album reader reads it: template size, medias (sample photo "1",
     * replaceable) and pages of elements (type 0 background, 1 text with an editable text field 11, 2 photo frame with a replaceable image 21); three pages,
     * each with its thumbnail (pageimglist, the sample photo).
     */
    static String template(String id, String title) {
        String photo = StubServer.fileUrl(sample(id));
        List<Row> pages = new ArrayList<Row>();
        List<Row> thumbs = new ArrayList<Row>();
        String[] colors = {"#FFF8E1", "#E3F2FD", "#FCE4EC"};
        for (int i = 1; i <= colors.length; i++) {
            List<Row> elements = new ArrayList<Row>();
            elements.add(Row.of("no", i + "0", "type", 0, "background_color", colors[i - 1]));
            elements.add(Row.of("no", i + "1", "type", 2, "left", "60", "top", "80", "width", 600, "height", 800,
                    "imgelements", java.util.Arrays.asList(Row.of("no", i + "2", "type", 21, "src", "1.mid", "width", 600,
                            "height", 800, "editable", 1))));
            elements.add(Row.of("no", i + "3", "type", 1, "left", "60", "top", "960", "width", 600, "height", 120,
                    "textelements", java.util.Arrays.asList(Row.of("no", i + "4", "type", 11, "width", 600, "height", 120, "content", title + " " + i,
                            "font_size", "32", "color", "#333333", "editable", 1))));
            pages.add(Row.of("no", i, "elements", elements));
            thumbs.add(Row.of("no", i, "src", photo));
        }
        Row medias = Row.of("1", Row.of("source", "1", "src", photo, "type", 1,
                "width", 600, "height", 800, "opt", 1));
        return json(Row.of("id", id, "title", title, "width", 720, "height", 1280, "maxno", 1000, "audiosrc", "",
                "medias", medias, "pages", pages, "pageimglist", thumbs));
    }

    /** A template's sample photo (600x800 JPEG), served under files/. */
    private static String sample(String id) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 800, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.saveFile("sample_" + id + ".jpg", out.toByteArray());
    }

    private static synchronized String frames() throws IOException {
        if (frameZip == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            // the frame package as the app unpacks it: the editor page and its images
            zip.putNextEntry(new ZipEntry("magazine_make.html"));
            zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>magazine</title></head>"
                    + "<body data-frame-version=\"" + FRAME_VERSION + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("images/frame_1.png"));
            java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            javax.imageio.ImageIO.write(frame, "png", zip);
            zip.closeEntry();
            zip.close();
            frameZip = StubServer.saveFile("frames_" + FRAME_VERSION + ".zip", out.toByteArray());
        }
        return frameZip;
    }

    static void register() {
        list("categorylist", Db.categories, 10);
        list("categorytask", Db.tasks, 10, "cid", "cid", "categoryid", "cid");
        list("topictask", Db.tasks, 10, "topid", "_topid");
        list("albumdetails", Db.tasks, 10, "aid", "_aid");
        list("albumlist", Db.albums, 10, "type", "type");
        list("newslist", Db.news, 10, "type", "_type", "category", "_category");
        list("worklist", Db.works, 10, "wid", "w_id");
        list("growthtools", Db.tools, 20, "type", "gt_type");
        list("skinlist", Db.skins, Integer.MAX_VALUE);
        list("structurelist", Db.structures, Integer.MAX_VALUE);
        list("photoalbumtype", Db.tpltypes, Integer.MAX_VALUE);
        list("photoalbumtpllist", Db.templates, 10, "paid", "_type", "tid", "_type", "templateid", "_type");
        on("workinfo", r -> {
            Row v = withPraise(Db.works.need(r.need("id", "wid"), "作品"), r.uid);
            if (v.s("w_contenturl").isEmpty()) {
                // a work without a page of its own reads as the server's work page
                v.put("w_contenturl", r.url("view/work/" + v.s("w_id")));
            }
            return v;
        });
        detail("taskinfo", Db.tasks, "内容", "tid", "id");
        detail("skindetail", Db.skins, "皮肤", "skinid", "id");
        detail("structuredetail", Db.structures, "结构", "struid", "id");
        detail("photoalbumtpldetail", Db.templates, "模板", "paid", "tid", "id");
        detail("printalbumstemplate", Db.templates, "模板", "tid", "paid", "id");
        detail("printalbumscustomalbums", Db.templates, "模板", "paid", "tid", "id");

        on("normaltopic", r -> {
            String birth = r.get("birth", "birthday");
            String tips = "记录宝宝的每一天";
            if (birth != null) {
                try {
                    long days = (now() - new SimpleDateFormat("yyyy-MM-dd").parse(birth).getTime()) / 86400000L;
                    tips = days < 0 ? "宝宝还有 " + (-days) + " 天出生" : "宝宝出生第 " + (days + 1) + " 天";
                } catch (ParseException ignored) {
                    tips = "请填写正确的生日";
                }
            }
            return Row.of("list", StubServer.views(Db.subjects.where("_list", r.get("type"))),
                    "babytips", Row.of("tid", "1", "tips", tips, "url", r.url("view/babytips?tid=1"), "icon", ""));
        });
        on("albumrecommend", r -> {
            Map<String, Row> groups = new LinkedHashMap<String, Row>();
            for (Row a : Db.albums.rows) {
                Row g = groups.get(a.s("type"));
                if (g == null) {
                    g = Row.of("r_type", a.s("type"), "r_name", a.s("name"), "list", new ArrayList<Row>());
                    groups.put(a.s("type"), g);
                }
                ((List<Row>) g.get("list")).add(a.view());
            }
            return new ArrayList<Row>(groups.values());
        });
        on("recommendlist", r -> {
            List<Row> items = new ArrayList<Row>();
            for (Row w : Db.works.rows) {
                items.add(Row.of("work", withPraise(w, r.uid), "_t", w.l("w_createtime")));
            }
            for (Row n : Db.news.rows) {
                items.add(Row.of("news", news(n, r), "_t", n.l("n_createtime")));
            }
            for (Row t : Db.tasks.rows) {
                items.add(Row.of("content", withPraise(t, r.uid), "_t", t.l("createtime")));
            }
            for (Row p : Db.posts.where("p_show", "1", "p_essence", "1")) {
                items.add(Row.of("post", Posts.postView(p, r.uid), "_t", p.l("p_createtime")));
            }
            Row page = page(newest(items, "_t"), r);
            List<Row> topics = new ArrayList<Row>();
            for (Row t : Db.topics.rows) {
                Row v = t.view();
                List<Row> boards = new ArrayList<Row>();
                for (Row b : Db.boards.where("bt_id", t.s("bt_id"))) {
                    boards.add(Posts.boardView(b, r.uid));
                }
                v.put("list", boards);
                topics.add(v);
            }
            page.put("topiclist", topics);
            return page;
        });
        on("taskcommentlist", r -> {
            Row t = Db.tasks.need(r.need("tid", "id"), "内容");
            List<Row> list = new ArrayList<Row>();
            for (Row c : newest(Db.tcomments.where("tid", t.s("tid")), "tcid")) {
                list.add(commentView(c));
            }
            return page(list, r);
        });
        on("addtaskcomment", r -> {
            Row me = r.me();
            Row t = Db.tasks.need(r.need("tid", "id"), "内容");
            Row c = Db.tcomments.add(Row.of("tcid", null, "tid", t.s("tid"), "uid", me.s("uid"),
                    "content", r.need("content"), "createtime", now() / 1000));
            return commentView(c);
        });
        on("timebooktemplet", r -> {
            List<Row> list = new ArrayList<Row>();
            List<String> icons = new ArrayList<String>();
            for (Row t : Db.templates.rows) {
                list.add(t.view());
                icons.add(t.s("pa_icon"));
            }
            return Row.of("templet", json(Row.of("list", list, "iconList", icons)));
        });
        on("photoalbumframe", r -> Row.of("version", FRAME_VERSION, "url", r.url("files/" + frames())));
        on("photochartlet", r -> page(StubServer.views(new ArrayList<Row>(java.util.Arrays.asList(
                Row.of("pc_id", "1", "pc_url", "", "pc_name", "星星"), Row.of("pc_id", "2", "pc_url", "", "pc_name", "爱心")))),
                r, Integer.MAX_VALUE));
        on("photosubtitle", r -> page(StubServer.views(new ArrayList<Row>(java.util.Arrays.asList(
                Row.of("ps_id", "1", "pc_url", "", "ps_content", "宝宝的第一次"),
                Row.of("ps_id", "2", "pc_url", "", "ps_content", "今天也很开心"),
                Row.of("ps_id", "3", "pc_url", "", "ps_content", "慢慢长大")))), r));
        on("prepareprint", r -> {
            Row g = Db.goods.need(or(r.get("gid"), "1"), "商品");
            String json = r.get("json");
            String url = r.get("url");
            if (json == null && url == null) {
                throw new Fail("10001", "缺少印刷数据");
            }
            if (json != null) {
                url = r.url("files/" + StubServer.saveFile("print.json", json.getBytes(StandardCharsets.UTF_8)));
            }
            Row job = Db.prints.add(Row.of("g_id", null, "_uid", r.me().s("uid"), "_goods", g.s("gd_id"), "_url", url));
            Row pages = json == null ? null : StubServer.json(json, StubServer.ROW);
            Object list = pages == null ? null : pages.get("pages");
            return Row.of("jsonurl", url, "pinfo", Row.of("content", job.s("g_id"), "pagenum",
                    String.valueOf(list instanceof List ? ((List<?>) list).size() : 0)), "ginfo", g.view());
        });
        on("createprintjson", r -> Row.of("jsonData", printJson(r, r.need("bid", "babyid"),
                Row.of("type", r.get("type"), "ext", r.get("ext"))), "g_id", "1"));
        // type 0: the user's album record (tid = its br_id), printed from its own album data; type 1: a
        // template (tid = pa_id) laid out as a printed book of PRINT_PAGES pages in the editor's format.
        on("createalbumprintjson", r -> {
            String bid = r.need("bid", "babyid");
            Row b = Accounts.family(r, bid);
            if ("0".equals(r.get("type"))) {
                Row rec = Db.records.need(r.need("tid"), "影集");
                return Row.of("jsonData", rec.s("br_data"), "g_id", "1");
            }
            Row t = Db.templates.need(r.need("tid", "paid"), "模板");
            t.put("pa_usecount", String.valueOf(t.i("pa_usecount") + 1));
            List<Row> pages = new ArrayList<Row>();
            for (int i = 1; i <= PRINT_PAGES; i++) {
                pages.add(Row.of("no", i, "pageType", 10000, "elements", new ArrayList<Row>()));
            }
            return Row.of("jsonData", json(Row.of("id", t.s("pa_id"), "templetType", t.s("pa_id"), "title", b.s("b_name"),
                    "width", t.get("pa_width"), "height", t.get("pa_height"), "maxno", PRINT_PAGES, "medias", Row.of(),
                    "pages", pages)), "g_id", "1");
        });
    }
}
