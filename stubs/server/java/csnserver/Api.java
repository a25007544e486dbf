// Stand-in for the app's backend server (a replacement written for this project): every /s/ path
// the app calls, with the state they keep (users, sessions, notes, comments, messages, trends).
// Each reply is computed from the request and that state. Callers hold the lock (synchronized).
package csnserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {

    /** A failure reply: HTTP status, errno and (for note errors) the note id. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int errno;
        final int noteId;

        Fail(int status, int errno, String message) {
            this(status, errno, message, 0);
        }

        Fail(int status, int errno, String message, int noteId) {
            super(message);
            this.status = status;
            this.errno = errno;
            this.noteId = noteId;
        }
    }

    /** One request: its fields, its session cookie, and the cookie to set in the reply. */
    static final class Call {
        final Form form;
        final String sid;
        String setCookie;

        Call(Form form, String sid) {
            this.form = form;
            this.sid = sid;
        }
    }

    private static final class User {
        int id;
        String nickName, avatar, loginName, password, deviceId;
        long created;
        double latitude, longitude;
        final Map<String, Integer> settings = new LinkedHashMap<>();
        final Set<Integer> blocked = new HashSet<>();
        final Set<Integer> handed = new HashSet<>();
        final List<Integer> published = new ArrayList<>(), renoted = new ArrayList<>(), commented = new ArrayList<>();
        final Map<Integer, Map<String, Object>> trends = new LinkedHashMap<>();
        final List<Map<String, Object>> inbox = new ArrayList<>();
    }

    private static final class Note {
        int id, route, anonymous;
        User author;
        String text, image;
        double latitude, longitude;
        long publishTime;
        boolean deleted;
        final Map<Integer, Long> renotes = new HashMap<>();
        final Set<Integer> denotes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    private static final class Comment {
        int id, floor;
        Note note;
        User user;
        String text;
        long publishTime;
    }

    private static final long DAY = 24 * 3600;

    private final Properties props;
    private final File faqFile;
    private final String imageBase;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, Note> notes = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUser = 10001, nextNote = 1, nextComment = 1;
    private long lastChange;

    Api(Properties props, File faqFile, String imageBase) {
        this.props = props;
        this.faqFile = faqFile;
        this.imageBase = imageBase;
    }

    Object call(String path, Call c) {
        Form f = c.form;
        switch (path) {
            case "/s/account/signup/": return signup(c);
            case "/s/account/find-me/": return findMe(f);
            case "/s/account/signin/": return signin(c);
            case "/s/account/signout/": return signout(c);
            case "/s/account/find-user/": me(c); return Json.obj("user", pub(user(f.needInt("userId"))));
            case "/s/account/update-settings/": return updateSettings(me(c), f);
            case "/s/account/update-profile/": return updateProfile(me(c), f);
            case "/s/account/update-token/": me(c); f.need("appKey"); return ok(true);
            case "/s/account/update-location/": return updateLocation(me(c), f);
            case "/s/account/resign-active/": me(c); return ok(true);
            case "/s/account/blame/": return report("user", me(c), user(f.needInt("userId")).id, f);
            case "/s/note/publish/": return publish(me(c), f);
            case "/s/note/receive/": return hand(me(c), false);
            case "/s/note/pick/": return hand(me(c), true);
            case "/s/note/renote/": return renote(me(c), f, true);
            case "/s/note/denote/": return renote(me(c), f, false);
            case "/s/note/get-info/": case "/s/note/get/": return getNotes(me(c), f);
            case "/s/note/top/": return top(me(c), f);
            case "/s/note/blame/": return report("note", me(c), live(f).id, f);
            case "/s/note/delete/": return delete(me(c), f);
            case "/s/comment/publish/": return comment(me(c), f);
            case "/s/comment/get/": return comments(me(c), f);
            case "/s/im/send-text/": return sendText(me(c), f);
            case "/s/im/receive/": return receiveIms(me(c));
            case "/s/im/block/": return block(me(c), f);
            case "/s/my/published/": return Json.obj("noteIds", liveIds(me(c).published));
            case "/s/my/renoted/": return Json.obj("noteIds", liveIds(me(c).renoted));
            case "/s/my/commented/": return Json.obj("noteIds", liveIds(me(c).commented));
            case "/s/my/trend/": return trends(me(c));
            case "/s/system/feedback/": return feedback(c, f);
            case "/s/system/version/": return version(f);
            case "/s/system/faq/": return faq(f);
            case "/s/debug/message-by-user/": System.out.println("csnserver: debug " + f.get("message")); return ok(true);
            default: throw new Fail(404, 4040, "no such path " + path);
        }
    }

    byte[] image(String name) {
        return images.get(name);
    }

    // ---- account ----

    private Object signup(Call c) {
        Form f = c.form;
        User u = new User();
        u.nickName = nickname(f.get("nickname"));
        u.deviceId = f.need("deviceId");
        u.avatar = avatar(f, "d_1");
        u.id = nextUser++;
        u.loginName = "u" + u.id;
        u.password = token(6);
        u.created = now();
        for (String key : new String[]{"comment", "noteTop", "noteGrade", "im"}) {
            u.settings.put(key, 1);
        }
        users.put(u.id, u);
        signIn(c, u);
        return Json.obj("user", self(u), "serverTime", now());
    }

    private Object findMe(Form f) {
        String deviceId = f.need("deviceId");
        User found = null;
        for (User u : users.values()) {
            if (deviceId.equals(u.deviceId) && (found == null || u.id > found.id)) {
                found = u;
            }
        }
        return found == null ? Json.obj("found", false) : Json.obj("found", true, "user", self(found));
    }

    private Object signin(Call c) {
        String loginName = c.form.need("loginName");
        String password = c.form.need("password");
        for (User u : users.values()) {
            if (u.loginName.equals(loginName) && u.password.equals(password)) {
                signIn(c, u);
                return Json.obj("user", self(u), "serverTime", now());
            }
        }
        throw new Fail(403, 4003, "wrong login name or password");
    }

    private Object signout(Call c) {
        boolean known = c.sid != null && sessions.remove(c.sid) != null;
        c.setCookie = "sid=; Path=/; Max-Age=0";
        return ok(known);
    }

    private Object updateSettings(User me, Form f) {
        for (String key : me.settings.keySet()) {
            Boolean on = f.flag(key);
            if (on != null) {
                me.settings.put(key, on ? 1 : 0);
            }
        }
        return Json.obj("succeed", true, "settings", new LinkedHashMap<>(me.settings));
    }

    private Object updateProfile(User me, Form f) {
        String nick = f.get("nickname");
        boolean newAvatar = f.file("avatar") != null || f.get("builtinAvatar") != null;
        if (nick == null && !newAvatar) {
            throw new Fail(400, 4000, "nothing to update: send nickname, builtinAvatar or avatar");
        }
        String checked = nick == null ? me.nickName : nickname(nick);
        me.avatar = avatar(f, me.avatar);
        me.nickName = checked;
        return Json.obj("user", self(me));
    }

    private Object updateLocation(User me, Form f) {
        f.need("latitude");
        f.need("longitude");
        me.latitude = f.optDouble("latitude", 0);
        me.longitude = f.optDouble("longitude", 0);
        return ok(true);
    }

    private Object report(String what, User me, int id, Form f) {
        System.out.println("csnserver: " + what + " " + id + " blamed by " + me.id + " type " + f.needInt("blameType"));
        return ok(true);
    }

    // ---- notes ----

    private Object publish(User me, Form f) {
        Note n = new Note();
        n.author = me;
        n.text = f.get("text") == null ? "" : f.get("text").trim();
        byte[] image = f.file("image");
        if (n.text.isEmpty() && image == null) {
            throw new Fail(400, 4000, "a note needs text or an image");
        }
        if (n.text.codePointCount(0, n.text.length()) > num("note.maxLength")) {
            throw new Fail(400, 4000, "text too long");
        }
        n.route = f.needInt("route");
        Boolean anonymous = f.flag("anonymous");
        n.anonymous = anonymous != null && anonymous ? 1 : 0;
        if (n.route != 0 && n.route != 1) {
            throw new Fail(400, 4000, "route must be 0 (nearby) or 1 (hall)");
        }
        n.latitude = f.optDouble("latitude", me.latitude);
        n.longitude = f.optDouble("longitude", me.longitude);
        n.image = image == null ? null : imageBase + saveImage(image);
        n.id = nextNote++;
        n.publishTime = now();
        notes.put(n.id, n);
        me.published.add(0, n.id);
        lastChange = n.publishTime;
        return Json.obj("note", note(n, me));
    }

    /** receive: new notes (published since signup) oldest first; pick: any not yet seen, newest first. */
    private Object hand(User me, boolean pick) {
        List<Note> all = new ArrayList<>(notes.values());
        if (pick) {
            all.sort(Comparator.comparingInt((Note n) -> n.id).reversed());
        }
        int limit = num(pick ? "pick.limit" : "receive.limit");
        List<Object> out = new ArrayList<>();
        for (Note n : all) {
            if (out.size() < limit && !n.deleted && n.author != me && !me.handed.contains(n.id)
                    && !me.blocked.contains(n.author.id) && (pick || n.publishTime >= me.created) && near(me, n)) {
                me.handed.add(n.id);
                out.add(note(n, me));
            }
        }
        return Json.obj("notes", out);
    }

    private Object renote(User me, Form f, boolean renote) {
        Note n = live(f);
        me.handed.add(n.id);
        if (n.author == me) {
            return ok(false);
        }
        if (renote && !n.renotes.containsKey(me.id)) {
            long now = now();
            n.renotes.put(me.id, now);
            n.denotes.remove(me.id);
            trend(n, "newRenote", now);
            moveFront(me.renoted, n.id);
            lastChange = now;
        } else if (!renote && !n.renotes.containsKey(me.id)) {
            n.denotes.add(me.id);
        }
        return ok(true);
    }

    /** get-info with noteId answers "note"; get-info and get with noteIds answer "notes" in the order asked. */
    private Object getNotes(User me, Form f) {
        String list = f.get("noteIds");
        if (list == null) {
            return Json.obj("note", note(find(f), me));
        }
        List<Object> out = new ArrayList<>();
        try {
            for (int id : Json.intArray(list)) {
                Note n = notes.get(id);
                if (n != null) {
                    out.add(note(n, me));
                }
            }
        } catch (NumberFormatException e) {
            throw new Fail(400, 4000, "noteIds must be a JSON array of ints");
        }
        return Json.obj("notes", out);
    }

    /** route is the top list's own convention: 1 = nearby (note route 0), 0 = hall (note route 1). */
    private Object top(User me, Form f) {
        int route = f.needInt("route");
        int period = f.needInt("period");
        if (route < 0 || route > 1 || period < 1 || period > 3) {
            throw new Fail(400, 4000, "route must be 0/1 and period 1..3");
        }
        long now = now();
        long since = now - new long[]{DAY, 7 * DAY, 30 * DAY}[period - 1];
        Map<Note, Integer> counts = new HashMap<>();
        for (Note n : notes.values()) {
            int count = 0;
            for (long at : n.renotes.values()) {
                count += at >= since ? 1 : 0;
            }
            if (count > 0 && !n.deleted && n.route == 1 - route && near(me, n)) {
                counts.put(n, count);
            }
        }
        List<Note> ranked = new ArrayList<>(counts.keySet());
        ranked.sort((a, b) -> counts.get(a).equals(counts.get(b)) ? b.id - a.id : counts.get(b) - counts.get(a));
        List<Object> out = new ArrayList<>();
        for (Note n : ranked.subList(0, Math.min(ranked.size(), num("top.limit")))) {
            out.add(note(n, me));
        }
        int upToDate = f.optLong("updateTime", -1) > lastChange ? 1 : 0;
        return Json.obj("notes", out, "upToDate", upToDate, "updateTime", now, "route", route, "period", period);
    }

    private Object delete(User me, Form f) {
        Note n = find(f);
        if (n.author != me) {
            throw new Fail(403, 5005, "only the author may delete a note", n.id);
        }
        n.deleted = true;
        lastChange = now();
        return ok(true);
    }

    // ---- comments ----

    private Object comment(User me, Form f) {
        Note n = live(f);
        Comment cm = new Comment();
        cm.text = f.need("text").trim();
        cm.id = nextComment++;
        cm.note = n;
        cm.user = me;
        cm.publishTime = now();
        cm.floor = n.comments.size() + 1;
        n.comments.add(cm);
        if (me != n.author) {
            trend(n, "newComment", cm.publishTime);
        }
        moveFront(me.commented, n.id);
        return Json.obj("comment", comment(cm, me));
    }

    private Object comments(User me, Form f) {
        Note n = live(f);
        int offset = Math.max(0, f.optInt("offset", 0));
        int limit = Math.max(0, Math.min(f.optInt("limit", 75), 200));
        List<Object> out = new ArrayList<>();
        for (int i = offset; i < n.comments.size() && out.size() < limit; i++) {
            out.add(comment(n.comments.get(i), me));
        }
        return Json.obj("comments", out);
    }

    // ---- messages ----

    private Object sendText(User me, Form f) {
        User to = user(f.needInt("to"));
        if (to == me) {
            throw new Fail(400, 4000, "cannot send to oneself");
        }
        Map<String, Object> im = Json.obj("from", pub(me), "sendTime", now(), "type", 1, "content", f.need("text"));
        if (!to.blocked.contains(me.id)) {
            to.inbox.add(im);
        }
        return Json.obj("im", im);
    }

    private Object receiveIms(User me) {
        List<Object> out = new ArrayList<>(me.inbox);
        me.inbox.clear();
        return Json.obj("ims", out);
    }

    private Object block(User me, Form f) {
        User other = user(f.needInt("userId"));
        me.blocked.add(other.id);
        me.inbox.removeIf(im -> ((Map<?, ?>) im.get("from")).get("id").equals(other.id));
        return ok(true);
    }

    private Object trends(User me) {
        List<Map<String, Object>> out = new ArrayList<>(me.trends.values());
        out.sort(Comparator.comparingLong((Map<String, Object> t) -> (Long) t.get("updateTime")).reversed());
        me.trends.clear();
        return Json.obj("trends", out);
    }

    // ---- system ----

    private Object feedback(Call c, Form f) {
        Integer id = c.sid == null ? null : sessions.get(c.sid);
        System.out.println("csnserver: feedback from " + id + " (" + f.get("contact") + "): " + f.need("content"));
        return ok(true);
    }

    private Object version(Form f) {
        String latest = prop("version.name");
        int upToDate = compareVersions(f.need("version"), latest) >= 0 ? 1 : 0;
        return Json.obj("upToDate", upToDate, "version", latest, "description", prop("version.description"),
                "url", prop("version.url"), "force", num("version.force"));
    }

    /** faq.txt: lines "问：..." then "答：..." (more lines continue the answer); '#' lines are comments. */
    private Object faq(Form f) {
        List<String> lines;
        try {
            lines = Files.readAllLines(faqFile.toPath(), UTF_8);
        } catch (IOException e) {
            throw new Fail(500, 5000, "cannot read " + faqFile);
        }
        long publishTime = faqFile.lastModified() / 1000;
        int upToDate = f.optLong("updateTime", -1) >= publishTime ? 1 : 0;
        List<Map<String, Object>> faq = new ArrayList<>();
        for (String line : upToDate == 1 ? List.<String>of() : lines) {
            if (line.startsWith("问：")) {
                faq.add(Json.obj("question", line.substring(2).trim(), "answer", ""));
            } else if (!faq.isEmpty() && !line.startsWith("#") && !line.isBlank()) {
                Map<String, Object> last = faq.get(faq.size() - 1);
                String answer = (String) last.get("answer");
                String text = line.startsWith("答：") ? line.substring(2).trim() : line.trim();
                last.put("answer", answer.isEmpty() ? text : answer + "\n" + text);
            }
        }
        return Json.obj("upToDate", upToDate, "faq", faq, "publishTime", publishTime);
    }

    // ---- helpers ----

    private User me(Call c) {
        Integer id = c.sid == null ? null : sessions.get(c.sid);
        if (id == null) {
            throw new Fail(403, 4004, "not signed in");
        }
        return users.get(id);
    }

    private void signIn(Call c, User u) {
        String sid = token(16);
        sessions.put(sid, u.id);
        c.setCookie = "sid=" + sid + "; Path=/";
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(404, 5003, "no such user " + id);
        }
        return u;
    }

    /** The note named by noteId; 5001 if unknown. */
    private Note find(Form f) {
        int id = f.needInt("noteId");
        Note n = notes.get(id);
        if (n == null) {
            throw new Fail(404, 5001, "no such note", id);
        }
        return n;
    }

    /** The note named by noteId; 5001 if unknown, 5002 if deleted. */
    private Note live(Form f) {
        Note n = find(f);
        if (n.deleted) {
            throw new Fail(410, 5002, "note deleted", n.id);
        }
        return n;
    }

    private String nickname(String nick) {
        String t = nick == null ? "" : nick.trim();
        boolean bad = t.isEmpty() || t.codePointCount(0, t.length()) > num("nickname.maxLength");
        for (String word : prop("nickname.banned").split(",")) {
            bad |= !word.isBlank() && t.toLowerCase(Locale.ROOT).contains(word.trim().toLowerCase(Locale.ROOT));
        }
        if (bad) {
            throw new Fail(400, 5004, "nickname illegal");
        }
        return t;
    }

    /** An uploaded "avatar" file becomes an image URL; else "builtinAvatar" d_1..d_7; else the fallback. */
    private String avatar(Form f, String fallback) {
        byte[] upload = f.file("avatar");
        if (upload != null) {
            return imageBase + saveImage(upload);
        }
        String builtin = f.get("builtinAvatar");
        if (builtin == null) {
            return fallback;
        }
        if (!builtin.matches("d_[1-7]")) {
            throw new Fail(400, 4000, "builtinAvatar must be d_1..d_7");
        }
        return builtin;
    }

    private String saveImage(byte[] data) {
        String name = token(8) + "." + Server.imageType(data).replace("image/", "").replace("jpeg", "jpg");
        images.put(name, data);
        return name;
    }

    private void trend(Note n, String counter, long at) {
        Map<String, Object> t = n.author.trends.computeIfAbsent(n.id,
                id -> Json.obj("noteId", id, "newRenote", 0, "newComment", 0, "updateTime", 0L));
        t.put(counter, (Integer) t.get(counter) + 1);
        t.put("updateTime", at);
    }

    private boolean near(User u, Note n) {
        if (n.route != 0 || (u.latitude == 0 && u.longitude == 0) || (n.latitude == 0 && n.longitude == 0)) {
            return true;
        }
        double p1 = Math.toRadians(u.latitude), p2 = Math.toRadians(n.latitude);
        double dp = p2 - p1, dl = Math.toRadians(n.longitude - u.longitude);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) <= num("nearby.km");
    }

    private List<Integer> liveIds(List<Integer> ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            if (!notes.get(id).deleted) {
                out.add(id);
            }
        }
        return out;
    }

    private static void moveFront(List<Integer> ids, int id) {
        ids.remove(Integer.valueOf(id));
        ids.add(0, id);
    }

    private Map<String, Object> pub(User u) {
        return Json.obj("id", u.id, "nickName", u.nickName, "avatar", u.avatar);
    }

    private Map<String, Object> self(User u) {
        Map<String, Object> m = pub(u);
        m.put("loginName", u.loginName);
        m.put("password", u.password);
        return m;
    }

    /** Others see the author of an anonymous note as the author's id with no nickname. */
    private Map<String, Object> shown(User author, Note n, User viewer) {
        return n.anonymous == 1 && author == n.author && viewer != author
                ? Json.obj("id", author.id, "nickName", null, "avatar", "d_1") : pub(author);
    }

    private Map<String, Object> note(Note n, User viewer) {
        int renotes = n.renotes.size();
        int grade = 1;
        for (String step : prop("grade.renotes").split(",")) {
            grade += renotes >= Integer.parseInt(step.trim()) ? 1 : 0;
        }
        return Json.obj("id", n.id, "user", shown(n.author, n, viewer), "publishTime", n.publishTime,
                "latitude", n.latitude, "longitude", n.longitude, "route", n.route,
                "text", n.deleted ? "" : n.text, "image", n.deleted ? null : n.image, "anonymous", n.anonymous,
                "isDeleted", n.deleted ? 1 : 0, "commentCount", n.comments.size(), "renoteCount", renotes,
                "gradeId", grade);
    }

    private Map<String, Object> comment(Comment cm, User viewer) {
        return Json.obj("id", cm.id, "noteId", cm.note.id, "user", shown(cm.user, cm.note, viewer), "text", cm.text,
                "publishTime", cm.publishTime, "fromOwner", cm.user == cm.note.author ? 1 : 0, "floor", cm.floor);
    }

    private static Map<String, Object> ok(boolean succeed) {
        return Json.obj("succeed", succeed);
    }

    /** A setting: the system property "csnserver.<key>" wins over server.properties. */
    private String prop(String key) {
        return System.getProperty("csnserver." + key, props.getProperty(key));
    }

    private int num(String key) {
        return Integer.parseInt(prop(key).trim());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\D+"), y = b.trim().split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Real Unix seconds, also where Robolectric rewrites System.currentTimeMillis() to its own clock. */
    private static long now() {
        return Instant.now().getEpochSecond();
    }
}
