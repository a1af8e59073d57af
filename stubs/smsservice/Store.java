// Stand-in for the app's web service (service_app.php), used by the tests and the start; not the real
// service. Keeps users, sessions, categories, texts, likes, favourites and spam reports in memory,
// seeded from seed.json, and answers each method from that store and the request.
package smsservice;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

    static final int PAGE_SIZE = 10;
    static final long POST_INTERVAL_MS = 60_000;
    static final String EXPIRED = "Your session has expired. Kindly login again.";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        int id;
        String username, password, realName, email, mobile, created;
        boolean notify;
        long lastPost;
    }

    static final class Category {
        int id;
        int parent; // 0 for a category, the category's id for a subcategory
        String name;
    }

    static final class Text {
        int id, userId, catId, subcatId;
        String language, sms, time;
        final Set<String> likes = new HashSet<>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Category> subcategories = new LinkedHashMap<>();
    private final Map<Integer, Text> texts = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, List<Integer>> favourites = new HashMap<>();
    private final Map<String, Set<Integer>> reports = new HashMap<>();

    Store(JSONObject seed) throws JSONException {
        JSONArray cats = seed.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            Category cat = category(c.getInt("id"), 0, c.getString("name"));
            categories.put(cat.id, cat);
            JSONArray subs = c.optJSONArray("subcat");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                JSONObject s = subs.getJSONObject(j);
                Category sub = category(s.getInt("id"), cat.id, s.getString("name"));
                subcategories.put(sub.id, sub);
            }
        }
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            User user = new User();
            user.id = u.getInt("id");
            user.username = u.getString("username");
            user.password = u.getString("password");
            user.realName = u.getString("real_name");
            user.email = u.getString("email");
            user.mobile = u.optString("mobile", "");
            user.notify = "1".equals(u.optString("email_notify", "1"));
            user.created = u.optString("created", now());
            users.put(user.id, user);
        }
        JSONArray ts = seed.getJSONArray("texts");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            Text text = new Text();
            text.id = t.getInt("id");
            text.userId = t.getInt("user");
            text.language = t.getString("language");
            text.catId = t.optInt("cat", 0);
            text.subcatId = t.optInt("subcat", 0);
            text.time = t.getString("time");
            text.sms = t.getString("sms");
            texts.put(text.id, text);
        }
    }

    private static Category category(int id, int parent, String name) {
        Category c = new Category();
        c.id = id;
        c.parent = parent;
        c.name = name;
        return c;
    }

    /** Answers one request; every method is computed from the store and the request. */
    synchronized JSONObject handle(JSONObject req) throws JSONException {
        String method = str(req, "method");
        switch (method) {
            case "get_category": return getCategory(req);
            case "get_messages": return getMessages(req);
            case "get_usermsg": return getUserMessages(req);
            case "search": return search(req);
            case "my_sms": return mySms(req);
            case "get_favourite_sms": return favouriteSms(req);
            case "get_like": return like(req);
            case "get_favourite": return favourite(req);
            case "report_message": return report(req);
            case "get_top_user": return topUsers(false);
            case "get_user_like": return topUsers(true);
            case "register": return register(req);
            case "login": return login(req);
            case "fb_register": return fbRegister(req);
            case "logout": return logout(req);
            case "add_sms": return addSms(req);
            case "forget_password": return forgetPassword(req);
            case "user_detail": return userDetail(req);
            case "edit_profile": return editProfile(req);
            case "change_password": return changePassword(req);
            default: return answer("1", "Unknown method");
        }
    }

    // ---- lists of texts ----

    private JSONObject getCategory(JSONObject req) throws JSONException {
        String language = language(req);
        JSONArray data = new JSONArray();
        for (Category cat : categories.values()) {
            JSONArray subs = new JSONArray();
            for (Category sub : subcategories.values()) {
                if (sub.parent == cat.id) {
                    subs.put(new JSONObject().put("id", sub.id).put("name", sub.name)
                            .put("num_of_sub_msg", count(t -> t.subcatId == sub.id && inLanguage(t, language))));
                }
            }
            data.put(new JSONObject().put("id", cat.id).put("name", cat.name)
                    .put("num_of_cat_msg", count(t -> t.catId == cat.id && inLanguage(t, language)))
                    .put("subcat", subs));
        }
        return new JSONObject().put("err-code", "0").put("data", data);
    }

    private JSONObject getMessages(JSONObject req) throws JSONException {
        String language = language(req);
        int catId = num(req, "cat_id", 0);
        int subcatId = num(req, "subcat_id", 0);
        Predicate<Text> filter;
        Comparator<Text> order = NEWEST;
        if (req.has("general")) {
            filter = t -> t.catId == 0;
        } else if (req.has("latest")) {
            filter = t -> true;
        } else if (req.has("mostlike")) {
            filter = t -> true;
            order = Comparator.<Text>comparingInt(t -> t.likes.size()).reversed().thenComparing(NEWEST);
        } else if (subcatId > 0) {
            filter = t -> t.subcatId == subcatId;
        } else {
            filter = t -> catId > 0 && t.catId == catId;
        }
        return page(select(filter.and(t -> inLanguage(t, language)), order), req);
    }

    private JSONObject getUserMessages(JSONObject req) throws JSONException {
        int userId = num(req, "userid", num(req, "user_id", 0));
        String language = language(req);
        return page(select(t -> t.userId == userId && inLanguage(t, language), NEWEST), req);
    }

    private JSONObject search(JSONObject req) throws JSONException {
        String item = str(req, "search_item").trim().toLowerCase();
        String language = language(req);
        return page(select(t -> !item.isEmpty() && t.sms.toLowerCase().contains(item)
                && inLanguage(t, language), NEWEST), req);
    }

    private JSONObject mySms(JSONObject req) throws JSONException {
        User user = session(req);
        if (user == null) {
            return page(new ArrayList<>(), req).put("err-code", "1").put("error", EXPIRED);
        }
        return page(select(t -> t.userId == user.id, NEWEST), req);
    }

    private JSONObject favouriteSms(JSONObject req) throws JSONException {
        List<Text> list = new ArrayList<>();
        List<Integer> ids = favourites.getOrDefault(str(req, "device_id"), List.of());
        for (int i = ids.size() - 1; i >= 0; i--) {
            list.add(texts.get(ids.get(i)));
        }
        return page(list, req);
    }

    private static final Comparator<Text> NEWEST =
            Comparator.<Text, String>comparing(t -> t.time).thenComparingInt(t -> t.id).reversed();

    private List<Text> select(Predicate<Text> filter, Comparator<Text> order) {
        List<Text> list = new ArrayList<>();
        for (Text t : texts.values()) {
            if (filter.test(t)) {
                list.add(t);
            }
        }
        list.sort(order);
        return list;
    }

    private int count(Predicate<Text> filter) {
        return (int) texts.values().stream().filter(filter).count();
    }

    /** A paged list: page `number` (0-based) of the list, PAGE_SIZE texts a page, 0 pages when empty. */
    private JSONObject page(List<Text> list, JSONObject req) throws JSONException {
        int number = Math.max(0, num(req, "number", 0));
        String device = str(req, "device_id");
        JSONArray items = new JSONArray();
        for (int i = number * PAGE_SIZE; i < list.size() && i < (number + 1) * PAGE_SIZE; i++) {
            Text t = list.get(i);
            Category cat = categories.get(t.catId);
            items.put(new JSONObject().put("id", String.valueOf(t.id))
                    .put("name", users.containsKey(t.userId) ? users.get(t.userId).realName : "")
                    .put("sms", t.sms)
                    .put("like", String.valueOf(t.likes.size()))
                    .put("liked", t.likes.contains(device) ? "1" : "0")
                    .put("time", t.time)
                    .put("category", cat == null ? JSONObject.NULL : cat.name));
        }
        int pages = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return new JSONObject().put("err-code", "0").put("no_of_pages", String.valueOf(pages))
                .put("selected_page_no", String.valueOf(number)).put("message", items);
    }

    // ---- per-device actions ----

    private JSONObject like(JSONObject req) throws JSONException {
        Text t = texts.get(num(req, "sms_id", 0));
        if (t == null) {
            return data("1", "Message not found");
        }
        return t.likes.add(str(req, "device_id")) ? data("0", "Liked") : data("1", "Already Like");
    }

    private JSONObject favourite(JSONObject req) throws JSONException {
        Text t = texts.get(num(req, "sms_id", 0));
        if (t == null) {
            return data("1", "Message not found");
        }
        List<Integer> ids = favourites.computeIfAbsent(str(req, "device_id"), k -> new ArrayList<>());
        if (ids.contains(t.id)) {
            return data("1", "Already Selected");
        }
        ids.add(t.id);
        return data("0", "You Successfully add this message in your Favourite Category");
    }

    private JSONObject report(JSONObject req) throws JSONException {
        Text t = texts.get(num(req, "message_id", 0));
        if (t == null) {
            return answer("1", "Message not found");
        }
        boolean first = reports.computeIfAbsent(str(req, "device_id"), k -> new HashSet<>()).add(t.id);
        return first ? answer("0", "Reported as spam") : answer("1", "Already reported");
    }

    private JSONObject topUsers(boolean byLikes) throws JSONException {
        Map<Integer, Integer> rows = new HashMap<>();
        for (User u : users.values()) {
            rows.put(u.id, 0);
        }
        for (Text t : texts.values()) {
            rows.merge(t.userId, byLikes ? t.likes.size() : 1, Integer::sum);
        }
        List<User> list = new ArrayList<>(users.values());
        list.sort(Comparator.<User>comparingInt(u -> -rows.get(u.id)).thenComparingInt(u -> u.id));
        JSONArray data = new JSONArray();
        for (User u : list) {
            // Every key the top-user lists read; no password or login token is sent out.
            data.put(new JSONObject().put("id", String.valueOf(u.id)).put("name", u.realName)
                    .put("username", u.username).put("email", u.email).put("mobile", u.mobile)
                    .put("email_notify", u.notify ? "1" : "0").put("date_of_created", u.created)
                    .put("stats", "1").put("status", "1")
                    .put("no_of_rows", String.valueOf(rows.get(u.id))));
        }
        return new JSONObject().put("err-code", "0").put("data", data);
    }

    // ---- accounts and sessions ----

    private JSONObject register(JSONObject req) throws JSONException {
        String username = str(req, "username").trim();
        String password = str(req, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return answer("1", "Username and password are required.");
        }
        if (byUsername(username) != null) {
            return answer("1", "Username Already Exist");
        }
        newUser(username, password, str(req, "real_name"), str(req, "email"), str(req, "mobile"));
        return answer("0", "Registration completed successfully");
    }

    private JSONObject login(JSONObject req) throws JSONException {
        User u = byUsername(str(req, "username").trim());
        if (u == null || u.password == null || !u.password.equals(str(req, "password"))) {
            return answer("1", "Username and Password don't match. Kindly try again.");
        }
        return answer("0", "Login successful.").put("real_name", u.realName)
                .put("token", newSession(u)).put("user_id", String.valueOf(u.id));
    }

    private JSONObject fbRegister(JSONObject req) throws JSONException {
        String username = str(req, "username").trim();
        String email = str(req, "email").trim();
        if (username.isEmpty() && email.isEmpty()) {
            return answer("1", "Username or email is required.").put("token", "");
        }
        User u = username.isEmpty() ? null : byUsername(username);
        if (u == null) {
            u = byEmail(email);
        }
        if (u == null) {
            u = newUser(username.isEmpty() ? email : username, null, str(req, "real_name"), email, "");
        }
        return answer("0", "Login successful without facebook.").put("real_name", u.realName)
                .put("token", newSession(u)).put("user_id", String.valueOf(u.id));
    }

    private JSONObject logout(JSONObject req) throws JSONException {
        if (sessions.remove(str(req, "token")) == null) {
            return answer("1", EXPIRED);
        }
        return answer("0", "You have been logged out successfully.");
    }

    private JSONObject addSms(JSONObject req) throws JSONException {
        User u = session(req);
        if (u == null) {
            return answer("1", EXPIRED);
        }
        String sms = str(req, "message").trim();
        if (sms.length() < 21) {
            return answer("1", "Message is too short.");
        }
        long now = System.currentTimeMillis();
        if (u.lastPost != 0 && now - u.lastPost < POST_INTERVAL_MS) {
            return answer("1", "Please Wait a minute if you want to proceed another message.");
        }
        Category cat = categories.get(num(req, "cat_id", 0));
        Category sub = subcategories.get(num(req, "subcat_id", 0));
        Text t = new Text();
        t.id = texts.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        t.userId = u.id;
        t.language = language(req);
        t.catId = cat == null ? 0 : cat.id;
        t.subcatId = sub != null && cat != null && sub.parent == cat.id ? sub.id : 0;
        t.sms = sms;
        t.time = now();
        texts.put(t.id, t);
        u.lastPost = now;
        return answer("0", "Message Updated successfully").put("sms_id", String.valueOf(t.id));
    }

    private JSONObject forgetPassword(JSONObject req) throws JSONException {
        User u = byEmail(str(req, "email").trim());
        if (u == null || u.password == null) {
            return answer("1", "Email don't match. Kindly try again.");
        }
        SmsService.log("MAIL to " + u.email + ": Subject: Your password. Dear " + u.realName
                + ", your username is " + u.username + " and your password is " + u.password);
        return answer("0", "Password Sent on your email.");
    }

    private JSONObject userDetail(JSONObject req) throws JSONException {
        User u = session(req);
        if (u == null) {
            return answer("1", EXPIRED).put("data", new JSONArray());
        }
        JSONObject detail = new JSONObject().put("name", u.realName).put("username", u.username)
                .put("mobile", u.mobile).put("email", u.email).put("email_notify", u.notify ? "1" : "0");
        return answer("0", "User detail").put("data", new JSONArray().put(detail));
    }

    private JSONObject editProfile(JSONObject req) throws JSONException {
        User u = session(req);
        if (u == null) {
            return answer("1", EXPIRED);
        }
        if (!str(req, "real_name").trim().isEmpty()) {
            u.realName = str(req, "real_name").trim();
        }
        if (req.has("mobile")) {
            u.mobile = str(req, "mobile").trim();
        }
        String notify = str(req, "notify").trim().toLowerCase();
        if (notify.equals("on") || notify.equals("1")) {
            u.notify = true;
        } else if (notify.equals("off") || notify.equals("0")) {
            u.notify = false;
        }
        return answer("0", "Updated successfully");
    }

    private JSONObject changePassword(JSONObject req) throws JSONException {
        User u = session(req);
        if (u == null) {
            return answer("1", EXPIRED);
        }
        String next = str(req, "new_password");
        if (u.password == null || !u.password.equals(str(req, "old_password")) || next.isEmpty()) {
            return answer("1", "Password Not Match");
        }
        u.password = next;
        return answer("0", "Update Password successfully");
    }

    private User newUser(String username, String password, String realName, String email, String mobile) {
        User u = new User();
        u.id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        u.username = username;
        u.password = password;
        u.realName = realName.trim().isEmpty() ? username : realName.trim();
        u.email = email.trim();
        u.mobile = mobile.trim();
        u.notify = true;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private String newSession(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u.id);
        return token;
    }

    private User session(JSONObject req) {
        Integer id = sessions.get(str(req, "token"));
        return id == null ? null : users.get(id);
    }

    private User byUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    // ---- helpers ----

    private String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** english, hindi or both (the default); the app may send a radio button's text. */
    private static String language(JSONObject req) {
        String l = str(req, "language").toLowerCase();
        return l.contains("hindi") ? "hindi" : l.contains("english") ? "english" : "both";
    }

    private static boolean inLanguage(Text t, String language) {
        return language.equals("both") || t.language.equals("both") || language.equals(t.language);
    }

    static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    static int num(JSONObject o, String key, int fallback) {
        Object v = o.opt(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JSONObject answer(String errCode, String message) throws JSONException {
        return new JSONObject().put("err-code", errCode).put("message", message);
    }

    private static JSONObject data(String errCode, String data) throws JSONException {
        return new JSONObject().put("err-code", errCode).put("data", data);
    }
}
