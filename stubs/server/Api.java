// Replacement for the app's own server, used by local runs and the tests:
// the endpoint logic and the in-memory state.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import server.ReplacementServer.Part;
import server.ReplacementServer.Req;

/**
 * The 32 endpoints of the app's server contract plus sms/send. Every call runs under the lock of
 * this object (see ReplacementServer.handle). Replies carry "code" as a decimal string, with the
 * numbers of jdyl.gdream.business.Response_Code.
 */
class Api {
    static final int PAGE = 20;
    /** A published public post counts as hot (精华) from this many praises + comments + collects. */
    static final int HOT_SCORE = 3;

    static class User {
        String uid, tel, pwd, nickname = "", sex = "0", birth = "", area = "", sign = "", favor = "", dreamImage = "", avator = "";
        final Set<String> follows = new LinkedHashSet<>(), fans = new LinkedHashSet<>();
    }

    static class Post {
        int pid, era, reports;
        String uid, content, thumb, ratio, time, materials;
        boolean published, isPublic = true;
        final Set<String> praisers = new HashSet<>(), collectors = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int cid;
        String uid, content, time, subUid;
    }

    static class Img {
        final byte[] data; final String type;
        Img(byte[] data, String type) { this.data = data; this.type = type; }
    }

    private final ReplacementServer srv;
    private final SecureRandom rnd = new SecureRandom();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> telToUid = new HashMap<>(), sessions = new HashMap<>(), smsCodes = new HashMap<>();
    /** deviceId -> uid, deviceId -> MQTT password; read by the broker's threads too. */
    final Map<String, String> devices = new ConcurrentHashMap<>(), authCodes = new ConcurrentHashMap<>();
    final TreeMap<Integer, Post> posts = new TreeMap<>(Collections.reverseOrder());   // newest first
    final Map<String, List<String>> queued = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, Img> images = new ConcurrentHashMap<>();   // "kind/key"
    private int nextUid = 10001, nextPid = 1, nextCid = 1;

    Api(ReplacementServer srv) { this.srv = srv; }

    static JSONObject code(int c) {
        try { return new JSONObject().put("code", String.valueOf(c)); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Returns the reply, or null for an unknown route. */
    JSONObject handle(String route, Req r) throws Exception {
        String uid = r.sid == null ? null : sessions.get(r.sid);
        User me = uid == null ? null : users.get(uid);
        switch (route) {
            case "sms/send": return smsSend(r);
            case "auth/login": return login(r);
            case "auth/reg": return reg(r);
            case "auth/hasReg": return !isTel(r.get("tel")) ? code(1) : code(telToUid.containsKey(r.get("tel")) ? 3 : 7);
            case "auth/resetPwd": return resetPwd(r);
            case "post/cmtList": return cmtList(r);
            case "post/postlist": return postlist(r, me);
            case "post/detail": return detail(r, me);
            // A fixed reply: this endpoint always answers the same way, whatever the request
            // carries, with an empty download URL, version "1" and important "false".
            case "more/update": return code(0).put("url", "").put("detail", "当前已是最新版本").put("version", "1").put("important", "false");
            case "more/about": return code(0);
            case "more/feedback":
                feedback.add(new JSONObject().put("uid", uid == null ? "" : uid).put("msg", r.get("msg"))
                        .put("platform", r.get("platform")).put("conn", r.get("conn")).put("time", now("yyyy-MM-dd HH:mm:ss")));
                return code(0);
            default:
        }
        if (!Arrays.asList("auth/logout", "auth/changePwd", "auth/deviceAuth", "account/getInfo", "account/updateInfo",
                "account/getFansList", "account/getFollowsList", "account/follow", "account/unfollow", "post/save",
                "post/delete", "post/collect", "post/comment", "post/praise", "post/delCollect", "post/delPraise",
                "post/report", "post/publish", "post/public", "post/private", "more/fetchTemp", "more/sendMsg").contains(route))
            return null;
        if (me == null) return code(11);
        switch (route) {
            case "auth/logout": return logout(r, me);
            case "auth/changePwd":
                if (!me.pwd.equalsIgnoreCase(r.get("oriPwd"))) return code(10);
                if (!isPwd(r.get("newPwd"))) return code(2);
                me.pwd = md5(r.get("newPwd").getBytes(StandardCharsets.UTF_8));
                return code(0);
            case "auth/deviceAuth": return deviceAuth(r, me);
            case "account/getInfo": return getInfo(r, me);
            case "account/updateInfo": return updateInfo(r, me);
            case "account/getFansList":
            case "account/getFollowsList": return personList(r, me, route.endsWith("FansList"));
            case "account/follow":
            case "account/unfollow": return follow(r, me, route.endsWith("/follow"));
            case "post/save": return save(r, me);
            case "more/fetchTemp": {
                List<String> q = queued.remove(me.uid);
                return code(0).put("msgs", new JSONArray(q == null ? new ArrayList<String>() : q));
            }
            case "more/sendMsg": {
                User to = users.get(r.get("uid"));
                if (to == null) return code(14);
                if (to == me) return code(12);
                if (!r.has("msg")) return code(-1);
                message(to.uid, "chat", me, r.get("msg"), null);
                return code(0);
            }
            default: return postAction(route, r, me);
        }
    }

    // ---------------------------------------------------------------- auth

    private JSONObject smsSend(Req r) {
        String tel = r.get("tel");
        if (!isTel(tel)) return code(1);
        String c = String.format("%04d", rnd.nextInt(10000));
        smsCodes.put(tel, c);
        // No text message is sent. The code is only printed to standard output, so a local run
        // reads it from the console and the tests read it through ReplacementServer.smsCode.
        System.out.println("SMS code for " + tel + ": " + c);
        return code(0);
    }

    private JSONObject login(Req r) throws Exception {
        String tel = r.get("account");
        if (!isTel(tel)) return code(1);
        User u = users.get(telToUid.get(tel));
        if (u == null) return code(7);
        if (!u.pwd.equalsIgnoreCase(r.get("pwd"))) return code(10);
        newSession(r, u);
        return code(0).put("uid", u.uid);
    }

    private JSONObject reg(Req r) throws Exception {
        String tel = r.get("tel"), pwd = r.get("pwd");
        if (!isTel(tel)) return code(1);
        if (telToUid.containsKey(tel)) return code(3);
        if (!isPwd(pwd)) return code(2);
        if (!r.get("verCode").equals(smsCodes.get(tel))) return code(4);
        smsCodes.remove(tel);
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.tel = tel;
        u.pwd = md5(pwd.getBytes(StandardCharsets.UTF_8));
        users.put(u.uid, u);
        telToUid.put(tel, u.uid);
        newSession(r, u);
        return code(0).put("uid", u.uid);
    }

    private JSONObject resetPwd(Req r) {
        String tel = r.get("tel");
        if (!isTel(tel)) return code(1);
        User u = users.get(telToUid.get(tel));
        if (u == null) return code(7);
        if (!smsCodes.containsKey(tel)) return code(5);
        if (!r.get("verCode").equals(smsCodes.get(tel))) return code(6);
        if (!isPwd(r.get("newPwd"))) return code(2);
        smsCodes.remove(tel);
        u.pwd = md5(r.get("newPwd").getBytes(StandardCharsets.UTF_8));
        return code(0);
    }

    private void newSession(Req r, User u) {
        if (r.sid != null) sessions.remove(r.sid);
        r.newSid = hex(16).toUpperCase();
        sessions.put(r.newSid, u.uid);
    }

    private JSONObject logout(Req r, User me) {
        String dev = r.get("deviceId");
        if (!dev.isEmpty() && devices.containsKey(dev)) {
            if (!devices.get(dev).equals(me.uid)) return code(9);
            devices.remove(dev);
            authCodes.remove(dev);
            srv.disconnect(dev);
        }
        sessions.remove(r.sid);
        return code(0);
    }

    private JSONObject deviceAuth(Req r, User me) throws Exception {
        String dev = r.get("deviceId");
        if (dev.isEmpty()) return code(9);
        String before = devices.put(dev, me.uid);
        if (!me.uid.equals(before) || !authCodes.containsKey(dev)) authCodes.put(dev, hex(8));
        return code(0).put("authCode", authCodes.get(dev));
    }

    // ---------------------------------------------------------------- account

    private JSONObject getInfo(Req r, User me) throws Exception {
        User u = r.has("uid") ? users.get(r.get("uid")) : me;
        if (u == null) return code(14);
        JSONObject j = person(code(0), u, me).put("birth", u.birth).put("dreamImage", u.dreamImage)
                .put("fans", String.valueOf(u.fans.size())).put("follows", String.valueOf(u.follows.size()));
        return j;
    }

    private JSONObject updateInfo(Req r, User me) throws Exception {
        for (String k : new String[] {"nickname", "sex", "birth", "area", "sign", "favor"})
            if (r.p.containsKey(k)) {
                String v = r.get(k);
                switch (k) {
                    case "nickname": me.nickname = v; break;
                    case "sex": me.sex = v; break;
                    case "birth": me.birth = v; break;
                    case "area": me.area = v; break;
                    case "sign": me.sign = v; break;
                    default: me.favor = v;
                }
            }
        Part a = r.files.get("avator");
        if (a == null) for (Part p : r.files.values()) if (p.filename != null) a = p;
        if (a != null && a.data.length > 0) {
            me.avator = hex(10);
            store("avator", me.avator, a);
        }
        return code(0).put("uid", me.uid).put("nickname", me.nickname).put("sex", me.sex).put("birth", me.birth)
                .put("area", me.area).put("sign", me.sign).put("favor", me.favor).put("avator", me.avator);
    }

    private JSONObject person(JSONObject j, User u, User viewer) throws Exception {
        return j.put("uid", u.uid).put("avator", u.avator).put("nickname", u.nickname).put("sex", u.sex).put("area", u.area)
                .put("sign", u.sign).put("favor", u.favor).put("isFollowed", String.valueOf(viewer != null && viewer.follows.contains(u.uid)));
    }

    private JSONObject personList(Req r, User me, boolean fans) throws Exception {
        User u = r.has("uid") ? users.get(r.get("uid")) : me;
        if (u == null) return code(14);
        JSONArray a = new JSONArray();
        for (String id : fans ? u.fans : u.follows) a.put(person(new JSONObject(), users.get(id), me));
        return code(0).put(fans ? "fans" : "follows", a);
    }

    private JSONObject follow(Req r, User me, boolean follow) {
        User u = users.get(r.get("uid"));
        if (u == null) return code(14);
        if (u == me) return code(12);
        if (follow) {
            if (!me.follows.add(u.uid)) return code(15);
            u.fans.add(me.uid);
            message(u.uid, "follow", me, "关注了你", null);
        } else {
            if (!me.follows.remove(u.uid)) return code(13);
            u.fans.remove(me.uid);
        }
        return code(0);
    }

    // ---------------------------------------------------------------- posts

    private JSONObject save(Req r, User me) throws Exception {
        Part t = r.files.get("tFile"), o = r.files.get("oFile");
        if (t == null || o == null || !checkCode(t.data).equalsIgnoreCase(r.get("tCode"))
                || !checkCode(o.data).equalsIgnoreCase(r.get("oCode"))) return code(22);
        Post p = new Post();
        p.pid = nextPid++;
        p.uid = me.uid;
        p.era = p.pid % 4;
        p.content = r.get("content");
        p.materials = r.get("materials");
        p.time = now("yyyy-MM-dd HH:mm:ss");
        p.thumb = hex(10);
        try { Float.parseFloat(r.get("ratio")); p.ratio = r.get("ratio"); } catch (NumberFormatException e) { p.ratio = "1.0"; }
        store("thumb", p.thumb, t);
        store("ori", p.thumb, o);
        posts.put(p.pid, p);
        return code(0).put("pid", String.valueOf(p.pid)).put("thumb", p.thumb);
    }

    private boolean visible(Post p, User viewer) {
        return p.isPublic || (viewer != null && viewer.uid.equals(p.uid));
    }

    private Post findPost(Req r, User viewer) {
        try {
            Post p = posts.get(Integer.valueOf(r.get("pid")));
            return p != null && visible(p, viewer) ? p : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject postAction(String route, Req r, User me) throws Exception {
        Post p = findPost(r, me);
        if (p == null) return code(16);
        boolean mine = p.uid.equals(me.uid);
        switch (route) {
            case "post/delete":
                if (!mine) return code(17);
                posts.remove(p.pid);
                return code(0);
            case "post/collect": return !p.collectors.add(me.uid) ? code(18) : code(0);
            case "post/delCollect": return !p.collectors.remove(me.uid) ? code(20) : code(0);
            case "post/praise":
                if (!p.praisers.add(me.uid)) return code(19);
                message(p.uid, "praise", me, "赞了你的梦印", p);
                return code(0);
            case "post/delPraise": return !p.praisers.remove(me.uid) ? code(21) : code(0);
            case "post/report": p.reports++; return code(0);
            case "post/publish":
                if (!mine) return code(17);
                if (p.published) return code(28);
                p.published = true;
                return code(0);
            case "post/public":
            case "post/private": {
                if (!mine) return code(17);
                boolean pub = route.endsWith("public");
                if (p.isPublic == pub) return code(pub ? 26 : 27);
                p.isPublic = pub;
                return code(0);
            }
            default: return comment(r, me, p);
        }
    }

    private JSONObject comment(Req r, User me, Post p) throws Exception {
        if (!r.has("content")) return code(-1);
        User sub = null;
        if (r.has("uid") && !r.get("uid").equals(me.uid)) {
            sub = users.get(r.get("uid"));
            if (sub == null) return code(14);
        }
        Comment c = new Comment();
        c.cid = nextCid++;
        c.uid = me.uid;
        c.content = r.get("content");
        c.time = now("yyyy-MM-dd HH:mm:ss");
        c.subUid = sub == null ? null : sub.uid;
        p.comments.add(c);
        if (sub != null) message(sub.uid, "reply", me, c.content, p);
        if (sub == null || !sub.uid.equals(p.uid)) message(p.uid, "comment", me, c.content, p);
        return code(0).put("cid", String.valueOf(c.cid));
    }

    private JSONObject cmtList(Req r) throws Exception {
        Post p = findPost(r, null);
        if (p == null) return code(16);
        int last = r.has("lastCid") ? Integer.parseInt(r.get("lastCid")) : Integer.MAX_VALUE;
        JSONArray a = new JSONArray();
        for (int i = p.comments.size() - 1; i >= 0 && a.length() < PAGE; i--) {
            Comment c = p.comments.get(i);
            if (c.cid >= last) continue;
            User u = users.get(c.uid);
            JSONObject j = new JSONObject().put("pid", String.valueOf(p.pid)).put("uid", c.uid).put("content", c.content)
                    .put("nickname", u.nickname).put("cid", String.valueOf(c.cid)).put("time", c.time).put("avator", u.avator);
            if (c.subUid != null) j.put("subUid", c.subUid).put("subNickname", users.get(c.subUid).nickname);
            a.put(j);
        }
        return code(0).put("comments", a);
    }

    private JSONObject detail(Req r, User me) throws Exception {
        Post p = findPost(r, me);
        return p == null ? code(16) : postJson(code(0), p, me);
    }

    private JSONObject postlist(Req r, User me) throws Exception {
        int type = Integer.parseInt(r.get("type"));
        if (type < 0 || type > 9) return code(-1);
        if (me == null && (type == 2 || type == 3 || type == 5)) return code(11);
        User owner = users.get(r.get("uid"));
        if (type == 4 && owner == null) return code(14);
        int last = r.has("lastPid") ? Integer.parseInt(r.get("lastPid")) : Integer.MAX_VALUE;
        JSONArray a = new JSONArray();
        for (Post p : posts.tailMap(last, false).values()) {
            boolean pub = p.published && p.isPublic, in;
            switch (type) {
                case 0: in = pub && isHot(p); break;
                case 1: in = pub; break;
                case 2: in = pub && me.follows.contains(p.uid); break;
                case 3: in = p.collectors.contains(me.uid) && visible(p, me); break;
                case 4: in = pub && p.uid.equals(owner.uid); break;
                case 5: in = p.uid.equals(me.uid); break;
                default: in = pub && p.era == type - 6;
            }
            if (in) a.put(postJson(new JSONObject(), p, me));
            if (a.length() == PAGE) break;
        }
        return code(0).put("posts", a);
    }

    private static boolean isHot(Post p) {
        return p.published && p.isPublic && p.praisers.size() + p.comments.size() + p.collectors.size() >= HOT_SCORE;
    }

    private JSONObject postJson(JSONObject j, Post p, User viewer) throws Exception {
        User a = users.get(p.uid);
        String v = viewer == null ? null : viewer.uid;
        return j.put("pid", String.valueOf(p.pid)).put("time", p.time).put("uid", p.uid).put("nickname", a.nickname)
                .put("thumb", p.thumb).put("content", p.content).put("avator", a.avator)
                .put("numPraise", String.valueOf(p.praisers.size())).put("numComment", String.valueOf(p.comments.size()))
                .put("numCollect", String.valueOf(p.collectors.size())).put("isPraised", String.valueOf(p.praisers.contains(v)))
                .put("isCollected", String.valueOf(p.collectors.contains(v))).put("ratio", p.ratio).put("era", String.valueOf(p.era))
                .put("isPublic", String.valueOf(p.isPublic)).put("isPublish", String.valueOf(p.published)).put("isHot", String.valueOf(isHot(p)));
    }

    // ---------------------------------------------------------------- push messages

    /**
     * Builds the message XML the app's Msg1 parses and sends it to every connected device bound to
     * the recipient, or queues it for more/fetchTemp when none is connected. Never to oneself.
     */
    void message(String to, String type, User actor, String text, Post p) {
        if (to == null || to.equals(actor.uid) || !users.containsKey(to)) return;
        String title = actor.nickname.trim().isEmpty() ? actor.tel : actor.nickname;
        StringBuilder x = new StringBuilder("<msg type=\"").append(type).append("\">")
                .append("<avator uid=\"").append(esc(actor.uid)).append("\">").append(esc(nonEmpty(actor.avator, "none"))).append("</avator>")
                .append("<title>").append(esc(title)).append("</title>")
                .append("<date>").append(now("yyyy-MM-dd")).append("</date>")
                .append("<time>").append(now("yyyy-MM-dd HH:mm:ss")).append("</time>")
                .append("<content uid=\"").append(esc(actor.uid)).append('"');
        if (p != null) x.append(" pid=\"").append(p.pid).append("\" imageurl=\"").append(esc(p.thumb)).append('"');
        x.append('>').append(esc(nonEmpty(text, "..."))).append("</content></msg>");
        boolean sent = false;
        for (Map.Entry<String, String> d : devices.entrySet())
            if (d.getValue().equals(to)) sent |= srv.push(d.getKey(), x.toString());
        if (!sent) queued.computeIfAbsent(to, k -> new ArrayList<>()).add(x.toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String nonEmpty(String s, String dflt) {
        return s == null || s.trim().isEmpty() ? dflt : s;
    }

    // ---------------------------------------------------------------- images and helpers

    private void store(String kind, String key, Part part) {
        byte[] d = part.data;
        String type = d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G' ? "image/png"
                : d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 ? "image/jpeg"
                : part.type != null && part.type.startsWith("image/") ? part.type : "application/octet-stream";
        images.put(kind + "/" + key, new Img(d, type));
    }

    /** An uploaded image by URL dirs avator/thumb/ori; a message's imageurl (a thumb key) also resolves under avator/. */
    Img image(String kind, String key) {
        Img i = images.get(kind + "/" + key);
        return i == null && kind.equals("avator") ? images.get("thumb/" + key) : i;
    }

    /** The app's image check code (controller.GetBMPCode) of an uploaded file; "" if it has none. */
    static String checkCode(byte[] f) {
        int len = Math.min(f.length, 1024000);
        if (len < 10) return "";
        String h = md5(Arrays.copyOfRange(f, len - 10, len));
        return md5((h.substring(0, 3) + h.substring(14, 18) + h.substring(29)).getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex MD5 (the app's business.MD5.getMD5). */
    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x & 0xff));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static boolean isTel(String s) { return s.matches("1\\d{10}"); }

    /** Password rule: 6 to 32 characters without whitespace. */
    static boolean isPwd(String s) { return s.matches("\\S{6,32}"); }
}
