// Stand-in for the app's own HTTP server (not the real server). It serves the endpoints the app
// calls under /mobile/ on 127.0.0.1, keeps all state in memory, seeded from stubs/server/seed.json,
// and prints verification codes on its log in place of the SMS.
package com.mineren.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubServer implements HttpHandler {
    private static final String DATA_DIR = "stubs/server/";
    private static final int PASS_RATE = 60;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private Seed seed;
    private HttpServer http;
    private int port;
    private long nextUserId = 1, nextHistoryId = 1, nextFileId = 1;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.seed = s.gson.fromJson(Files.readString(Path.of(DATA_DIR, "seed.json")), Seed.class);
        for (User u : s.seed.users) {
            s.users.put(u.userId, u);
            s.nextUserId = Math.max(s.nextUserId, u.userId + 1);
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s);
        s.http.start();
        s.port = s.http.getAddress().getPort();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to this phone (the app can't show it), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18084);
        System.out.println("[stub] app server stand-in on " + s.base());
    }

    private String base() {
        return "http://127.0.0.1:" + port + "/mobile/";
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String ep = path.startsWith("/mobile/") ? path.substring(8) : "";
        try {
            if (ep.startsWith("media/file/")) {
                sendBytes(ex, files.get(ep.substring(11)), "image/jpeg");
            } else if (ep.equals("download/" + seed.version.fileName)) {
                sendBytes(ex, apk(), "application/vnd.android.package-archive");
            } else if (ep.equals("cocos/observation/index.html")) {
                sendBytes(ex, Files.readAllBytes(Path.of(DATA_DIR, "game.html")), "text/html; charset=UTF-8");
            } else {
                Form f = Form.read(ex);
                JsonObject reply = open(ep, f);
                if (reply == null) {
                    User u = userOf(ex);
                    if (u == null) {
                        JsonObject r = new JsonObject();
                        r.addProperty("code", "common-403");
                        r.addProperty("msg", "登录已失效，请重新登录");
                        send(ex, 403, r);
                        return;
                    }
                    reply = signedIn(ep, f, u, ex);
                }
                send(ex, reply == null ? 404 : 200, reply == null ? fail("没有这个接口: " + path) : reply);
            }
        } catch (IllegalArgumentException e) {
            send(ex, 200, fail(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, fail(e.toString()));
        }
    }

    /** Endpoints that need no ticket; null for any other. */
    private JsonObject open(String ep, Form f) {
        switch (ep) {
            case "login.json": {
                User u = byPhone(f.need("phone"));
                if (u == null || !u.password.equalsIgnoreCase(f.need("password"))) return fail("账号或密码错误");
                JsonObject c = signIn(u);
                c.addProperty("accid_token", u.token);
                return ok(c);
            }
            case "vcode.json": {
                String phone = f.need("phone");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                checkedPhones.remove(phone);
                System.out.println("[stub] SMS to " + phone + ": 验证码 " + code);
                return result(true);
            }
            case "checkVcode.json": {
                String phone = f.need("phone");
                if (!f.need("vCode").equals(codes.get(phone))) return fail("验证码错误");
                checkedPhones.add(phone);
                return result(true);
            }
            case "signUp.json": {
                String phone = f.need("phone"), role = f.need("role");
                if (!"STUDENT".equals(role) && !"TEACHER".equals(role)) return fail("请选择身份");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                if (!checkedPhones.remove(phone)) return fail("请先验证手机号");
                codes.remove(phone);
                User u = new User();
                u.userId = nextUserId++;
                u.role = role;
                u.phone = phone;
                u.password = f.need("password");
                u.accid = "m" + u.userId;
                u.token = UUID.randomUUID().toString().replace("-", "");
                users.put(u.userId, u);
                JsonObject c = signIn(u);
                c.addProperty("token", u.token);
                return ok(c);
            }
            case "version.json": {
                Version v = seed.version;
                int code = (int) num(f.get("versionCode") == null ? "0" : f.get("versionCode"));
                JsonObject c = new JsonObject();
                c.addProperty("upgrade", v.versionCode > code);
                c.addProperty("compulsively", code < v.minVersionCode);
                JsonObject b = new JsonObject();
                b.addProperty("versionName", v.versionName);
                b.addProperty("description", v.description);
                b.addProperty("url", base() + "download/" + v.fileName);
                c.add("versionBase", b);
                return ok(c);
            }
            default:
                return null;
        }
    }

    /** Endpoints for the user named by the ticket; null for an unknown one. */
    private JsonObject signedIn(String ep, Form f, User u, HttpExchange ex) {
        switch (ep) {
            case "logout.json":
                tickets.remove(ex.getRequestHeaders().getFirst("ticket"));
                if (u.isTeacher()) u.onlineState = "2";
                return result(true);
            case "userinfo.json":
                return ok(userInfo(u));
            case "improve.json":
                improve(u, f);
                return result(true);
            case "media/user/upload":
                return upload(u, f);
            case "submitReview.json": {
                boolean all = sent(u.idCardReviewState) && sent(u.avatarReviewState) && sent(u.certReviewState);
                if (all) u.reviewState = 1;
                return result(all);
            }
            case "teacher/recharge.json": {
                double a = num(f.need("amount"));
                if (a <= 0) return result(false);
                u.amount = round(u.amount + a);
                u.records.add(new Record(a, "0"));
                return result(true);
            }
            case "teacher/withdraw.json": {
                double a = num(f.need("amount"));
                if (a <= 0 || a > u.amount) return result(false);
                u.amount = round(u.amount - a);
                u.records.add(new Record(a, "1"));
                return result(true);
            }
            case "teacher/rechargeDetail.json":
                return records(u, "0");
            case "teacher/withdrawDetail.json":
                return records(u, "1");
            case "teacher/amountDetail.json":
                return records(u, null);
            case "student/periodCardList.json":
                return u.isTeacher() ? fail("老师没有课卡") : ok(u.periodCards);
            case "teacher/online.json":
                u.onlineState = "0";
                return result(true);
            case "teacher/list.json":
                return teachers(f.get("degree"), f.get("course"));
            case "answer/callTeacher.json": {
                User t = users.get((long) num(f.need("teacherId")));
                JsonObject c = new JsonObject();
                if (t == null || !t.isTeacher() || !"0".equals(t.onlineState)) c.addProperty("result", 2);
                else if (u.amount < seed.pricePerMinute) c.addProperty("result", 1);
                else {
                    t.onlineState = "1";
                    c.addProperty("result", 0);
                }
                return ok(c);
            }
            case "answer/answerDone.json":
                return answerDone(u, f);
            case "task/dailyList.json": {
                JsonArray list = new JsonArray();
                for (DailyTask t : seed.dailyTasks) {
                    JsonObject o = new JsonObject();
                    o.addProperty("taskId", t.taskId);
                    o.addProperty("taskName", t.taskName);
                    o.addProperty("prizePoint", t.prizePoint);
                    o.addProperty("prizePropsName", t.props.isEmpty() ? "" : t.props.get(0).prizePropsName);
                    o.addProperty("state", u.taskStates.getOrDefault(t.taskId, 0));
                    list.add(o);
                }
                return ok(list);
            }
            case "task/dailyDetail.json": {
                DailyTask t = task((long) num(f.need("taskId")));
                Skill s = u.skill(t.abilityId);
                JsonObject c = new JsonObject();
                c.add("topic", topicJson(topicFor(u, t.abilityId)));
                c.addProperty("historyId", nextHistoryId++);
                c.addProperty("abilityId", t.abilityId);
                c.addProperty("prizePoint", t.prizePoint);
                c.addProperty("prizeExperience", t.prizeExperience);
                c.addProperty("prizeReputation", t.prizeReputation);
                c.addProperty("rates", s.asked == 0 ? 0 : s.right * 100 / s.asked);
                c.add("props", gson.toJsonTree(t.props));
                c.addProperty("level", s.level);
                return ok(c);
            }
            case "task/doTask.json":
                return doTask(u, f);
            case "ability/list.json": {
                JsonArray list = new JsonArray();
                for (Ability a : seed.abilities) {
                    JsonObject o = new JsonObject();
                    o.addProperty("abilityId", a.abilityId);
                    o.addProperty("abilityName", a.abilityName);
                    o.addProperty("level", u.skill(a.abilityId).level);
                    list.add(o);
                }
                return ok(list);
            }
            case "ability/detail.json": {
                Ability a = ability((long) num(f.need("abilityId")));
                Skill s = u.skill(a.abilityId);
                Topic topic = topicFor(u, a.abilityId);
                JsonObject c = new JsonObject();
                c.add("topic", topicJson(topic));
                c.addProperty("historyId", nextHistoryId++);
                c.addProperty("ranking", ranking(u, a.abilityId));
                c.addProperty("level", s.level);
                c.addProperty("successCount", s.successCount);
                c.addProperty("maxSuccessCountForLevel", a.maxSuccessCount);
                c.addProperty("length", topic.questions.size());
                c.addProperty("limitTimes", topic.limitTime);
                c.addProperty("awardAxperience", a.awardExperience);
                return ok(c);
            }
            case "ability/answer.json":
                return abilityAnswer(u, f);
            default:
                return null;
        }
    }

    private JsonObject signIn(User u) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, u.userId);
        u.lastActiveTime = System.currentTimeMillis();
        if (u.isTeacher()) u.onlineState = "0";
        JsonObject c = new JsonObject();
        c.addProperty("accid", u.accid);
        c.addProperty("ticket", ticket);
        c.addProperty("role", u.role);
        return c;
    }

    private JsonObject userInfo(User u) {
        JsonObject i = new JsonObject();
        i.addProperty("phone", u.phone);
        i.addProperty("firstName", u.firstName);
        i.addProperty("lastName", u.lastName);
        i.addProperty("realName", u.realName);
        i.addProperty("sex", u.sex);
        i.addProperty("years", u.years);
        i.addProperty("degree", u.degree);
        i.addProperty("course", u.course);
        i.addProperty("province", u.province);
        i.addProperty("city", u.city);
        i.addProperty("district", u.district);
        i.addProperty("address", u.address);
        i.addProperty("gradeId", u.gradeId);
        i.addProperty("curAmtStr", String.valueOf(u.amount));
        i.addProperty("timesStr", String.valueOf(u.answerSeconds / 60));
        i.addProperty("complete", u.isTeacher()
                ? !u.firstName.isEmpty() && u.degree != null && u.course != null && u.city != null && u.years > 0
                : !u.firstName.isEmpty() && u.sex != null && u.gradeId != null && u.city != null);
        i.addProperty("lastActiveTime", u.lastActiveTime);
        i.addProperty("avatarUrl", fileUrl(u.avatarFile));
        i.addProperty("idCardImgUrl", fileUrl(u.idCardFile));
        i.addProperty("certImgUrl", fileUrl(u.certFile));
        i.addProperty("idCardReviewState", String.valueOf(u.idCardReviewState));
        i.addProperty("avatarReviewState", String.valueOf(u.avatarReviewState));
        i.addProperty("certReviewState", String.valueOf(u.certReviewState));
        i.addProperty("reviewState", String.valueOf(u.reviewState));
        JsonObject level = new JsonObject();
        level.addProperty("level", u.level);
        level.addProperty("title", seed.titles.get(Math.min(u.level, seed.titles.size()) - 1));
        level.addProperty("experience", u.experience);
        JsonObject c = new JsonObject();
        c.add("userInfo", i);
        c.add("userinfo", level);
        c.addProperty("maxExperienceForLevel", u.level * 100);
        byte[] avatar = u.avatarFile == null ? null : files.get(u.avatarFile);
        c.addProperty("avatar", avatar == null ? "" : Base64.getEncoder().encodeToString(avatar));
        return c;
    }

    private void improve(User u, Form f) {
        if (f.get("firstName") != null) u.firstName = f.get("firstName").trim();
        if (f.get("lastName") != null) u.lastName = f.get("lastName").trim();
        u.sex = text(f, "sex", u.sex);
        u.degree = text(f, "degree", u.degree);
        u.course = text(f, "course", u.course);
        u.province = text(f, "province", u.province);
        u.city = text(f, "city", u.city);
        u.district = text(f, "district", u.district);
        u.address = text(f, "address", u.address);
        String years = f.get("years"), grade = f.get("gradeId");
        if (years != null && years.trim().matches("\\d{1,2}")) u.years = Integer.parseInt(years.trim());
        if (grade != null && grade.trim().matches("[1-9]|1[0-2]")) u.gradeId = Integer.parseInt(grade.trim());
    }

    private static String text(Form f, String key, String old) {
        String v = f.get(key);
        if (v == null) return old;
        return v.trim().isEmpty() ? null : v.trim();
    }

    private JsonObject upload(User u, Form f) {
        int type = (int) num(f.need("type"));
        if (f.file == null || f.file.length == 0) return fail("没有收到文件");
        String ext = f.fileName != null && f.fileName.contains(".") ? f.fileName.substring(f.fileName.lastIndexOf('.')) : ".jpg";
        String name = "u" + u.userId + "_" + type + "_" + nextFileId++ + ext;
        files.put(name, f.file);
        if (type == 1) {
            u.idCardFile = name;
            u.idCardReviewState = 1;
        } else if (type == 2) {
            u.certFile = name;
            u.certReviewState = 1;
        } else if (type == 4) {
            u.avatarFile = name;
            u.avatarReviewState = 1;
        } else {
            return fail("未知的图片类型");
        }
        JsonObject c = new JsonObject();
        c.addProperty("result", true);
        c.addProperty("url", fileUrl(name));
        return ok(c);
    }

    private static boolean sent(int state) {
        return state == 1 || state == 3;
    }

    private JsonObject records(User u, String type) {
        JsonArray list = new JsonArray();
        for (Record r : u.records) {
            if (type != null && !type.equals(r.type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("amount", r.amount);
            o.addProperty("createTime", r.createTime);
            o.addProperty("type", r.type);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject teachers(String degree, String course) {
        JsonArray list = new JsonArray();
        for (User t : users.values()) {
            if (!t.isTeacher() || t.reviewState != 3) continue; // only certified teachers answer
            if (degree != null && !"ALL".equals(degree) && !degree.equals(t.degree)) continue;
            if (course != null && !"ALL".equals(course) && !course.equals(t.course)
                    && !("OTHER".equals(course) && !Arrays.asList("MATH", "ENGLISH", "CHINESE").contains(t.course))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userId", t.userId);
            o.addProperty("accid", t.accid);
            o.addProperty("firstName", t.firstName);
            o.addProperty("degree", t.degree);
            o.addProperty("course", t.course);
            o.addProperty("years", t.years);
            o.addProperty("count", t.count);
            o.addProperty("province", t.province);
            o.addProperty("city", t.city);
            o.addProperty("feature", t.feature);
            o.addProperty("avatar", fileUrl(t.avatarFile));
            o.addProperty("onlineState", t.onlineState);
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject answerDone(User u, Form f) {
        User t = users.get((long) num(f.need("teacherId")));
        if (t == null || !t.isTeacher()) return fail("没有这位老师");
        long seconds = Math.max(0, ((long) num(f.need("endTime")) - (long) num(f.need("startTime"))) / 1000);
        double pay = Math.min(round((seconds + 59) / 60 * seed.pricePerMinute), u.amount);
        u.amount = round(u.amount - pay);
        t.amount = round(t.amount + pay);
        t.count++;
        t.answerSeconds += seconds;
        if ("1".equals(t.onlineState)) t.onlineState = "0";
        u.records.add(new Record(pay, "3"));
        t.records.add(new Record(pay, "2"));
        JsonObject c = new JsonObject();
        c.addProperty("result", true);
        c.addProperty("amount", pay);
        return ok(c);
    }

    private JsonObject doTask(User u, Form f) {
        DailyTask t = task((long) num(f.need("taskId")));
        if (u.taskStates.getOrDefault(t.taskId, 0) != 0) return fail("这个任务已经做过了");
        Topic topic = topic((long) num(f.need("topicId")));
        int right = grade(topic, f.get("answers"));
        Skill s = u.skill(t.abilityId);
        s.asked += topic.questions.size();
        s.right += right;
        boolean passed = right == topic.questions.size();
        u.taskStates.put(t.taskId, passed ? 1 : 2);
        if (passed) {
            gainExperience(u, t.prizeExperience);
        }
        JsonObject c = new JsonObject();
        c.addProperty("result", passed);
        c.addProperty("level", s.level);
        return ok(c);
    }

    private JsonObject abilityAnswer(User u, Form f) {
        Ability a = ability((long) num(f.need("abilityId")));
        Topic topic = topic((long) num(f.need("topicId")));
        int right = grade(topic, f.get("answers")), rates = right * 100 / topic.questions.size();
        Skill s = u.skill(a.abilityId);
        s.asked += topic.questions.size();
        s.right += right;
        boolean passed = rates >= PASS_RATE;
        JsonObject c = new JsonObject();
        if (passed) {
            if (++s.successCount >= a.maxSuccessCount) {
                s.level++;
                s.successCount = 0;
            }
            gainExperience(u, a.awardExperience);
            c.addProperty("awardExperience", a.awardExperience);
            c.addProperty("points", a.points);
        } else {
            u.experience = Math.max(0, u.experience - a.punishmentExperience);
            c.addProperty("punishmentExperience", a.punishmentExperience);
        }
        c.addProperty("result", passed);
        c.addProperty("level", s.level);
        c.addProperty("rates", rates);
        c.addProperty("successCount", s.successCount);
        c.addProperty("ranking", ranking(u, a.abilityId));
        return ok(c);
    }

    private static int grade(Topic topic, String answers) {
        String[] key = topic.answer.split("\\|"), given = (answers == null ? "" : answers).split("\\|", -1);
        int right = 0;
        for (int i = 0; i < key.length && i < given.length; i++) if (key[i].equalsIgnoreCase(given[i].trim())) right++;
        return right;
    }

    private void gainExperience(User u, int n) {
        u.experience += n;
        while (u.experience >= u.level * 100) u.experience -= u.level++ * 100;
    }

    private int ranking(User u, long abilityId) {
        Skill mine = u.skill(abilityId);
        int rank = 1;
        for (User v : users.values()) {
            if (v == u || v.isTeacher()) continue;
            Skill s = v.skill(abilityId);
            if (s.level > mine.level || s.level == mine.level && s.successCount > mine.successCount) rank++;
        }
        return rank;
    }

    private Topic topicFor(User u, long abilityId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : seed.topics) if (t.abilityId == abilityId) list.add(t);
        if (list.isEmpty()) throw new IllegalArgumentException("这个能力还没有题目");
        return list.get((u.skill(abilityId).level - 1) % list.size());
    }

    private JsonObject topicJson(Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("content", t.content);
        o.addProperty("options", gson.toJson(t.options));
        o.addProperty("questions", gson.toJson(t.questions));
        o.addProperty("limitTime", t.limitTime);
        return o;
    }

    private Topic topic(long id) {
        for (Topic t : seed.topics) if (t.id == id) return t;
        throw new IllegalArgumentException("没有这道题");
    }

    private DailyTask task(long id) {
        for (DailyTask t : seed.dailyTasks) if (t.taskId == id) return t;
        throw new IllegalArgumentException("没有这个任务");
    }

    private Ability ability(long id) {
        for (Ability a : seed.abilities) if (a.abilityId == id) return a;
        throw new IllegalArgumentException("没有这个能力");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User userOf(HttpExchange ex) {
        Long id = tickets.get(ex.getRequestHeaders().getFirst("ticket"));
        return id == null ? null : users.get(id);
    }

    private String fileUrl(String name) {
        return name == null ? "" : base() + "media/file/" + name;
    }

    /**
     * The download is a fixed 64 KiB buffer holding only a short text header followed by zeros.
     * Unlike a real release file, it is not an installable package.
     */
    private byte[] apk() {
        byte[] data = new byte[64 * 1024];
        byte[] head = ("stand-in package " + seed.version.versionName).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("不是数字: " + s);
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "0");
        r.addProperty("msg", "成功");
        r.add("content", content);
        return r;
    }

    private static JsonObject result(boolean result) {
        JsonObject c = new JsonObject();
        c.addProperty("result", result);
        return ok(c);
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "1");
        r.addProperty("msg", msg);
        return r;
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] data = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private void sendBytes(HttpExchange ex, byte[] data, String type) throws IOException {
        if (data == null) {
            send(ex, 404, fail("没有这个文件"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static class Seed {
        List<String> titles;
        double pricePerMinute;
        Version version;
        List<Ability> abilities;
        List<DailyTask> dailyTasks;
        List<Topic> topics;
        List<User> users;
    }

    static class Version {
        int versionCode, minVersionCode;
        String versionName, description, fileName;
    }

    static class Ability {
        long abilityId;
        String abilityName;
        int awardExperience, punishmentExperience, points, maxSuccessCount;
    }

    static class DailyTask {
        long taskId, abilityId;
        String taskName;
        int prizePoint, prizeExperience, prizeReputation;
        List<Prop> props = new ArrayList<>();
    }

    static class Prop {
        String prizePropsName;
        int prizePropsNum;
    }

    static class Topic {
        long id, abilityId;
        String content, answer;
        int limitTime;
        JsonArray questions, options;
    }

    static class User {
        long userId, answerSeconds, lastActiveTime;
        String role, phone, password, accid, token, onlineState = "2";
        String firstName = "", lastName = "", realName, sex, degree, course, province, city, district, address, feature;
        Integer gradeId;
        int years, count, experience, level = 1;
        int idCardReviewState, avatarReviewState, certReviewState, reviewState;
        double amount;
        String avatarFile, idCardFile, certFile;
        Map<Long, Skill> skills = new HashMap<>();
        Map<Long, Integer> taskStates = new HashMap<>();
        List<Record> records = new ArrayList<>();
        JsonArray periodCards = new JsonArray();

        boolean isTeacher() {
            return "TEACHER".equals(role);
        }

        Skill skill(long abilityId) {
            return skills.computeIfAbsent(abilityId, k -> new Skill());
        }
    }

    static class Skill {
        int level = 1, successCount, asked, right;
    }

    static class Record {
        double amount;
        String type, createTime = String.valueOf(System.currentTimeMillis());

        Record(double amount, String type) {
            this.amount = amount;
            this.type = type;
        }
    }
}
