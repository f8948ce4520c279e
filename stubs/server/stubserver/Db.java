package stubserver;

/*
 * The stand-in API server's in-memory store (see StubServer): one table per kind of thing, and the
 * seed catalogue created at start (boards, topics, tasks, news, works, albums, templates, goods ...).
 * Keys starting with "_" are the server's own and never sent.
 */

import stubserver.StubServer.Row;
import stubserver.StubServer.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Db {
    static final Table users = new Table("uid", 100001);
    static final Table babies = new Table("b_id", 2001);
    static final Table members = new Table("br_id", 1);
    static final Table records = new Table("br_id", 50001);
    static final Table rcomments = new Table("rc_id", 1);
    static final Table rpraises = new Table("rp_id", 1);
    static final Table sysmsgs = new Table("um_id", 1);
    static final Table actions = new Table("_id", 1);
    static final Table feedbacks = new Table("_id", 1);
    static final Table posts = new Table("p_id", 30001);
    static final Table pcomments = new Table("pc_id", 1);
    static final Table ppraises = new Table("_id", 1);
    static final Table favorites = new Table("_id", 1);
    static final Table drafts = new Table("pd_id", 1);
    static final Table contributes = new Table("_id", 1);
    static final Table reports = new Table("_id", 1);
    static final Table focus = new Table("_id", 1);
    static final Table boards = new Table("b_id", 1);
    static final Table joins = new Table("_id", 1);
    static final Table signins = new Table("_id", 1);
    static final Table gifts = new Table("vg_id", 1);
    static final Table rewards = new Table("rw_id", 1);
    static final Table goods = new Table("gd_id", 1);
    static final Table cart = new Table("sc_id", 1);
    static final Table addrs = new Table("sa_id", 1);
    static final Table orders = new Table("oid", 1);
    static final Table tasks = new Table("tid", 1);
    static final Table categories = new Table("cid", 1);
    static final Table news = new Table("n_id", 101);
    static final Table works = new Table("w_id", 201);
    static final Table albums = new Table("aid", 1);
    static final Table subjects = new Table("id", 1);
    static final Table topics = new Table("bt_id", 1);
    static final Table tools = new Table("gt_id", 1);
    static final Table skins = new Table("skin_id", 1);
    static final Table structures = new Table("stru_id", 1);
    static final Table tpltypes = new Table("pat_id", 1);
    static final Table templates = new Table("pa_id", 1);
    static final Table wares = new Table("wid", 1);
    static final Table milestones = new Table("th_id", 1);
    static final Table habittypes = new Table("bt_id", 1);
    static final Table rules = new Table("bt_id", 1);
    static final Table marks = new Table("ty_id", 1);
    static final Table events = new Table("_id", 1);
    static final Table prints = new Table("g_id", 1);
    static final Table tcomments = new Table("tcid", 1);
    static final Table sleeps = new Table("_id", 1);

    private Db() {
    }

    private static void fill(Table t, String[] keys, Object[]... rows) {
        for (Object[] v : rows) {
            Row r = new Row();
            for (int i = 0; i < keys.length && i < v.length; i++) {
                r.put(keys[i], v[i]);
            }
            t.add(r);
        }
    }

    private static String[] k(String s) {
        return s.split(",");
    }

    static void seed() {
        long t = StubServer.now() / 1000; // seconds: the entities read their times as seconds
        fill(topics, k("bt_id,bt_name,bt_type"), new Object[]{"1", "育儿交流", "1"}, new Object[]{"2", "习惯养成", "2"},
                new Object[]{"3", "部落", "1"});
        // boards: b_type 1 = community board, 2 = habit board; b_post_type 1 = post, 5 = habit sign-in (b_list_type 5: the habit list);
        // bt_id 3 = the tribe, the group the app lists (and posts into) as "3"
        String bk = "b_id,b_name,b_desc,b_type,b_post_type,b_list_type,b_info_type,bt_id,b_iscanpost,b_isexpired,"
                + "b_limit_level,b_limit_re_level,b_starttime,b_endtime,b_createtime,b_header_type,b_top_type,rank_rule";
        fill(boards, k(bk),
                new Object[]{"1", "宝宝成长", "分享宝宝的点滴成长", "1", "1", "1", "1", "3", 1, 0, 0, 0, t, 0L, t, "1", "[]"},
                new Object[]{"2", "妈妈说", "妈妈们的心里话", "1", "1", "1", "2", "3", 1, 0, 0, 0, t, 0L, t, "1", "[]"},
                new Object[]{"3", "早睡早起", "每天九点前睡觉", "2", "5", "5", "1", "2", 1, 0, 0, 0, t, 0L, t, "5", "[]"},
                new Object[]{"4", "亲子阅读", "每天读一本绘本", "2", "5", "5", "1", "2", 1, 0, 0, 0, t, 0L, t, "5", "[]"},
                // score boards (header 4 = rankings, list 4 = waterfall); b_isexpired 2 = the contest is over;
                // rank_rule: a post is placed once it has more scores than this
                new Object[]{"5", "萌宝晒照赛", "晒出宝宝的笑脸，大家来打分", "1", "1", "4", "1", "1", 1, 0, 0, 0, t, 0L, t, "4", "[]", 0},
                new Object[]{"6", "去年的晒照赛", "已经结束的评分活动", "1", "1", "4", "1", "1", 1, 2, 0, 0, t, t, t, "4", "[]", 0});
        fill(habittypes, k("bt_id,bt_name"), new Object[]{"1", "生活"}, new Object[]{"2", "学习"});
        fill(categories, k("cid,name,content,iconurl,type,size,createtime,updatetime"),
                new Object[]{"1", "亲子游戏", "在家就能玩的游戏", "", 1, 0, t, t},
                new Object[]{"2", "睡前故事", "温柔的晚安故事", "", 2, 0, t, t},
                new Object[]{"4", "涂鸦画画", "跟着步骤画一画", "", 5, 0, t, t});
        String tk = "tid,name,content,iconurl,cid,cname,style,sex,ages,order,createtime,updatetime,_topid,_aid";
        fill(tasks, k(tk),
                new Object[]{"1", "积木搭高塔", "和宝宝一起搭积木", "", "1", "亲子游戏", 1, 0, "1-3", 1, t, t, "1", "1"},
                new Object[]{"2", "找影子", "在阳光下找影子", "", "1", "亲子游戏", 1, 0, "2-4", 2, t, t, "1", "1"},
                new Object[]{"3", "小兔子乖乖", "经典睡前故事", "", "2", "睡前故事", 2, 0, "1-6", 3, t, t, "2", "2"},
                new Object[]{"6", "画太阳", "两步画出太阳", "", "4", "涂鸦画画", 5, 0, "2-6", 6, t, t, "", ""});
        for (Row task : tasks.rows) {
            task.put("list", new ArrayList<Object>(Arrays.asList(Row.of("tsid", task.s("tid") + "01",
                    "content", task.s("content"), "iconurl", "", "bigiconurl", ""))));
        }
        // the drawing task (style 5) has two steps
        tasks.get("6").put("list", new ArrayList<Object>(Arrays.asList(
                Row.of("tsid", "601", "content", "先画一个圆", "iconurl", "", "bigiconurl", ""),
                Row.of("tsid", "602", "content", "再画一圈光芒", "iconurl", "", "bigiconurl", ""))));
        // _list: the page that lists the subject (normaltopic type: 1 home, 3 discover); type: what it opens (8 a board)
        fill(subjects, k("id,title,content,url,icon,type,topid,createtime,updatetime,_list"),
                new Object[]{"1", "今日推荐", "适合宝宝的游戏", "", "", 1, "1", t, t, "1"},
                new Object[]{"2", "晚安时间", "睡前故事精选", "", "", 1, "2", t, t, "1"},
                new Object[]{"5", "萌宝晒照赛", "晒出宝宝的笑脸，大家来打分", "", "", 8, "3", t, t, "3"});
        // news and works are numbered apart from tasks and posts: "favorite" is sent a bare id
        fill(news, k("n_id,n_title,n_icon,n_summary,url,n_createtime,_type,_category"),
                new Object[]{"101", "宝宝辅食添加指南", "", "六个月后如何添加辅食", "", t, "1", "1"},
                new Object[]{"102", "如何培养阅读习惯", "", "从绘本开始", "", t, "1", "2"});
        fill(works, k("w_id,w_name,w_desc,w_content,w_icon,w_createtime,w_contenturl,w_isshow"),
                new Object[]{"201", "我家宝贝的画", "晒一晒宝宝的画作", "", "", t, "", 1},
                new Object[]{"202", "周末去哪儿", "分享周末亲子游", "", "", t, "", 1});
        fill(albums, k("aid,name,iconurl,type,counts,create_time,update_time"),
                new Object[]{"1", "亲子游戏合集", "", "1", 2, t, t}, new Object[]{"2", "睡前故事合集", "", "2", 1, t, t},
                new Object[]{"3", "儿歌精选", "", "3", 2, t, t});
        // the songs of album 3: style 6 tasks, each one step whose audio the server serves (with Range)
        fill(tasks, k(tk), new Object[]{"4", "小星星", "经典儿歌", "", "3", "儿歌", 6, 0, "0-6", 4, t, t, "3", "3"},
                new Object[]{"5", "两只老虎", "欢快儿歌", "", "3", "儿歌", 6, 0, "0-6", 5, t, t, "3", "3"});
        for (Row task : tasks.where("_aid", "3")) {
            byte[] audio = new byte[48 * 1024];
            Arrays.fill(audio, (byte) task.s("tid").charAt(0));
            task.put("list", new ArrayList<Object>(Arrays.asList(Row.of("tsid", task.s("tid") + "01", "content",
                    task.s("content"), "iconurl", "", "bigiconurl", "", "audio",
                    StubServer.fileUrl(StubServer.saveFile("song" + task.s("tid") + ".mp3", audio))))));
        }
        fill(tools, k("gt_id,gt_title,gt_image,gt_desc,gt_type,gt_android_param,gt_order,gt_show,gt_min_android"),
                new Object[]{"1", "身高体重", "", "记录成长曲线", 1,
                        "{\"path\":\"com.bk.android.time.ui.activiy.GrowthRecordActivity\"}", 1, 1, 0},
                new Object[]{"2", "疫苗提醒", "", "接种时间表", 1,
                        "{\"path\":\"com.bk.android.time.ui.activiy.VaccineRecordActivity\"}", 2, 1, 0});
        fill(skins, k("skin_id,stru_id,f_c,material_json,skin_order"), new Object[]{"1", "1", "#333333", "{}", "1"});
        fill(structures, k("stru_id,stru_width,stru_height,stru_json"), new Object[]{"1", "720", "1280", "{}"});
        fill(tpltypes, k("pat_id,pat_title"), new Object[]{"1", "成长相册"}, new Object[]{"2", "纪念册"});
        fill(templates, k("pa_id,pa_title,pa_width,pa_height,pa_icon,pa_new,pa_version,pa_usecount,pa_content,_type"),
                new Object[]{"1", "简约时光", 720, 1280, "", "1", 1, "0", Catalog.template("1", "简约时光"), "1"},
                new Object[]{"2", "童年记忆", 720, 1280, "", "0", 1, "0", Catalog.template("2", "童年记忆"), "2"});
        fill(wares, k("wid,wname,wdesc,wicon,wurl,sid,_cid,_scid"),
                new Object[]{"1", "儿童绘本套装", "十册", "", "", "1", "1", "1"},
                new Object[]{"2", "积木玩具", "100粒", "", "", "1", "2", "1"});
        fill(goods, k("gd_id,gb_name,gd_icon,gd_count,gb_type,gd_propertys,gd_priceorg,gd_price,gd_url,gb_from,gd_isshow,gb_ext"),
                // gd_price in hundredths (GoodInfo.getPrice divides by 100); gd_priceorg as shown, in yuan
                new Object[]{"1", "成长相册印刷", "", 999, "1", "20页", 99f, 6900f, "", "0", "1", ""},
                new Object[]{"2", "宝宝台历", "", 999, "1", "13页", 59f, 3900f, "", "0", "1", ""},
                new Object[]{"3", "绘本套装", "", 100, "2", "10册", 120f, 8800f, "", "0", "1", ""});
        fill(gifts, k("vg_id,vg_icon,vg_name,vg_gcoins,vg_isshow,vg_type,vg_order"),
                new Object[]{"1", "", "小红花", "1", "1", "1", "1"}, new Object[]{"2", "", "棒棒糖", "5", "1", "1", "2"});
        fill(milestones, k("th_id,th_name,th_cover,th_first"),
                new Object[]{"1", "翻身", "", 1}, new Object[]{"2", "叫妈妈", "", 1},
                new Object[]{"3", "走路", "", 1});
        fill(marks, k("ty_id,ty_name,ty_style,_type"), new Object[]{"1", "心情", 1, "2"}, new Object[]{"2", "天气", 1, "3"},
                new Object[]{"3", "节日", 1, "4"}, new Object[]{"4", "资讯", 2, "2"}, new Object[]{"5", "作品", 2, "3"});
        for (Row m : marks.rows) {
            m.put("marks", new ArrayList<Object>(Arrays.asList(Row.of("m_id", m.s("ty_id") + "1", "m_icon", "",
                    "m_name", m.s("ty_name") + "1"), Row.of("m_id", m.s("ty_id") + "2", "m_icon", "", "m_name",
                    m.s("ty_name") + "2"))));
        }
        // bt_type 2 = daily; bt_htype (what a tap opens, IntegrationRulesViewModel) 1 = sign-in; 6 = post; 3 = baby (record)
        fill(rules, k("bt_id,bt_name,bt_bcoin,bt_desc,bt_icon,bt_type,bt_daytimes,bt_htype,bt_hurl"),
                new Object[]{"1", "每日签到", 1, "每天签到得宝币", "", 2, 1, 1, ""},
                new Object[]{"2", "发帖", 2, "每天发帖得宝币", "", 2, 3, 6, ""},
                new Object[]{"3", "记录成长", 2, "每天记录得宝币", "", 2, 3, 3, ""});
    }

    static void reset() {
        for (java.lang.reflect.Field f : Db.class.getDeclaredFields()) {
            if (f.getType() == Table.class) {
                try {
                    ((Table) f.get(null)).clear();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        seed();
    }

    static List<Row> list(Table t) {
        return new ArrayList<Row>(t.rows);
    }
}
