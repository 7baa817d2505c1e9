// Stand-in for the app's book server: the data model, loaded from data.json, and the state that calls change.
package bookserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the server knows. The fields named like the data file's keys are the data file;
 * requests change them in place (shelves, purchases, comments, orders...), so merged extra data
 * and earlier calls live in one place. Callers hold the lock on this object.
 */
final class Store {
    static final long DAY = 86400000L;
    static final long TOKEN_LIFE = 30 * DAY;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    // ---- the data file ----
    List<Section> sections = new ArrayList<>();
    Map<String, String> sites = new LinkedHashMap<>();
    List<Author> authors = new ArrayList<>();
    List<Ranking> rankings = new ArrayList<>();
    List<Special> specials = new ArrayList<>();
    TodayFree today_free = new TodayFree();
    List<Banner> banners = new ArrayList<>();
    List<WellItem> well_chosen = new ArrayList<>();
    List<StoreSection> month_store = new ArrayList<>();
    Notice month_notice = new Notice();
    List<String> hot_words = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    Map<String, Integer> vip_prices = new LinkedHashMap<>();
    List<User> users = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Reward> rewards = new ArrayList<>();
    JsonObject client_config = new JsonObject();
    JsonObject update = new JsonObject();
    List<Book> books = new ArrayList<>();

    // ---- state that is not part of the data file ----
    transient long loadedAt = System.currentTimeMillis();
    transient Map<String, Session> sessions = new HashMap<>();
    transient Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiry}
    transient Map<String, Integer> searches = new LinkedHashMap<>();
    transient Map<Long, Book> bookIndex = new HashMap<>();
    transient Map<Long, Chapter> chapterIndex = new HashMap<>();

    static class Section { int id; String name; int site; List<Category> categories = new ArrayList<>(); }
    static class Category { int id; String name; String icon; List<Sub> children = new ArrayList<>(); }
    static class Sub { int id; String name; }
    static class Author { int uid; String nick_name, avatar, info; }
    static class Ranking { int type; String name, icon, by; }
    static class Special { int id; String title, intro, cover; long book_id; }
    static class TodayFree { List<Long> books = new ArrayList<>(); }
    static class Banner { int type; long book_id; String title, url, cover; }
    static class WellItem { int type; String name, source; int rank, site; }
    static class StoreSection { int type; String name, key, value; }
    static class Notice { String title, content, url; double days; }
    static class Ad { int id; String title, cover, url; }

    static class Book {
        long id; String name; int author_id, site, category_1, category_2; String status;
        int jingpin, month; String cover, intro; List<String> keywords = new ArrayList<>();
        long week_click, month_click, total_click; int collect_week, collect_month, collect_total;
        double updated_days_ago; long created_at;
        List<Volume> volumes = new ArrayList<>();
        transient List<Chapter> chapters = new ArrayList<>();
    }
    static class Volume { int id; String name; List<Chapter> chapters = new ArrayList<>(); }
    static class Chapter {
        long id; String name; int price; List<String> paras = new ArrayList<>(); long created_at;
        transient Book book; transient Volume volume; transient Chapter prev, next;
        String text() { return String.join("\n", paras); }
        int words() { int n = 0; for (String p : paras) n += p.replaceAll("\\s", "").length(); return n; }
    }

    static class User {
        int uid; String username, password, mobile, nick_name, avatar, email, info; int gender;
        int balance; long vip_end; int old_member, old_upgraded, logins; String token;
        List<Shelf> shelf = new ArrayList<>(); List<Long> bought = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>(); List<String> sign_days = new ArrayList<>();
        List<Double> sign_days_ago; List<Order> orders = new ArrayList<>(); List<Consume> consumes = new ArrayList<>();
    }
    static class Shelf { long book_id, chapter_id, created_at, updated_at; Double days_ago; }
    static class Coupon { int id, amount, balance; long valid_end_date, created_at; Double valid_days, days_ago; String description; }
    static class Order {
        String id; int type, platform, count; long total_fee, book_id; String status, description;
        long created_at; String date; Double days_ago;
    }
    static class Consume { long book_id, chapter_id; int price, coupon; String kind; long created_at; String date; Double days_ago; }
    static class Comment {
        long id, book_id; int uid; String title, content; int platform_id, is_top; long created_at; Double days_ago;
        List<Reply> replies = new ArrayList<>();
    }
    static class Reply { long id; int uid; String content; int platform_id; long created_at; Double days_ago; }
    static class Reward { long book_id; int uid, amount, kind; long created_at; String date; Double days_ago; }
    static class Session { int uid; long expires; }

    /** Thrown by handlers; the server answers it as status.code / status.msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    // ---- loading and merging ----

    /**
     * Merges one document in the data-file format: records with an id (or uid) are merged field by
     * field into the record with that id (or added), records without one are appended, lists of
     * plain values replaced, objects merged key by key.
     */
    void merge(Reader reader) {
        JsonObject extra = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            Field f;
            try {
                f = Store.class.getDeclaredField(e.getKey());
            } catch (NoSuchFieldException ex) {
                continue; // "_about" and unknown keys
            }
            if (java.lang.reflect.Modifier.isTransient(f.getModifiers())) continue;
            try {
                mergeField(f, e.getValue());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        normalize();
    }

    @SuppressWarnings("unchecked")
    private void mergeField(Field f, JsonElement value) throws IllegalAccessException {
        f.setAccessible(true);
        Object current = f.get(this);
        if (f.getType() == List.class && value.isJsonArray()) {
            Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            String key = idField(item);
            List<Object> list = (List<Object>) current;
            if (key == null) { // plain values (hot words) are replaced, records without an id appended
                List<Object> fresh = item == String.class || Number.class.isAssignableFrom(item) ? new ArrayList<>() : list;
                for (JsonElement el : value.getAsJsonArray()) fresh.add(GSON.fromJson(el, item));
                f.set(this, fresh);
                return;
            }
            for (JsonElement el : value.getAsJsonArray()) {
                long id = el.getAsJsonObject().has(key) ? el.getAsJsonObject().get(key).getAsLong() : -1;
                int at = -1;
                for (int i = 0; i < list.size(); i++) if (idOf(list.get(i), key) == id) at = i;
                if (at < 0) {
                    list.add(GSON.fromJson(el, item));
                } else {
                    JsonObject tree = GSON.toJsonTree(list.get(at)).getAsJsonObject();
                    deepMerge(tree, el.getAsJsonObject());
                    list.set(at, GSON.fromJson(tree, item));
                }
            }
        } else if (current instanceof JsonObject && value.isJsonObject()) {
            deepMerge((JsonObject) current, value.getAsJsonObject());
        } else if (current != null && value.isJsonObject()) {
            JsonObject tree = GSON.toJsonTree(current).getAsJsonObject();
            deepMerge(tree, value.getAsJsonObject());
            f.set(this, GSON.fromJson(tree, f.getGenericType()));
        } else {
            f.set(this, GSON.fromJson(value, f.getGenericType()));
        }
    }

    /** The key records of a list are merged by: id, or uid for users and authors; null for records appended. */
    private static String idField(Class<?> c) {
        if (c == User.class || c == Author.class) return "uid";
        try {
            c.getDeclaredField("id");
            return "id";
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static long idOf(Object o, String key) {
        try {
            Field f = o.getClass().getDeclaredField(key);
            f.setAccessible(true);
            return ((Number) f.get(o)).longValue();
        } catch (ReflectiveOperationException e) {
            return Long.MIN_VALUE;
        }
    }

    static void deepMerge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                deepMerge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Turns relative times into absolute ones and rebuilds the indexes and chapter links. */
    private void normalize() {
        bookIndex.clear();
        chapterIndex.clear();
        for (Book b : books) {
            bookIndex.put(b.id, b);
            b.chapters = new ArrayList<>();
            for (Volume v : b.volumes) {
                for (Chapter c : v.chapters) {
                    c.book = b;
                    c.volume = v;
                    b.chapters.add(c);
                    chapterIndex.put(c.id, c);
                }
            }
            int n = b.chapters.size();
            for (int i = 0; i < n; i++) {
                Chapter c = b.chapters.get(i);
                c.prev = i > 0 ? b.chapters.get(i - 1) : null;
                c.next = i < n - 1 ? b.chapters.get(i + 1) : null;
                // the last chapter came out updated_days_ago days ago, the ones before it 3 days apart each
                if (c.created_at == 0) c.created_at = loadedAt - (long) ((b.updated_days_ago + 3.0 * (n - 1 - i)) * DAY);
            }
            if (b.created_at == 0) b.created_at = n > 0 ? b.chapters.get(0).created_at : loadedAt;
        }
        for (User u : users) {
            for (Shelf s : u.shelf) {
                s.created_at = when(s.created_at, null, s.days_ago);
                if (s.updated_at == 0) s.updated_at = s.created_at;
            }
            for (Coupon c : u.coupons) {
                c.created_at = when(c.created_at, null, c.days_ago);
                if (c.valid_end_date == 0) c.valid_end_date = loadedAt + (long) ((c.valid_days == null ? 30 : c.valid_days) * DAY);
            }
            for (Order o : u.orders) o.created_at = when(o.created_at, o.date, o.days_ago);
            for (Consume c : u.consumes) c.created_at = when(c.created_at, c.date, c.days_ago);
            if (u.sign_days_ago != null) {
                for (Double d : u.sign_days_ago) {
                    String day = day(loadedAt - (long) (d * DAY));
                    if (!u.sign_days.contains(day)) u.sign_days.add(day);
                }
                u.sign_days_ago = null;
            }
            Collections.sort(u.sign_days);
            if (u.token != null && !u.token.isEmpty()) {
                Session s = new Session();
                s.uid = u.uid;
                s.expires = Long.MAX_VALUE;
                sessions.put(u.token, s);
            }
        }
        for (Comment c : comments) {
            c.created_at = when(c.created_at, null, c.days_ago);
            for (Reply r : c.replies) r.created_at = when(r.created_at, null, r.days_ago);
        }
        for (Reward r : rewards) r.created_at = when(r.created_at, r.date, r.days_ago);
    }

    private long when(long createdAt, String date, Double daysAgo) {
        if (createdAt > 0) return createdAt;
        if (date != null) {
            try {
                String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                throw new IllegalArgumentException("bad date in data: " + date, e);
            }
        }
        return daysAgo != null ? loadedAt - (long) (daysAgo * DAY) : loadedAt;
    }

    // ---- look-ups ----

    Book book(long id) {
        Book b = bookIndex.get(id);
        if (b == null) throw new ApiError(20001, "书籍不存在");
        return b;
    }

    Chapter chapter(long bookId, long chapterId) {
        Chapter c = chapterIndex.get(chapterId);
        if (c == null || c.book.id != bookId) throw new ApiError(20002, "章节不存在");
        return c;
    }

    Author author(int uid) {
        for (Author a : authors) if (a.uid == uid) return a;
        return null;
    }

    User user(int uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    /** The caller named by access_token, or null when none is given or it is not (or no longer) valid. */
    User caller(String token) {
        if (token == null || token.isEmpty()) return null;
        Session s = sessions.get(token);
        if (s == null) return null;
        if (s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return user(s.uid);
    }

    /** The caller, where the call needs one: 10012 when the token is missing, unknown or expired. */
    User requireCaller(String token) {
        User u = caller(token);
        if (u == null) throw new ApiError(10012, "登录已失效，请重新登录");
        return u;
    }

    String newToken(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        Session s = new Session();
        s.uid = u.uid;
        s.expires = System.currentTimeMillis() + TOKEN_LIFE;
        sessions.put(sb.toString(), s);
        return sb.toString();
    }

    /**
     * Free chapters are readable by all; VIP ones by the users who bought them and, in a monthly
     * book (month 1), by users whose monthly membership has not expired.
     */
    static boolean readable(User u, Chapter c) {
        return c.price <= 0 || (u != null && (u.bought.contains(c.id) || c.book.month == 1 && vipActive(u)));
    }

    static boolean hasVip(Book b) {
        for (Chapter c : b.chapters) if (c.price > 0) return true;
        return false;
    }

    static int words(Book b) {
        int n = 0;
        for (Chapter c : b.chapters) n += c.words();
        return n;
    }

    /** Collections within the last {@code days} days: the data file's base plus shelf adds made since. */
    int collect(Book b, int days) {
        int base = days <= 7 ? b.collect_week : days <= 30 ? b.collect_month : b.collect_total;
        long since = days > 30 ? 0 : System.currentTimeMillis() - days * DAY;
        for (User u : users) for (Shelf s : u.shelf) if (s.book_id == b.id && s.created_at >= since) base++;
        return base;
    }

    /** Rewards of one kind (0 = all kinds) for a book, within the last {@code days} days (0 = all time). */
    int rewardSum(long bookId, int kind, int days) {
        long since = days > 0 ? System.currentTimeMillis() - days * DAY : Long.MIN_VALUE;
        int sum = 0;
        for (Reward r : rewards) {
            if (r.book_id == bookId && (kind == 0 || r.kind == kind) && r.created_at >= since) sum += r.amount;
        }
        return sum;
    }

    int couponBalance(User u) {
        int sum = 0;
        for (Coupon c : u.coupons) if (couponStatus(c).equals("1")) sum += c.balance;
        return sum;
    }

    /** "1" usable, "2" used up, "3" expired. */
    static String couponStatus(Coupon c) {
        if (c.balance <= 0) return "2";
        return c.valid_end_date < System.currentTimeMillis() ? "3" : "1";
    }

    static boolean vipActive(User u) {
        return u.vip_end > System.currentTimeMillis();
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(t);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
    }

    int nextUid() {
        int max = 10000;
        for (User u : users) max = Math.max(max, u.uid);
        return max + 1;
    }

    long nextCommentId() {
        long max = 0;
        for (Comment c : comments) max = Math.max(max, c.id);
        return max + 1;
    }

    long nextReplyId() {
        long max = 0;
        for (Comment c : comments) for (Reply r : c.replies) max = Math.max(max, r.id);
        return max + 1;
    }
}
