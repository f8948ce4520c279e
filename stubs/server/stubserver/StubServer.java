package stubserver;

/*
 * Stand-in for the app's backend API server, which can't be had (its hosts are placeholders such as
 * http://admin.app.example/). A small working server on the JDK's com.sun.net.httpserver, started
 * in-process on 127.0.0.1 on a free port: StubServer.start() returns "http://127.0.0.1:<port>/",
 * the value to put in AppPreferences.setServerHost(...). It answers "newapi/<path>" in the envelope the
 * app's entities parse ({"code":"200","msg":..,"data":..}, paged data as list/offset/next/edge/cur_offset),
 * always with HTTP 200 and the error in "code". Times are in the unit each entity's getter reads: seconds for
 * most (*_createtime, br_lastvisit, ...), milliseconds for record times (br_time), systime and action messages.
 * Everything is kept in memory and computed from what the
 * app sent; identity is the "x-uid" header alone (x-session and x-token are not read). Uploaded files are
 * served back by absolute URL (files/<name>, with Range/206); money_show/show_list/<uuid> is the user's coin
 * record page (balance and coin log); other GET paths (view/*, share/*, wap, ...) get a plain HTML page naming the path.
 *
 * Endpoint names for the request classes that were missing (notes/network.md section 2.2), with the
 * parameters read here (first name given is the one to send; others are accepted too):
 *   login (email, password)                    register (email, password, name)
 *   thirdlogin (source, uid, token, name, icon, openid)   wxlogin (code)   xiaomilogin (access_token, mac_key, mac_algorithm)
 *   userinfo (uid; empty = x-uid)              edituserinfo (name, sex, city, hobby, icon, birthday, cover, signature, field, status)
 *   editbabyinfo (bid; empty = new, name, sex, icon, cover, birthday, relation, relationname)
 *   babyfamily (bid)   joinbabyfamily (bid = invite code, source)   joinfamilybyuid (bid, uid, source, nick)
 *   quitbabyfamily (bid, uid)   visitbaby (bid)   relatedfamily (fid)   submitinvitecode (code)
 *   babysleepstate (bid)   changesleepstate (bid, state 1 = asleep, 2 = woken)   babysleepdata (bid, date yyyy-MM-dd)
 *   bbrecordsync (bid, kind, time)   addbbrecord (brid, bid, brtime, clienttime, clientid, title, data, mix, timeinfo,
 *   location, height, weight, first, thid, thname, show; or json = RecordInfo JSON; answers the stored record)
 *   bbrecordbrowse (brid)   recommendalbumlist ()
 *   postlist (bid, cid, sort, filter: 1 = essence, other = a word searched in titles and contents, offset)
 *   dynamiclist (type, offset)   mypost (uid, bid = board, type 2 = commented on, offset)
 *   mothersaylist (type, edge)   postdetail (pid, tab, ouid, offset)   addpost (bid, title, content, selectids,
 *   signtime, location, pdid = the draft it came from, pid = the post edited, wid; data = p_id)
 *   addpostcomment (pid, parentid, content, floor)
 *   delpostcomment (pcid)   praise (id, type 4 post / 5 comment / 1 task, cancel)   postmessage (unread, offset)
 *   postdraftlist (offset)   submitpostdraft (id: publishes the draft; with title/content: saves it)   delpostdraft (id)
 *   contributepostlist (offset)   postcontribute (pid)   report (touid, cause, type, tid)   addfocus / delfocus (fuid)
 *   focuslog (offset)   habittalent (uid, offset)   goodsinfo (gdid)   ranklist (type, scope, offset)   bannerjoinlist (btype, gid, offset)
 *   bannerjoin (bid)   bannersetprivacy (bid, level)   bannersignlist (bid)   habittype ()   habitsetwarn (bid, warntime,
 *   warninterval, warntype, warnremark)   delhabit (bid)   virtualgiftlist (vgid)   rewarddetaillist (cid, uid, type,
 *   offset)   categorylist (offset)   categorytask (cid, offset)   newslist (type, category, offset)
 *   recommendlist (offset)   worklist (wid, offset)   workinfo (id)   growthtools (edge, type)
 *   integrationrules ()   logion ()   marklist (type)   feedbacklist (offset)   addfeedback (content, email, phone)
 *   newmsg ()   pusharrival (id, type)   behavior (json)   beginsignin (date)   photoalbumtype ()
 *   photoalbumtpllist (paid, birthday, offset)   photoalbumtpldetail (paid)   printalbumstemplate (paid)
 *   timebooktemplet ()   photoalbumframe (version)   photochartlet (offset)   warelist (cid, scid, offset)
 *   districtdata (version)   orderlist (type, offset)   orderdetail / orderstate (oid)   orderconfirm (glist, said)
 *   payorder (oid, paytype)   cancelorder / urgeorder (oid)   favorite (id of a post/task/news/work, cancel)
 *   favoritelist (offset)   taskcommentlist (tid, offset)   addtaskcomment (tid, content)   userlist (type, subtype, id,
 *   offset)   albumrecommend ()   albumlist (type, offset)   albumdetails (aid, offset)   taskinfo (tid)
 * Album 3 (type 3) holds two songs, style 6 tasks whose step audio is a file served here (with Range).
 * Lists take offset (or edge) and limit. Errors: 10003 login needed, 10001 missing parameter, 10004 not found,
 * 10005 not allowed, 10012 already a favourite, 79403 not enough coins for a gift, 20001 e-mail taken, 20002 no such account, 20003 wrong password,
 * 70001-70011 family (as BaseEntity names them), 79105 no such order, 79511 already contributed.
 *
 * Tests: String host = StubServer.start(); then AppPreferences.getInstance().setServerHost(host).
 * StubServer.reset() empties the store and seeds it again; registerUpdate(...) makes "upgrade" offer an update
 * (without it there is none); setOrderPaid(oid[, paytime]) is the only way an order becomes paid; useOss(true) makes
 * "sysconfig" name cloud storage (upload type 1) on this server's oss/<bucket>/<key> (PUT/GET/HEAD/DELETE).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** One endpoint: returns the payload for "data" or throws Fail. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    /** An error answer: HTTP 200 with this code (and optional data). */
    public static class Fail extends RuntimeException {
        final String code;
        final Object data;

        public Fail(String code, String msg) {
            this(code, msg, null);
        }

        public Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One API call: its parameters, files, caller and the server's base URL. */
    public static class Req {
        public final String path;
        public final Map<String, String> p = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        public String uid;
        public String base;
        /** Coins the call earned, sent as the envelope's "bcoin". */
        public int bcoin;

        Req(String path) {
            this.path = path;
        }

        /** The first non-empty parameter among the names, or null. */
        public String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && v.length() > 0) {
                    return v;
                }
            }
            return null;
        }

        public int num(String name, int def) {
            return toInt(get(name), def);
        }

        public long lng(String name, long def) {
            String v = get(name);
            try {
                return v == null ? def : (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Needed parameter: a missing one is answered with code 10001. */
        public String need(String... names) {
            String v = get(names);
            if (v == null) {
                throw new Fail("10001", "缺少参数 " + names[0]);
            }
            return v;
        }

        public boolean loggedIn() {
            return uid != null && Db.users.get(uid) != null;
        }

        /** The caller's user row; code 10003 (login needed) when there is none. */
        public Row me() {
            Row u = uid == null ? null : Db.users.get(uid);
            if (u == null) {
                throw new Fail("10003", "请先登录");
            }
            return u;
        }

        public String url(String path) {
            return base + path;
        }
    }

    /** A JSON object kept in memory; serialised as is. */
    public static class Row extends LinkedHashMap<String, Object> {
        public static Row of(Object... kv) {
            Row r = new Row();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                r.put((String) kv[i], kv[i + 1]);
            }
            return r;
        }

        public String s(String k) {
            Object v = get(k);
            return v == null ? null : (v instanceof Double && ((Double) v) == Math.floor((Double) v)
                    ? String.valueOf(((Double) v).longValue()) : String.valueOf(v));
        }

        public int i(String k) {
            return toInt(s(k), 0);
        }

        public long l(String k) {
            Object v = get(k);
            if (v instanceof Number) {
                return ((Number) v).longValue();
            }
            try {
                return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public Row add(String k, int d) {
            put(k, i(k) + d);
            return this;
        }

        public Row copy() {
            Row r = new Row();
            r.putAll(this);
            return r;
        }

        /** A copy without the server-only keys (those starting with "_"). */
        public Row view() {
            Row r = new Row();
            for (Map.Entry<String, Object> e : entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    r.put(e.getKey(), e.getValue());
                }
            }
            return r;
        }
    }

    /** Rows of one kind, numbered in the id field on insert. */
    public static class Table {
        final String idKey;
        final List<Row> rows = new ArrayList<Row>();
        private long next;

        public Table(String idKey, long first) {
            this.idKey = idKey;
            this.next = first;
        }

        public synchronized Row add(Row r) {
            if (r.get(idKey) == null || "".equals(r.get(idKey))) {
                r.put(idKey, String.valueOf(next++));
            }
            rows.add(r);
            return r;
        }

        public Row get(String id) {
            if (id == null) {
                return null;
            }
            for (Row r : rows) {
                if (id.equals(r.s(idKey))) {
                    return r;
                }
            }
            return null;
        }

        public Row need(String id, String what) {
            Row r = get(id);
            if (r == null) {
                throw new Fail("10004", what + "不存在");
            }
            return r;
        }

        /** Rows whose fields equal the given values (key, value, key, value ...). */
        public List<Row> where(Object... kv) {
            List<Row> out = new ArrayList<Row>();
            for (Row r : rows) {
                boolean ok = true;
                for (int i = 0; i + 1 < kv.length && ok; i += 2) {
                    ok = kv[i + 1] == null || String.valueOf(kv[i + 1]).equals(r.s((String) kv[i]));
                }
                if (ok) {
                    out.add(r);
                }
            }
            return out;
        }

        public Row first(Object... kv) {
            List<Row> l = where(kv);
            return l.isEmpty() ? null : l.get(0);
        }

        public void remove(Row r) {
            rows.remove(r);
        }

        /** Empties the table; ids go on counting, so a user or baby of an earlier test is never met again. */
        synchronized void clear() {
            rows.clear();
        }
    }

    private static final String BOUNDARY_KEY = "boundary=";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Map<String, Api> API = new HashMap<String, Api>();
    private static final Map<String, Upload> FILES = new HashMap<String, Upload>();
    /** Objects stored through the app's cloud-storage client (oss/<bucket>/<key>), by "<bucket>/<key>". */
    private static final Map<String, byte[]> OBJECTS = new HashMap<String, byte[]>();
    /** Whether "sysconfig" names cloud storage as the upload type (1, objects kept here) or the app's own (0). */
    static volatile boolean oss;
    private static HttpServer server;
    static String baseUrl;
    private static long fileSeq = 1;
    static volatile Row update;

    private StubServer() {
    }

    /** Registers an endpoint: "newapi/" + name. */
    public static void on(String name, Api api) {
        API.put(name.toLowerCase(), api);
    }

    /**
     * Starts the server once per process (later calls return the same one) on 127.0.0.1 on a free
     * port, and returns its base URL "http://127.0.0.1:<port>/".
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            return baseUrl;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/"; // known before seeding: seeded URLs use it
        Db.reset();
        Accounts.register();
        Records.register();
        Posts.register();
        Shop.register();
        Catalog.register();
        s.start();
        server = s;
        return baseUrl;
    }

    /** Empties every table and seeds the catalogue again (numbering restarts); the update goes too. */
    public static synchronized void reset() {
        synchronized (Db.class) {
            Db.reset();
            update = null;
            oss = false;
        }
    }

    /**
     * Makes "sysconfig" answer upload type 1 (cloud storage) with this server as the storage host, or
     * type 0 again (the default). The app reads "sysconfig" once per process.
     */
    public static synchronized void useOss(boolean on) throws IOException {
        start();
        oss = on;
    }

    /** An object the app stored through cloud storage ("<bucket>/<key>"), or null. */
    public static synchronized byte[] ossObject(String bucketAndKey) {
        return OBJECTS.get(bucketAndKey);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Makes "upgrade" offer this version, its APK served from the server. Null clears it. */
    public static synchronized void registerUpdate(int versionCode, String versionName, String content,
            boolean must, byte[] apk) throws IOException {
        start();
        if (apk == null) {
            update = null;
            return;
        }
        String name = saveFile("app_" + versionCode + ".apk", apk);
        update = Row.of("up_version", versionCode, "up_versionname", versionName, "up_must", must ? 1 : 0,
                "up_slient", 0, "up_content", content, "up_apk", baseUrl + "files/" + name,
                "up_size", apk.length, "up_time", (int) (System.currentTimeMillis() / 1000));
    }

    /** Payment stand-in: only a test's own call marks an unpaid order paid (status 200). */
    public static void setOrderPaid(String oid) {
        setOrderPaid(oid, now());
    }

    /** Paid at the given time (ms), e.g. days ago, when the order screens offer more than after a fresh payment. */
    public static void setOrderPaid(String oid, long paytime) {
        synchronized (Db.class) {
            Shop.setPaid(oid, paytime);
        }
    }

    public static void main(String[] args) throws Exception {
        String url = start();
        System.out.println("stub server at " + url + " (API " + url + "newapi/)");
        Thread.currentThread().join();
    }

    /** The absolute URL the server gives a file it serves. */
    static String fileUrl(String name) {
        return baseUrl + "files/" + name;
    }

    static synchronized String saveFile(String original, byte[] bytes) {
        String ext = "";
        int dot = original == null ? -1 : original.lastIndexOf('.');
        if (dot >= 0 && original.length() - dot <= 6) {
            ext = original.substring(dot).toLowerCase();
        }
        String name = "f" + (fileSeq++) + ext;
        FILES.put(name, new Upload(original, bytes));
        return name;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("newapi/")) {
                api(ex, path.substring("newapi/".length()));
            } else if (path.startsWith("files/")) {
                file(ex, path.substring("files/".length()));
            } else if (path.startsWith("oss/")) {
                object(ex, path.substring("oss/".length()));
            } else if (path.startsWith("money_show/show_list/")) {
                String page;
                synchronized (Db.class) {
                    page = Accounts.coinPage(path.substring("money_show/show_list/".length()));
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
            } else {
                byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><p>"
                        + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "text/html; charset=utf-8", page, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    envelope("500", String.valueOf(t), null).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String name) throws IOException {
        Req r = new Req(name);
        String uid = ex.getRequestHeaders().getFirst("x-uid");
        r.uid = uid == null || uid.trim().isEmpty() || "0".equals(uid.trim()) || "000000".equals(uid.trim())
                ? null : uid.trim();
        r.base = baseUrl;
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().contains("multipart/") && type.contains(BOUNDARY_KEY)) {
            String b = type.substring(type.indexOf(BOUNDARY_KEY) + BOUNDARY_KEY.length()).split(";")[0].trim();
            parseMultipart(body, b.replace("\"", ""), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        Api api = API.get(name.toLowerCase());
        String out;
        if (api == null) {
            out = envelope("404", "未知接口 " + name, null);
        } else {
            try {
                Object data;
                synchronized (Db.class) {
                    data = api.call(r);
                }
                out = envelope("200", "ok", data);
                if (r.bcoin > 0) {
                    out = out.replaceFirst("^\\{", "{\"bcoin\":" + r.bcoin + ",");
                }
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), f.data);
            } catch (Exception e) {
                e.printStackTrace();
                out = envelope("500", String.valueOf(e), null);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8), null);
    }

    static String envelope(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return GSON.toJson(m);
    }

    private static void file(HttpExchange ex, String name) throws IOException {
        Upload f;
        synchronized (StubServer.class) {
            f = FILES.get(name);
            if (f == null && name.contains("_min.")) {
                f = FILES.get(name.replace("_min.", "."));
            }
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        byte[] b = f.bytes;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && (m.group(1).length() > 0 || m.group(2).length() > 0)) {
            long start;
            long end;
            if (m.group(1).isEmpty()) {
                start = Math.max(0, b.length - Long.parseLong(m.group(2)));
                end = b.length - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(m.group(2)));
            }
            if (start >= b.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(ex, 416, "application/octet-stream", new byte[0], null);
                return;
            }
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(b, (int) start, part, 0, part.length);
            send(ex, 206, mime(name), part, "bytes " + start + "-" + end + "/" + b.length);
        } else {
            send(ex, 200, mime(name), b, null);
        }
    }

    /** Cloud storage's object calls: PUT keeps the body, GET/HEAD read it (404 when absent), DELETE drops it. */
    private static void object(HttpExchange ex, String key) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        byte[] body = readAll(ex.getRequestBody());
        byte[] b;
        synchronized (StubServer.class) {
            if ("PUT".equals(method)) {
                OBJECTS.put(key, body);
            }
            b = "DELETE".equals(method) ? OBJECTS.remove(key) : OBJECTS.get(key);
        }
        if (b == null) {
            send(ex, "DELETE".equals(method) ? 204 : 404, "text/plain", new byte[0], null);
        } else {
            send(ex, 200, mime(key), "PUT".equals(method) || "DELETE".equals(method) ? new byte[0] : b, null);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, String contentRange)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (contentRange != null) {
            ex.getResponseHeaders().set("Content-Range", contentRange);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.flush();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Lenient form/query parsing: the app sends values unencoded. Split on "&" and the first "=";
     * a piece without "=" belongs to the value before it (a raw "&" in a value). Only well-formed %XX
     * sequences are decoded; "+" stays as is. Raw bytes that arrived as ISO-8859-1 are re-read as UTF-8.
     */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        boolean latin = false;
        for (int i = 0; i < s.length() && !latin; i++) {
            latin = s.charAt(i) > 0x7f && s.charAt(i) <= 0xff;
        }
        if (latin) {
            String u = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (u.indexOf('\uFFFD') < 0) {
                s = u;
            }
        }
        String lastKey = null;
        for (String piece : s.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (eq <= 0) {
                if (lastKey != null) {
                    out.put(lastKey, out.get(lastKey) + "&" + decode(piece));
                }
                continue;
            }
            lastKey = piece.substring(0, eq).trim();
            out.put(lastKey, decode(piece.substring(eq + 1)));
        }
    }

    private static String decode(String v) {
        if (v.indexOf('%') < 0) {
            return v;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] raw = v.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                b.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                b.write(raw[i]);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become files. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, new Upload(filename, content));
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) {
                if (h[i + j] != n[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers shared by the areas ----

    static int toInt(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String or(String v, String def) {
        return v == null ? def : v;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** A page of rows: offset/limit from the request ("offset", "start" or "edge"), default limit 10. */
    static Row page(List<?> all, Req r) {
        return page(all, r, 10);
    }

    static Row page(List<?> all, Req r, int defLimit) {
        int offset = Math.max(0, toInt(r.get("offset", "start", "edge", "since"), 0));
        int limit = toInt(r.get("limit"), defLimit);
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        int end = (int) Math.min(all.size(), (long) offset + limit);
        List<Object> list = new ArrayList<Object>();
        for (int i = offset; i < end; i++) {
            Object o = all.get(i);
            list.add(o instanceof Row ? ((Row) o).view() : o);
        }
        return Row.of("list", list, "offset", end, "next", end < all.size() ? 1 : 0, "edge", end,
                "cur_offset", offset, "haspre", offset > 0 ? 1 : 0, "prestartpos", Math.max(0, offset - limit));
    }

    /** Rows sorted newest first by a numeric field. */
    static List<Row> newest(List<Row> rows, final String key) {
        List<Row> l = new ArrayList<Row>(rows);
        Collections.sort(l, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                return Long.compare(b.l(key), a.l(key));
            }
        });
        return l;
    }

    static List<Row> views(List<Row> rows) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : rows) {
            out.add(r.view());
        }
        return out;
    }

    /** Parses JSON sent as a parameter (lenient), or null. */
    static <T> T json(String s, TypeToken<T> type) {
        if (s == null) {
            return null;
        }
        try {
            return GSON.fromJson(s, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static final TypeToken<Row> ROW = new TypeToken<Row>() {
    };
    static final TypeToken<List<Row>> ROWS = new TypeToken<List<Row>>() {
    };
}
