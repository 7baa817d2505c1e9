// Stand-in for the app's book server: the book-facing calls (directory, chapters, store pages, rankings, search, comments).
package bookserver;

import bookserver.BookServer.J;
import bookserver.BookServer.Req;
import bookserver.Store.Author;
import bookserver.Store.Book;
import bookserver.Store.Category;
import bookserver.Store.Chapter;
import bookserver.Store.Comment;
import bookserver.Store.Ranking;
import bookserver.Store.Reply;
import bookserver.Store.Reward;
import bookserver.Store.Section;
import bookserver.Store.Special;
import bookserver.Store.StoreSection;
import bookserver.Store.Sub;
import bookserver.Store.User;
import bookserver.Store.Volume;
import bookserver.Store.WellItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Handlers for the book-facing calls. Each returns the JSON the app reads (api.md section 5). */
final class Catalog {
    static final int BOOKS_PER_PAGE = 5;
    static final int ITEMS_PER_PAGE = 10;
    static final int WELL_CHOSEN_PER_PAGE = 4;
    /** Book attributes the list calls filter on (any other parameter is not a filter). */
    static final String[] FILTERS = {"site", "category_1", "category_2", "book_status", "book_free", "word_count",
            "month", "jingpin", "author_id"};

    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    // ---- reading ----

    /** GET book/{id}/volumes: the book and its volumes; each chapter's free is 1 when the caller may read it. */
    Object directory(Req r) {
        Book b = store.book(r.id(1));
        User u = store.caller(r.token());
        JsonObject d = bookJson(b);
        JsonArray vols = new JsonArray();
        int code = 1;
        for (Volume v : b.volumes) {
            JsonArray chapters = new JsonArray();
            for (Chapter c : v.chapters) chapters.add(chapterItem(c, u));
            vols.add(J.obj("id", v.id, "name", v.name, "code", code++, "chapters", chapters));
        }
        d.add("volumes", vols);
        return J.ok(d);
    }

    private JsonObject chapterItem(Chapter c, User u) {
        boolean bought = u != null && u.bought.contains(c.id);
        return J.obj("id", c.id, "name", c.name, "volume_id", c.volume.id, "word_count", c.words(),
                "created_at", Store.time(c.created_at), "updated_at", Store.time(c.created_at),
                "subscribe", bought ? 1 : 0, "last_id", c.prev == null ? 0 : c.prev.id, "next_id", c.next == null ? 0 : c.next.id,
                "price", c.price, "free", Store.readable(u, c) ? 1 : 0, "vip", c.price > 0 ? "Y" : "N",
                "offset", 0, "line_number", 0, "is_selected", 0, "status", 1);
    }

    /**
     * GET book/{id}/chapter/{cid}/content. Free chapters and chapters the caller bought come whole,
     * with subscribe=1. A VIP chapter the caller has not bought comes as a preview (its first
     * paragraphs, about 200 characters) with subscribe=0: api.md notes that the reader shows a
     * locked chapter as its first lines plus the lock view, so it needs some content, but the full
     * text is never handed out unbought.
     */
    Object content(Req r) {
        Chapter c = store.chapter(r.id(1), r.id(2));
        User u = store.caller(r.token());
        boolean whole = Store.readable(u, c);
        String text = whole ? c.text() : preview(c);
        Book b = c.book;
        b.week_click++;
        b.month_click++;
        b.total_click++;
        return J.ok(J.obj("id", c.id, "book_id", b.id, "name", c.name, "vip", c.price > 0 ? "Y" : "N",
                "volume_id", c.volume.id, "word_count", c.words(), "price", c.price,
                "next_id", c.next == null ? 0 : c.next.id, "preId", c.prev == null ? 0 : c.prev.id,
                "created_at", c.created_at, "updated_at", Store.time(c.created_at),
                "content", BookServer.encrypt(text), "subscribe", whole ? 1 : 0, "status", 1, "limit_free", 0));
    }

    static String preview(Chapter c) {
        StringBuilder sb = new StringBuilder();
        for (String p : c.paras) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(p);
            if (sb.length() >= 200) break;
        }
        return sb.toString();
    }

    /** GET book/{id}/merge: detail, recommendations, author, first comments, the author's other books. */
    Object detail(Req r) {
        final Book b = store.book(r.id(1));
        JsonObject o = J.ok(bookJson(b));
        List<Book> others = new ArrayList<>();
        for (Book x : store.books) if (x.id != b.id) others.add(x);
        others.sort(new Comparator<Book>() {
            public int compare(Book x, Book y) {
                int sx = x.category_1 == b.category_1 ? 0 : 1, sy = y.category_1 == b.category_1 ? 0 : 1;
                return sx != sy ? sx - sy : Long.compare(y.week_click, x.week_click);
            }
        });
        JsonArray rec = new JsonArray();
        for (Book x : others.subList(0, Math.min(6, others.size()))) {
            rec.add(J.obj("book_id", x.id, "title", x.name, "book_name", x.name, "cover", x.cover,
                    "author_id", x.author_id, "author_name", authorName(x), "intro", x.intro));
        }
        o.add("recommend", rec);
        Author a = store.author(b.author_id);
        o.add("author_info", J.obj("uid", a == null ? 0 : b.author_id, "nick_name", a == null ? "" : a.nick_name,
                "avatar", a == null ? "" : a.avatar, "info", a == null ? "" : a.info, "img_id", 0, "gender", 0));
        List<Comment> cs = bookComments(b.id);
        List<JsonElement> lists = new ArrayList<>();
        for (Comment c : cs.subList(0, Math.min(3, cs.size()))) lists.add(commentJson(c));
        o.add("comment", J.obj("total", cs.size(), "lists", J.arr(lists)));
        JsonArray mine = new JsonArray();
        for (Book x : store.books) if (x.author_id == b.author_id && x.id != b.id) mine.add(bookJson(x));
        o.add("author_book", mine);
        return o;
    }

    // ---- store pages ----

    /** GET book/category: sections (site), their categories and sub-categories, with book counts. */
    Object categories(Req r) {
        JsonArray data = new JsonArray();
        for (Section s : store.sections) {
            JsonArray cats = new JsonArray();
            for (Category c : s.categories) {
                JsonArray subs = new JsonArray();
                for (Sub sub : c.children) subs.add(J.obj("id", sub.id, "name", sub.name, "total_book", count("category_2", sub.id)));
                cats.add(J.obj("id", c.id, "name", c.name, "icon", c.icon, "site", s.site,
                        "total_book", count("category_1", c.id), "child_node", subs));
            }
            data.add(J.obj("id", s.id, "name", s.name, "site", s.site, "total_book", count("site", s.site), "child_node", cats));
        }
        JsonObject o = J.ok(data);
        long weekAgo = System.currentTimeMillis() - 7 * Store.DAY;
        int week = 0;
        for (Book b : store.books) if (lastChapter(b) != null && lastChapter(b).created_at >= weekAgo) week++;
        o.addProperty("total_book", store.books.size());
        o.addProperty("week_book", week);
        return o;
    }

    private int count(String key, int value) {
        Map<String, String> f = new HashMap<>();
        f.put(key, String.valueOf(value));
        return filter(store.books, f).size();
    }

    /** GET book: the book room, filtered (category, site, free/VIP, status, length) and sorted by sort_type. */
    Object bookRoom(Req r) {
        return bookList(filter(store.books, r.all()), r);
    }

    /** GET book/solr: the monthly store's books, with the same filters plus the store section's key=value. */
    Object monthList(Req r) {
        return bookList(filter(monthBooks(), r.all()), r);
    }

    private Object bookList(List<Book> list, Req r) {
        sort(list, r.i("sort_type", 0));
        JsonObject o = J.paged(bookItems(list), r.page("page"), BOOKS_PER_PAGE);
        o.add("books", o.get("data"));
        o.addProperty("book_total_num", list.size());
        return o;
    }

    /** GET book/rank (also on the second API host): one ranking for one audience, paged, with its values. */
    Object ranking(Req r) {
        Ranking rk = ranking(r.i("type", 1));
        List<Book> list = rankBooks(rk, r.i("site", 0));
        List<JsonElement> items = new ArrayList<>();
        int pos = 1;
        for (Book b : list) {
            long[] v = rankValues(rk, b);
            JsonObject o = bookJson(b);
            o.addProperty("week_value", v[0]);
            o.addProperty("month_value", v[1]);
            o.addProperty("total_value", v[2]);
            o.addProperty("list_value", pos++);
            items.add(o);
        }
        return J.paged(items, r.page("page"), BOOKS_PER_PAGE);
    }

    /** GET book/rank/merge: every ranking with its top three. */
    Object rankingTop3(Req r) {
        JsonArray data = new JsonArray();
        for (Ranking rk : store.rankings) {
            List<Book> list = rankBooks(rk, 0);
            data.add(J.obj("type", rk.type, "name", rk.name, "icon", rk.icon,
                    "lists", J.arr(bookItems(list.subList(0, Math.min(3, list.size()))))));
        }
        return J.ok(data);
    }

    /** GET book/today/free?site=: banner (type 1), a three-book row (type 2), the list (type 3); the site's books first. */
    Object todayFree(Req r) {
        int site = r.i("site", 0);
        List<Book> mine = new ArrayList<>(), rest = new ArrayList<>();
        for (Long id : store.today_free.books) {
            Book b = store.bookIndex.get(id);
            if (b != null) (site == 0 || b.site == site ? mine : rest).add(b);
        }
        Comparator<Book> byWeek = byValue(2);
        mine.sort(byWeek);
        rest.sort(byWeek);
        mine.addAll(rest);
        List<Book> top = mine.subList(0, Math.min(3, mine.size()));
        JsonArray data = new JsonArray();
        data.add(J.obj("type", 1, "name", "今日限免", "lists", J.arr(bookItems(top))));
        data.add(J.obj("type", 2, "name", "限免精选", "lists", J.arr(bookItems(top))));
        data.add(J.obj("type", 3, "name", "全部限免", "lists", J.arr(bookItems(mine))));
        return J.ok(data);
    }

    /** GET book/boutique/list: the boutique (jingpin) books by total clicks, paged. */
    Object boutiqueList(Req r) {
        List<Book> list = new ArrayList<>();
        for (Book b : store.books) if (b.jingpin == 1) list.add(b);
        list.sort(byValue(4));
        return J.paged(bookItems(list), r.page("page"), BOOKS_PER_PAGE);
    }

    /** GET book/boutique/merge: the store feed, WELL_CHOSEN_PER_PAGE cards a page, plus the banner in poll. */
    Object wellChosen(Req r) {
        long time = r.l("time", 0);
        List<JsonElement> cards = new ArrayList<>();
        for (WellItem w : store.well_chosen) cards.add(card(w, time));
        JsonObject o = J.paged(cards, r.page("page"), WELL_CHOSEN_PER_PAGE);
        JsonArray banner = new JsonArray();
        for (Store.Banner bn : store.banners) {
            Book b = bn.type == 1 ? store.bookIndex.get(bn.book_id) : null;
            JsonObject item = b != null ? bookJson(b) : J.obj("book_id", 0, "book_name", bn.title, "intro", bn.title);
            item.addProperty("cover", bn.cover);
            item.addProperty("url", bn.url == null ? "" : bn.url);
            item.addProperty("type", bn.type);
            banner.add(item);
        }
        o.add("poll", J.obj("type", 0, "name", "banner", "params", J.obj("type", 0, "time", System.currentTimeMillis()), "lists", banner));
        return o;
    }

    private JsonObject card(WellItem w, long time) {
        int n = w.type == 1 || w.type == 4 || w.type == 5 ? 3 : 1;
        List<Book> src = new ArrayList<>();
        int paramType = 0;
        String source = w.source == null ? "" : w.source;
        if (source.equals("special") && !store.specials.isEmpty()) {
            int day = (int) (System.currentTimeMillis() / Store.DAY);
            Special s = store.specials.get(day % store.specials.size());
            JsonObject item = specialJson(s);
            item.addProperty("book_id", s.book_id);
            item.addProperty("type", 3);
            item.addProperty("url", "");
            return J.obj("type", w.type, "name", w.name, "params", J.obj("type", 0, "time", System.currentTimeMillis()),
                    "lists", J.arr(Collections.singletonList(item)));
        } else if (source.equals("rank")) {
            src = rankBooks(ranking(w.rank), 0);
            paramType = w.rank;
        } else {
            for (Book b : store.books) {
                if (source.equals("jingpin") && b.jingpin != 1) continue;
                if (source.equals("site") && b.site != w.site) continue;
                src.add(b);
            }
            if (source.equals("new")) {
                src.sort(new Comparator<Book>() {
                    public int compare(Book x, Book y) { return Long.compare(y.created_at, x.created_at); }
                });
            } else {
                src.sort(byValue(2));
            }
            if (source.equals("guess") && !src.isEmpty()) Collections.rotate(src, (int) -(Math.abs(time) % src.size()));
        }
        List<JsonElement> lists = new ArrayList<>();
        for (Book b : src.subList(0, Math.min(n, src.size()))) {
            JsonObject item = bookJson(b);
            item.addProperty("url", "");
            item.addProperty("type", 1);
            lists.add(item);
        }
        return J.obj("type", w.type, "name", w.name, "params", J.obj("type", paramType, "time", System.currentTimeMillis()),
                "lists", J.arr(lists));
    }

    /** GET book/boutique/stacks: the monthly store's sections (type 7 = banner), each with its key=value filter. */
    Object monthStore(Req r) {
        int page = r.page("page");
        List<JsonElement> sections = new ArrayList<>();
        Set<Integer> cats = new LinkedHashSet<>();
        for (Book b : monthBooks()) cats.add(b.category_1);
        JsonArray nodes = new JsonArray();
        for (Integer c : cats) nodes.add(J.obj("id", c, "name", categoryName(c)));
        for (StoreSection s : store.month_store) {
            Map<String, String> f = new HashMap<>();
            if (s.key != null && !s.key.isEmpty()) f.put(s.key, s.value);
            List<Book> list = filter(monthBooks(), f);
            list.sort(byValue(2));
            sections.add(J.obj("type", s.type, "name", s.name, "key", s.key, "value", s.value,
                    "list", J.arr(bookItems(list.subList(0, Math.min(6, list.size())))), "child_node", nodes));
        }
        return J.paged(sections, page, Math.max(1, sections.size()));
    }

    /** GET book/boutique/notice: the monthly store's notice; status "1" while it runs. */
    Object monthNotice(Req r) {
        Store.Notice n = store.month_notice;
        long end = store.loadedAt + (long) (n.days * Store.DAY);
        return J.ok(J.obj("status", end > System.currentTimeMillis() ? "1" : "0", "endTime", Store.time(end),
                "title", n.title, "content", n.content, "url", n.url));
    }

    /** GET book/boutique/ad (getWellChosenAdInfo): the store's ads. */
    Object ads(Req r) {
        List<JsonElement> items = new ArrayList<>();
        for (Store.Ad a : store.ads) items.add(J.obj("id", a.id, "title", a.title, "cover", a.cover, "url", a.url, "type", 2));
        return J.ok(J.arr(items));
    }

    /** GET book/special: the topics. */
    Object specials(Req r) {
        List<JsonElement> items = new ArrayList<>();
        for (Special s : store.specials) items.add(specialJson(s));
        return J.ok(J.arr(items));
    }

    private JsonObject specialJson(Special s) {
        Book b = store.bookIndex.get(s.book_id);
        return J.obj("id", s.id, "title", s.title, "intro", s.intro, "cover", s.cover, "book_id", String.valueOf(s.book_id),
                "book_name", b == null ? "" : b.name, "author_name", b == null ? "" : authorName(b));
    }

    // ---- search ----

    /** GET book/search/hot: the data file's hot words, then the keys searched most here. */
    Object hotWords(Req r) {
        Set<String> words = new LinkedHashSet<>(store.hot_words);
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(store.searches.entrySet());
        searched.sort(new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> x, Map.Entry<String, Integer> y) { return y.getValue() - x.getValue(); }
        });
        for (Map.Entry<String, Integer> e : searched) words.add(e.getKey());
        List<String> list = new ArrayList<>(words);
        return J.ok(J.arr(list.subList(0, Math.min(10, list.size()))));
    }

    /** GET book/search/pre?key=: book names, author names and tags that start with the key. */
    Object autoComplete(Req r) {
        String key = r.p("key", "").toLowerCase(Locale.ROOT);
        Set<String> found = new LinkedHashSet<>();
        if (!key.isEmpty()) {
            for (Book b : store.books) {
                List<String> names = new ArrayList<>();
                names.add(b.name);
                names.add(authorName(b));
                names.addAll(b.keywords);
                for (String n : names) if (n.toLowerCase(Locale.ROOT).startsWith(key)) found.add(n);
            }
        }
        List<JsonElement> items = new ArrayList<>();
        for (String s : found) if (items.size() < 10) items.add(J.obj("key", s, "is_history", false));
        return J.ok(J.arr(items));
    }

    /** GET book/search?key=&page=&sort_type=: books whose name, author or tag matches; full_match=1 on an exact name or author. */
    Object search(Req r) {
        String key = r.p("key", "");
        final Map<Book, Integer> score = new HashMap<>();
        if (!key.isEmpty()) {
            Integer n = store.searches.get(key);
            store.searches.put(key, n == null ? 1 : n + 1);
            String k = key.toLowerCase(Locale.ROOT);
            for (Book b : store.books) {
                String name = b.name.toLowerCase(Locale.ROOT), author = authorName(b).toLowerCase(Locale.ROOT);
                int s = name.equals(k) || author.equals(k) ? 0 : name.startsWith(k) ? 1 : name.contains(k) ? 2
                        : author.contains(k) ? 3 : -1;
                for (String t : b.keywords) if (s < 0 && t.toLowerCase(Locale.ROOT).contains(k)) s = 4;
                if (s >= 0) score.put(b, s);
            }
        }
        List<Book> list = new ArrayList<>(score.keySet());
        int sortType = r.i("sort_type", 0);
        if (sortType == 0) {
            final Comparator<Book> byWeek = byValue(2);
            list.sort(new Comparator<Book>() {
                public int compare(Book x, Book y) {
                    int d = score.get(x) - score.get(y);
                    return d != 0 ? d : byWeek.compare(x, y);
                }
            });
        } else {
            sort(list, sortType);
        }
        JsonObject o = J.paged(bookItems(list), r.page("page"), BOOKS_PER_PAGE);
        o.addProperty("full_match", score.containsValue(0) ? 1 : 0);
        return o;
    }

    // ---- comments, rewards, fans ----

    /** GET book/{id}/comment (both API hosts): the book's comments, pinned first, then newest. */
    Object comments(Req r) {
        store.book(r.id(1));
        List<JsonElement> items = new ArrayList<>();
        for (Comment c : bookComments(r.id(1))) items.add(commentJson(c));
        return J.paged(items, r.page("page"), ITEMS_PER_PAGE);
    }

    /** GET book/comment/hot?bid=&pagestamp= (getHotCommentAreaData): the book's comments by reply count. */
    Object hotComments(Req r) {
        long bid = r.l("bid", 0);
        store.book(bid);
        List<Comment> cs = bookComments(bid);
        cs.sort(new Comparator<Comment>() {
            public int compare(Comment x, Comment y) {
                int d = y.replies.size() - x.replies.size();
                return d != 0 ? d : Long.compare(y.created_at, x.created_at);
            }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Comment c : cs) items.add(commentJson(c));
        return J.paged(items, r.page("pagestamp"), ITEMS_PER_PAGE);
    }

    /** GET book/{id}/comment/{cid}?page=&num=: the comment as topic, its replies paged (floorId from 1). */
    Object commentDetail(Req r) {
        Comment c = comment(r.id(1), r.id(2));
        JsonObject topic = commentJson(c);
        topic.addProperty("content", html(c.content));
        List<JsonElement> replies = new ArrayList<>();
        int floor = 1;
        for (Reply rp : c.replies) {
            replies.add(J.obj("id", rp.id, "comment_id", c.id, "content", html(rp.content), "created_at", rp.created_at,
                    "floorId", floor++, "marks", marks(rp.uid), "platform_id", rp.platform_id, "replyUserId", rp.uid,
                    "topicUserId", c.uid, "content_id", c.book_id, "is_author", "0", "is_deleted", "0"));
        }
        int num = r.i("num", ITEMS_PER_PAGE);
        JsonObject o = J.paged(replies, r.page("page"), num > 0 ? num : ITEMS_PER_PAGE);
        o.add("topic", topic);
        return o;
    }

    Comment comment(long bookId, long commentId) {
        store.book(bookId);
        for (Comment c : store.comments) if (c.id == commentId && c.book_id == bookId) return c;
        throw new Store.ApiError(20003, "评论不存在");
    }

    /** GET book/{id}/rank?type=&time=&page=: readers by amount given; type 1 rewards, 2 red packets; time 1 week, 2 month, else all. */
    Object rewardRank(Req r) {
        long bid = r.id(1);
        store.book(bid);
        int type = r.i("type", 0), time = r.i("time", 0);
        int kind = type == 1 || type == 2 ? type : 0;
        long since = time == 1 ? 7 : time == 2 ? 30 : 0;
        since = since == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - since * Store.DAY;
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (Reward w : store.rewards) {
            if (w.book_id == bid && (kind == 0 || w.kind == kind) && w.created_at >= since) {
                Integer s = sum.get(w.uid);
                sum.put(w.uid, (s == null ? 0 : s) + w.amount);
            }
        }
        return J.paged(userRanking(sum, false), r.page("page"), ITEMS_PER_PAGE);
    }

    /** GET book/fans/rank?id=&time=&pn= (getFansRankListData): fan value = rewards + 10 per comment or reply on the book; time 1 week, 2 month, else all. */
    Object fansRank(Req r) {
        long bid = r.l("id", 0);
        store.book(bid);
        int time = r.i("time", 0);
        long since = time == 1 || time == 2 ? System.currentTimeMillis() - (time == 1 ? 7 : 30) * Store.DAY : Long.MIN_VALUE;
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (Reward w : store.rewards) if (w.book_id == bid && w.created_at >= since) add(sum, w.uid, w.amount);
        for (Comment c : store.comments) {
            if (c.book_id != bid) continue;
            if (c.created_at >= since) add(sum, c.uid, 10);
            for (Reply rp : c.replies) if (rp.created_at >= since) add(sum, rp.uid, 10);
        }
        List<JsonElement> all = userRanking(sum, true);
        int page = r.page("pn");
        JsonObject records = J.paged(new JsonObject(), "recordWithIndex", all, page, ITEMS_PER_PAGE);
        records.addProperty("pageNo", page);
        records.addProperty("pageSize", ITEMS_PER_PAGE);
        JsonObject o = J.ok(null);
        o.add("page", records);
        for (String k : new String[]{"cur_page", "total_page", "total_num"}) o.add(k, records.get(k));
        return o;
    }

    private static void add(Map<Integer, Integer> sum, int uid, int n) {
        Integer s = sum.get(uid);
        sum.put(uid, (s == null ? 0 : s) + n);
    }

    private List<JsonElement> userRanking(Map<Integer, Integer> sum, boolean fans) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(sum.entrySet());
        list.sort(new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> x, Map.Entry<Integer, Integer> y) { return y.getValue() - x.getValue(); }
        });
        List<JsonElement> items = new ArrayList<>();
        int pos = 1;
        for (Map.Entry<Integer, Integer> e : list) {
            User u = store.user(e.getKey());
            String nick = u == null ? "书友" + e.getKey() : u.nick_name, avatar = u == null ? "" : u.avatar;
            items.add(fans ? J.obj("index", pos, "obj", J.obj("uid", e.getKey(), "icon", avatar, "nick", nick, "num", e.getValue(), "pos", pos))
                    : J.obj("uid", e.getKey(), "avatar", avatar, "nick_name", nick, "amount", e.getValue(), "rank", pos));
            pos++;
        }
        return items;
    }

    /** GET book/reward/list?bid=&pagestamp= (getRewardAreaData): the book's rewards, newest first. */
    Object rewardList(Req r) {
        long bid = r.l("bid", 0);
        Book b = store.book(bid);
        List<Reward> list = new ArrayList<>();
        int total = 0;
        for (Reward w : store.rewards) {
            if (w.book_id == bid) {
                list.add(w);
                total += w.amount;
            }
        }
        list.sort(new Comparator<Reward>() {
            public int compare(Reward x, Reward y) { return Long.compare(y.created_at, x.created_at); }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Reward w : list) {
            User u = store.user(w.uid);
            items.add(J.obj("uid", w.uid, "nick_name", u == null ? "书友" + w.uid : u.nick_name, "avatar", u == null ? "" : u.avatar,
                    "amount", w.amount, "kind", w.kind, "created_at", w.created_at, "book_id", b.id, "book_name", b.name));
        }
        JsonObject o = J.paged(items, r.page("pagestamp"), ITEMS_PER_PAGE);
        o.addProperty("total_amount", total);
        return o;
    }

    /** GET book/chapter/list (getChapterList): the latest chapters of all books, newest first. */
    Object chapterUpdates(Req r) {
        List<Chapter> all = new ArrayList<>(store.chapterIndex.values());
        all.sort(new Comparator<Chapter>() {
            public int compare(Chapter x, Chapter y) {
                int d = Long.compare(y.created_at, x.created_at);
                return d != 0 ? d : Long.compare(y.id, x.id);
            }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Chapter c : all) {
            items.add(J.obj("book_id", c.book.id, "book_name", c.book.name, "cover", c.book.cover, "chapter_id", c.id, "id", c.id,
                    "chapter_name", c.name, "name", c.name, "price", c.price, "vip", c.price > 0 ? "Y" : "N",
                    "created_at", c.created_at, "updated_at", Store.time(c.created_at)));
        }
        return J.paged(items, r.page("page"), ITEMS_PER_PAGE);
    }

    // ---- authors ----

    /** GET user/{uid}/book: the author's card and books. */
    Object authorPage(Req r) {
        int uid = (int) r.id(1);
        Author a = store.author(uid);
        if (a == null) throw new Store.ApiError(10010, "作者不存在");
        List<Book> list = new ArrayList<>();
        for (Book b : store.books) if (b.author_id == uid) list.add(b);
        JsonObject o = J.ok(J.arr(bookItems(list)));
        o.add("author_info", J.obj("uid", a.uid, "nick_name", a.nick_name, "avatar", a.avatar, "info", a.info));
        return o;
    }

    /** GET user/author/books?actionId= (getAuthorBooks): result 1 and the author's books, under books and author_books. */
    Object authorBooks(Req r) {
        int uid = r.i("actionId", 0);
        List<JsonElement> items = new ArrayList<>();
        for (Book b : store.books) {
            if (b.author_id != uid) continue;
            items.add(J.obj("bid", b.id, "book_id", b.id, "title", b.name, "intro", b.intro, "author", authorName(b),
                    "cover", b.cover, "catel2name", categoryName(b.category_1), "catel3name", subName(b.category_2)));
        }
        if (items.isEmpty()) { // also an author without a page (no author record) has books listed here
            JsonObject o = J.error(10010, "作者不存在");
            o.addProperty("result", 0);
            return o;
        }
        JsonObject o = J.ok(null);
        o.addProperty("result", 1);
        o.add("books", J.arr(items));
        o.add("author_books", J.arr(items));
        return o;
    }

    // ---- shared pieces ----

    JsonObject bookJson(Book b) {
        Chapter last = lastChapter(b), first = b.chapters.isEmpty() ? null : b.chapters.get(0);
        return J.obj("book_id", b.id, "id", b.id, "book_name", b.name, "title", b.name, "author_id", b.author_id,
                "author_name", authorName(b), "cover", b.cover, "intro", b.intro,
                "category_1", b.category_1, "category_2", b.category_2,
                "category_name_1", categoryName(b.category_1), "category_name_2", subName(b.category_2),
                "site", b.site, "site_name", store.sites.get(String.valueOf(b.site)), "book_status", b.status,
                "vip", Store.hasVip(b) ? "Y" : "N", "is_jingpin", b.jingpin == 1 ? "Y" : "N", "word_count", Store.words(b),
                "last_update_chapter_id", last == null ? 0 : last.id, "last_update_chapter_name", last == null ? "" : last.name,
                "last_update_chapter_date", last == null ? 0 : last.created_at,
                "first_chapter_id", first == null ? 0 : first.id, "first_chapter_name", first == null ? "" : first.name,
                "total_click", b.total_click, "week_click", b.week_click, "month_click", b.month_click, "count", b.total_click,
                "created_at", b.created_at, "updated_at", last == null ? b.created_at : last.created_at, "limit_free", 0,
                "keyword", String.join(",", b.keywords), "keyword_arr", b.keywords);
    }

    List<JsonElement> bookItems(Collection<Book> list) {
        List<JsonElement> items = new ArrayList<>();
        for (Book b : list) items.add(bookJson(b));
        return items;
    }

    JsonObject commentJson(Comment c) {
        long lastReply = c.created_at;
        int lastUser = c.uid;
        for (Reply rp : c.replies) {
            lastReply = Math.max(lastReply, rp.created_at);
            lastUser = rp.uid;
        }
        Book b = store.bookIndex.get(c.book_id);
        return J.obj("id", c.id, "uid", c.uid, "book_id", c.book_id, "title", c.title, "summary", html(c.content),
                "platform_id", c.platform_id, "reply_count", c.replies.size(), "is_top", c.is_top, "is_prime", 0,
                "is_author", b != null && b.author_id == c.uid ? 1 : 0, "is_long", 0, "format", false, "state_id", 1,
                "is_enabled", 1, "content_id", c.book_id, "created_at", c.created_at, "last_reply_date", lastReply,
                "last_reply_user_id", lastUser, "marks", marks(c.uid));
    }

    JsonObject marks(int uid) {
        User u = store.user(uid);
        String nick = u == null ? "书友" + uid : u.nick_name;
        String encoded;
        try {
            encoded = URLEncoder.encode(nick, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = nick;
        }
        boolean vip = u != null && store.vipActive(u);
        return J.obj("uid", uid, "nick_name", nick, "nick_name_url_encode", encoded, "avatar", u == null ? "" : u.avatar,
                "vip_level", 0, "is_sub_month", vip ? 1 : 0, "month_end_time", vip ? Store.time(u.vip_end) : "");
    }

    /** A comment's text as the app shows it (HTML): escaped, line breaks as br. */
    static String html(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    List<Comment> bookComments(long bookId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments) if (c.book_id == bookId) list.add(c);
        list.sort(new Comparator<Comment>() {
            public int compare(Comment x, Comment y) {
                return x.is_top != y.is_top ? y.is_top - x.is_top : Long.compare(y.created_at, x.created_at);
            }
        });
        return list;
    }

    String authorName(Book b) {
        Author a = store.author(b.author_id);
        return a == null ? "" : a.nick_name;
    }

    String categoryName(int id) {
        for (Section s : store.sections) for (Category c : s.categories) if (c.id == id) return c.name;
        return "";
    }

    String subName(int id) {
        for (Section s : store.sections) for (Category c : s.categories) for (Sub sub : c.children) if (sub.id == id) return sub.name;
        return "";
    }

    static Chapter lastChapter(Book b) {
        return b.chapters.isEmpty() ? null : b.chapters.get(b.chapters.size() - 1);
    }

    List<Book> monthBooks() {
        List<Book> list = new ArrayList<>();
        for (Book b : store.books) if (b.month == 1) list.add(b);
        return list;
    }

    /** Books matching every filter parameter present; "0" or empty means "any". */
    static List<Book> filter(Collection<Book> books, Map<String, String> params) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) {
            boolean ok = true;
            for (String key : FILTERS) {
                String want = params.get(key);
                if (want == null || want.trim().isEmpty() || want.trim().equals("0")) continue;
                if (!want.trim().equals(attr(b, key))) ok = false;
            }
            if (ok) out.add(b);
        }
        return out;
    }

    static String attr(Book b, String key) {
        switch (key) {
            case "site": return String.valueOf(b.site);
            case "category_1": return String.valueOf(b.category_1);
            case "category_2": return String.valueOf(b.category_2);
            case "book_status": return String.valueOf(Integer.parseInt(b.status)); // "01" ongoing, "03" finished
            case "book_free": return Store.hasVip(b) ? "2" : "1";
            case "word_count": {
                int w = Store.words(b) / 10000; // in units of 10,000 characters: <30, 30-50, 50-100, 100-200, more
                return w < 30 ? "1" : w < 50 ? "2" : w < 100 ? "3" : w < 200 ? "4" : "5";
            }
            case "month": return String.valueOf(b.month);
            case "jingpin": return String.valueOf(b.jingpin);
            case "author_id": return String.valueOf(b.author_id);
            default: return null;
        }
    }

    /** sort_type: 0 overall, 1 length, 2/3/4 week/month/total clicks, 5/6/7 week/month/total collections. */
    void sort(List<Book> list, int sortType) {
        list.sort(byValue(sortType));
    }

    Comparator<Book> byValue(final int sortType) {
        return new Comparator<Book>() {
            public int compare(Book x, Book y) {
                int d = Long.compare(value(y, sortType), value(x, sortType));
                return d != 0 ? d : Long.compare(x.id, y.id);
            }
        };
    }

    private long value(Book b, int sortType) {
        switch (sortType) {
            case 1: return Store.words(b);
            case 2: return b.week_click;
            case 3: return b.month_click;
            case 4: return b.total_click;
            case 5: return store.collect(b, 7);
            case 6: return store.collect(b, 30);
            case 7: return store.collect(b, 36500);
            default: return b.total_click + 20L * store.collect(b, 36500);
        }
    }

    Ranking ranking(int type) {
        for (Ranking rk : store.rankings) if (rk.type == type) return rk;
        throw new Store.ApiError(20004, "榜单不存在");
    }

    /** The ranking's books for one audience (0 = all), best first. */
    List<Book> rankBooks(final Ranking rk, int site) {
        List<Book> list = new ArrayList<>();
        for (Book b : store.books) {
            if (site != 0 && b.site != site) continue;
            if ("finish".equals(rk.by) && !"03".equals(b.status)) continue;
            list.add(b);
        }
        list.sort(new Comparator<Book>() {
            public int compare(Book x, Book y) {
                if ("new".equals(rk.by)) return Long.compare(y.created_at, x.created_at);
                long[] vx = rankValues(rk, x), vy = rankValues(rk, y);
                int d = Long.compare(vy[0], vx[0]);
                return d != 0 ? d : Long.compare(vy[2], vx[2]);
            }
        });
        return list;
    }

    /** Week, month and total values of a book in a ranking. */
    long[] rankValues(Ranking rk, Book b) {
        if ("collect".equals(rk.by)) return new long[]{store.collect(b, 7), store.collect(b, 30), store.collect(b, 36500)};
        if ("reward".equals(rk.by)) return new long[]{store.rewardSum(b.id, 0, 7), store.rewardSum(b.id, 0, 30), store.rewardSum(b.id, 0, 0)};
        return new long[]{b.week_click, b.month_click, b.total_click};
    }
}
