// Stand-in for the app's book server: the user-facing calls (login, account, shelf, sign-in, purchases, orders, comments).
package bookserver;

import bookserver.BookServer.J;
import bookserver.BookServer.Req;
import bookserver.Store.ApiError;
import bookserver.Store.Book;
import bookserver.Store.Chapter;
import bookserver.Store.Comment;
import bookserver.Store.Consume;
import bookserver.Store.Coupon;
import bookserver.Store.Order;
import bookserver.Store.Reply;
import bookserver.Store.Reward;
import bookserver.Store.Shelf;
import bookserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Handlers for the user-facing calls (api.md sections 5 and 6). Calls that need a caller answer 10012 without a valid access_token. */
final class Accounts {
    private final Store store;
    private final Catalog catalog;

    Accounts(Store store, Catalog catalog) {
        this.store = store;
        this.catalog = catalog;
    }

    // ---- login and registration ----

    /** POST user/login {username, password}: uid and a new access_token (in data.access_token, token and at). */
    Object login(Req r) {
        String name = first(r, "username", "user_name", "name", "mobile", "account");
        String password = first(r, "password", "psw", "pwd");
        if (name == null || password == null) throw new ApiError(10001, "请输入用户名和密码");
        for (User u : store.users) {
            if ((name.equals(u.username) || name.equals(u.mobile)) && u.password != null && u.password.equals(password)) {
                return loginAnswer(u);
            }
        }
        throw new ApiError(10002, "用户名或密码错误");
    }

    private static String first(Req r, String... keys) {
        for (String k : keys) if (r.p(k) != null && !r.p(k).isEmpty()) return r.p(k);
        return null;
    }

    private JsonObject loginAnswer(User u) {
        String token = store.newToken(u);
        int firstTime = u.logins == 0 ? 1 : 0;
        u.logins++;
        JsonObject o = J.ok(J.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", u.avatar, "username", u.username,
                "mobile", u.mobile, "access_token", token, "token", token, "is_first", J.obj("status", firstTime)));
        o.addProperty("token", token);
        o.addProperty("at", token);
        return o;
    }

    /** POST user/login/sns: third-party sign-in cannot be verified here, so it is always refused. */
    Object snsLogin(Req r) {
        throw new ApiError(10021, "第三方登录暂不可用，请使用账号密码登录");
    }

    /** GET user/message/{mobile}: makes a registration code; with no SMS to send, the code is in the answer. */
    Object smsCode(Req r) {
        String mobile = r.group(1);
        if (!mobile.matches("1\\d{10}")) throw new ApiError(10001, "手机号格式不正确");
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        store.smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60000L)});
        return J.ok(J.obj("mobile", mobile, "code", code, "expire_in", 600));
    }

    /** POST user/register {mobile, auth_code, password, nick_name?}: a new user, logged in, with the new-user coupon of the client config. */
    Object register(Req r) {
        String mobile = r.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(10001, "手机号格式不正确");
        for (User u : store.users) {
            if (mobile.equals(u.mobile) || mobile.equals(u.username)) throw new ApiError(10003, "该手机号已注册");
        }
        String[] sent = store.smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(r.p("auth_code"))) {
            throw new ApiError(10004, "验证码错误或已过期");
        }
        String password = r.p("password", "");
        if (password.length() < 6) throw new ApiError(10005, "密码至少6位");
        User u = new User();
        u.uid = store.nextUid();
        u.username = mobile;
        u.mobile = mobile;
        u.password = password;
        u.nick_name = r.p("nick_name", "书友" + mobile.substring(7));
        u.avatar = "http://img.books.example/avatars/default.jpg";
        int gift = giftAmount();
        if (gift > 0) {
            Coupon c = new Coupon();
            c.id = 1;
            c.amount = gift;
            c.balance = gift;
            c.created_at = System.currentTimeMillis();
            c.valid_end_date = c.created_at + 7 * Store.DAY;
            c.description = "新人礼券";
            u.coupons.add(c);
        }
        store.users.add(u);
        store.smsCodes.remove(mobile);
        return loginAnswer(u);
    }

    private int giftAmount() {
        try {
            return store.client_config.getAsJsonObject("newuser_present").getAsJsonObject("login").get("amount").getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** PUT user/updatefirst: the old-user upgrade, seven days of monthly VIP, once per user. */
    Object oldUserGift(Req r) {
        User u = store.requireCaller(r.token());
        if (u.old_upgraded == 1) throw new ApiError(10030, "已经领取过老用户礼包");
        u.old_upgraded = 1;
        u.vip_end = Math.max(System.currentTimeMillis(), u.vip_end) + 7 * Store.DAY;
        return J.ok(J.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", u.avatar, "is_first", J.obj("status", 0),
                "vip_end", u.vip_end));
    }

    // ---- account ----

    /** GET user/{uid} (getAcountInfo and getUserInfo): profile, K-coin and coupon balance, monthly VIP. */
    Object account(Req r) {
        User u = store.user((int) r.id(1));
        if (u == null) throw new ApiError(10010, "用户不存在");
        int deposit = 0, payout = 0, couponDeposit = 0, couponBalance = store.couponBalance(u);
        boolean paid = false;
        for (Order o : u.orders) {
            if ("paid".equals(o.status) && o.type == 0) {
                deposit += (int) o.total_fee;
                paid = true;
            }
        }
        for (Consume c : u.consumes) payout += c.price - c.coupon;
        for (Coupon c : u.coupons) couponDeposit += c.amount;
        int couponPayout = 0;
        for (Coupon c : u.coupons) couponPayout += c.amount - c.balance;
        boolean active = store.vipActive(u);
        return J.ok(J.obj("uid", u.uid, "nick_name", u.nick_name, "avatar", u.avatar, "gender", u.gender,
                "email", u.email == null ? "" : u.email, "info", u.info == null ? "" : u.info, "img_id", 0, "avoirdupois", "",
                "status", 1, "first_pay", paid ? 0 : 1,
                "account", J.obj("balance", u.balance, "couponbalance", couponBalance, "deposit", deposit, "payout", payout,
                        "coupondeposit", couponDeposit, "couponpayout", couponPayout),
                "month_read", J.obj("status", u.vip_end == 0 ? 0 : 2, "expire", active ? 0 : 1, "end_time", u.vip_end,
                        "old_member", u.old_member)));
    }

    /** GET user/coupon/list: the caller's coupons (status "1" usable, "2" used, "3" expired), sum_kb = usable total. */
    Object coupons(Req r) {
        User u = store.requireCaller(r.token());
        List<Coupon> list = new ArrayList<>(u.coupons);
        list.sort(new Comparator<Coupon>() {
            public int compare(Coupon x, Coupon y) {
                int d = Store.couponStatus(x).compareTo(Store.couponStatus(y));
                return d != 0 ? d : Long.compare(y.valid_end_date, x.valid_end_date);
            }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Coupon c : list) {
            items.add(J.obj("id", c.id, "amount", c.amount, "balance", c.balance, "status", Store.couponStatus(c),
                    "valid_end_date", c.valid_end_date, "created_at", c.created_at, "description", c.description));
        }
        JsonObject o = J.paged(items, r.page("page"), Catalog.ITEMS_PER_PAGE);
        o.addProperty("sum_kb", store.couponBalance(u));
        return o;
    }

    // ---- shelf ----

    /** GET user/{uid}/shelf?recommend_info=1: the user's shelf (latest first) and books to recommend (not on it). */
    Object shelf(Req r) {
        User u = store.user((int) r.id(1));
        List<Shelf> entries = u == null ? new ArrayList<Shelf>() : sortedShelf(u);
        List<JsonElement> items = new ArrayList<>();
        for (Shelf s : entries) {
            Book b = store.bookIndex.get(s.book_id);
            if (b == null) continue;
            Chapter mark = store.chapterIndex.get(s.chapter_id), last = Catalog.lastChapter(b);
            items.add(J.obj("book_id", b.id, "book_name", b.name, "author_name", catalog.authorName(b), "cover", b.cover,
                    "intro", b.intro, "bookmark_chapter_id", mark == null ? 0 : mark.id,
                    "bookmark_chapter_name", mark == null ? "" : mark.name,
                    "last_update_chapter_id", last == null ? 0 : last.id, "last_update_chapter_name", last == null ? "" : last.name,
                    "last_update_chapter_date", last == null ? 0 : last.created_at,
                    "created_at", s.created_at, "updated_at", s.updated_at));
        }
        JsonObject o = J.paged(items, 1, Math.max(1, items.size()));
        if ("1".equals(r.p("recommend_info"))) {
            List<Book> rest = new ArrayList<>();
            for (Book b : store.books) {
                boolean on = false;
                for (Shelf s : entries) on |= s.book_id == b.id;
                if (!on) rest.add(b);
            }
            rest.sort(catalog.byValue(2));
            JsonArray rec = new JsonArray();
            for (Book b : rest.subList(0, Math.min(3, rest.size()))) {
                rec.add(J.obj("book_id", b.id, "book_name", b.name, "intro", b.intro, "cover", b.cover));
            }
            o.add("recommend_info", rec);
        }
        return o;
    }

    private static List<Shelf> sortedShelf(User u) {
        List<Shelf> list = new ArrayList<>(u.shelf);
        list.sort(new Comparator<Shelf>() {
            public int compare(Shelf x, Shelf y) { return Long.compare(y.updated_at, x.updated_at); }
        });
        return list;
    }

    /** POST user/shelf {access_token, book_id, chapter_id?}: puts the book on the shelf; with chapter_id it is also the bookmark. */
    Object addShelf(Req r) {
        User u = store.requireCaller(r.token());
        Book b = store.book(r.l("book_id", 0));
        long chapterId = r.l("chapter_id", 0);
        if (chapterId != 0) store.chapter(b.id, chapterId);
        long now = System.currentTimeMillis();
        Shelf entry = null;
        for (Shelf s : u.shelf) if (s.book_id == b.id) entry = s;
        if (entry == null) {
            entry = new Shelf();
            entry.book_id = b.id;
            entry.created_at = now;
            u.shelf.add(entry);
        }
        if (chapterId != 0) entry.chapter_id = chapterId;
        entry.updated_at = now;
        return J.ok(J.obj("book_id", b.id, "bookmark_chapter_id", entry.chapter_id, "shelf_num", u.shelf.size()));
    }

    /** DELETE user/shelf?access_token=&book_id=a,b: takes the books off the shelf; ids not on it are fine. */
    Object deleteShelf(Req r) {
        User u = store.requireCaller(r.token());
        int removed = 0;
        for (String id : r.p("book_id", "").split(",")) {
            if (!id.trim().matches("\\d+")) continue;
            long bookId = Long.parseLong(id.trim());
            for (int i = u.shelf.size() - 1; i >= 0; i--) {
                if (u.shelf.get(i).book_id == bookId) {
                    u.shelf.remove(i);
                    removed++;
                }
            }
        }
        return J.ok(J.obj("removed", removed, "shelf_num", u.shelf.size()));
    }

    // ---- daily sign-in: three days in a row give the VIP days of the client config's total_sign ----

    /** GET user/sign/in: data = [day1, day2, day3, vip granted today], today_sign. */
    Object signStatus(Req r) {
        User u = store.requireCaller(r.token());
        boolean today = u.sign_days.contains(Store.day(System.currentTimeMillis()));
        int day = cycleDay(u);
        JsonObject o = J.ok(signFlags(day, today));
        o.addProperty("today_sign", today ? 1 : 0);
        return o;
    }

    /** POST user/sign/in {access_token}: signs today (once a day). */
    Object sign(Req r) {
        User u = store.requireCaller(r.token());
        String today = Store.day(System.currentTimeMillis());
        if (u.sign_days.contains(today)) throw new ApiError(30001, "今天已经签到过了");
        u.sign_days.add(today);
        int day = cycleDay(u);
        int vipDays = 0;
        try {
            for (JsonElement e : store.client_config.getAsJsonObject("sign").getAsJsonArray("total_sign")) {
                JsonObject t = e.getAsJsonObject();
                if ("vip".equals(t.get("type").getAsString()) && t.get("days").getAsInt() == day) vipDays += t.get("amount").getAsInt();
            }
        } catch (RuntimeException e) {
            vipDays = 0; // no sign rewards configured
        }
        if (vipDays > 0) u.vip_end = Math.max(System.currentTimeMillis(), u.vip_end) + vipDays * Store.DAY;
        JsonObject o = J.ok(J.obj("days", day, "today_sign", 1, "vip", vipDays > 0 ? 1 : 0, "vip_days", vipDays,
                "vip_end", u.vip_end, "sign", signFlags(day, true)));
        o.addProperty("today_sign", 1);
        return o;
    }

    /** Where the caller stands in the current three-day run: 0..3. */
    private static int cycleDay(User u) {
        Calendar c = Calendar.getInstance();
        boolean today = u.sign_days.contains(Store.day(c.getTimeInMillis()));
        if (!today) c.add(Calendar.DAY_OF_MONTH, -1);
        int streak = 0;
        while (u.sign_days.contains(Store.day(c.getTimeInMillis()))) {
            streak++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        int day = streak == 0 ? 0 : (streak - 1) % 3 + 1;
        return !today && day == 3 ? 0 : day; // yesterday finished a run: today starts a new one
    }

    private static JsonArray signFlags(int day, boolean today) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < 3; i++) a.add(i < day ? 1 : 0);
        a.add(today && day == 3 ? 1 : 0);
        return a;
    }

    // ---- buying chapters ----

    /**
     * POST book/{id}/subscribe {access_token, chapter_ids: "a,b"}: buys each chapter with coupons
     * first, then K-coins. Already readable chapters go to is_subscribed_chapters, chapters the
     * caller cannot pay for to not_enough_kb_chapters (nothing is taken for them).
     */
    Object subscribe(Req r) {
        User u = store.requireCaller(r.token());
        Book b = store.book(r.id(1));
        JsonArray success = new JsonArray(), already = new JsonArray(), notEnough = new JsonArray();
        int known = 0;
        for (String id : r.p("chapter_ids", "").split(",")) {
            if (!id.trim().matches("\\d+")) continue;
            Chapter c = store.chapterIndex.get(Long.parseLong(id.trim()));
            if (c == null || c.book != b) continue;
            known++;
            JsonObject item = J.obj("id", c.id, "price", c.price);
            if (Store.readable(u, c)) {
                already.add(item);
            } else if (store.couponBalance(u) + u.balance < c.price) {
                notEnough.add(item);
            } else {
                pay(u, c);
                success.add(item);
            }
        }
        if (known == 0) throw new ApiError(20002, "章节不存在");
        return J.ok(J.obj("success_chapters", success, "is_subscribed_chapters", already, "not_enough_kb_chapters", notEnough,
                "balance", u.balance, "couponbalance", store.couponBalance(u)));
    }

    private void pay(User u, Chapter c) {
        int due = c.price, fromCoupons = 0;
        List<Coupon> usable = new ArrayList<>();
        for (Coupon k : u.coupons) if (Store.couponStatus(k).equals("1")) usable.add(k);
        usable.sort(new Comparator<Coupon>() {
            public int compare(Coupon x, Coupon y) { return Long.compare(x.valid_end_date, y.valid_end_date); }
        });
        for (Coupon k : usable) {
            int take = Math.min(due, k.balance);
            k.balance -= take;
            due -= take;
            fromCoupons += take;
        }
        u.balance -= due;
        u.bought.add(c.id);
        Consume rec = new Consume();
        rec.book_id = c.book.id;
        rec.chapter_id = c.id;
        rec.price = c.price;
        rec.coupon = fromCoupons;
        rec.kind = "chapter";
        rec.created_at = System.currentTimeMillis();
        u.consumes.add(rec);
    }

    // ---- orders (recorded, never paid: payment belongs to the payment stand-ins, which answer unpaid) ----

    /** POST user/order/create?access_token&platform&type&total_amount&book_id&count: records an unpaid order. */
    Object order(Req r) {
        User u = store.requireCaller(r.token());
        int platform = r.i("platform", 0), type = r.i("type", -1), count = r.i("count", 0);
        // a VIP order is priced here: its total_amount (the app sends "0.0") is not read
        long amount = type == 2 ? 0 : r.l("total_amount", 0), bookId = r.l("book_id", 0);
        if (platform != 1 && platform != 2) throw new ApiError(31001, "不支持的支付方式");
        String description;
        if (type == 0) {
            if (amount <= 0) throw new ApiError(31002, "充值金额不正确");
            description = String.format("充值%.2f元（%dK币）", amount / 100.0, amount);
        } else if (type == 1) {
            Book b = store.book(bookId);
            if (amount <= 0) throw new ApiError(31002, "打赏金额不正确");
            description = String.format("打赏《%s》%.2f元", b.name, amount / 100.0);
        } else if (type == 2) {
            Integer price = store.vip_prices.get(String.valueOf(count));
            if (price == null) throw new ApiError(31003, "包月时长不正确");
            if (u.old_member == 1 && store.vipActive(u)) {
                throw new ApiError(31723, "您当前开通了全站包月，暂时不能开通新包月特权，请在全站包月到期后再开通。到期时间："
                        + Store.time(u.vip_end));
            }
            amount = price;
            description = String.format("开通包月%d个月", count);
        } else {
            throw new ApiError(31004, "订单类型不正确");
        }
        Order o = new Order();
        o.id = String.format("%s%06d", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()),
                Store.RANDOM.nextInt(1000000));
        o.type = type;
        o.platform = platform;
        o.total_fee = amount;
        o.book_id = bookId;
        o.count = count;
        o.status = "unpaid";
        o.description = description;
        o.created_at = System.currentTimeMillis();
        u.orders.add(o);
        String nonce = Long.toHexString(Store.RANDOM.nextLong());
        long timestamp = o.created_at / 1000;
        // Neither value is a payment signature that a payment SDK would accept. The Alipay string
        // ends in a literal placeholder sign. The WeChat value is an MD5 of the order id, nonce
        // and timestamp, not WeChat Pay's key-based sign over the sorted fields. It is printed
        // through BigInteger in hex, so leading zero digits are dropped and it can be shorter than
        // 32 characters.
        String sign = platform == 1
                ? "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount="
                  + String.format("%.2f", amount / 100.0) + "&subject=" + description + "&sign=unsigned"
                : new java.math.BigInteger(1, BookServer.md5((o.id + nonce + timestamp).getBytes(java.nio.charset.StandardCharsets.UTF_8))).toString(16);
        return J.ok(J.obj("order_id", o.id, "out_trade_no", o.id, "total_fee", amount, "status", o.status,
                "description", description, "sign", sign, "appid", "wx-stand-in", "partnerid", "stand-in",
                "prepayid", o.id, "noncestr", nonce, "timestamp", String.valueOf(timestamp),
                "package", "Sign=WXPay", "packageX", "Sign=WXPay"));
    }

    /** GET user/order/pay (getVoucher): the coupon tiers a recharge gives (the client config's second_pay). */
    Object vouchers(Req r) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : store.client_config.getAsJsonObject("deposit").getAsJsonArray("second_pay")) {
                JsonObject t = e.getAsJsonObject();
                out.add(J.obj("amount", t.get("amount"), "min", t.get("min"), "max", t.get("max")));
            }
        } catch (RuntimeException e) {
            out = new JsonArray(); // no deposit tiers configured
        }
        return J.ok(out);
    }

    /** GET user/order/log?page&year: the caller's orders of that year (all years when none), newest first. */
    Object orderLog(Req r) {
        User u = store.requireCaller(r.token());
        int year = r.i("year", 0);
        List<Order> list = new ArrayList<>();
        for (Order o : u.orders) if (year <= 0 || yearOf(o.created_at) == year) list.add(o);
        list.sort(new Comparator<Order>() {
            public int compare(Order x, Order y) { return Long.compare(y.created_at, x.created_at); }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Order o : list) {
            String state = "paid".equals(o.status) ? "" : "（未支付）";
            items.add(J.obj("id", o.id, "order_id", o.id, "description", o.description + state, "price", o.total_fee,
                    "total_fee", o.total_fee, "type", o.type, "platform", o.platform, "status", o.status, "created_at", o.created_at));
        }
        return J.paged(items, r.page("page"), Catalog.ITEMS_PER_PAGE);
    }

    /** GET user/order/consume/log?page&year: what the caller spent K-coins and coupons on that year, newest first. */
    Object consumeLog(Req r) {
        User u = store.requireCaller(r.token());
        int year = r.i("year", 0);
        List<Consume> list = new ArrayList<>();
        for (Consume c : u.consumes) if (year <= 0 || yearOf(c.created_at) == year) list.add(c);
        list.sort(new Comparator<Consume>() {
            public int compare(Consume x, Consume y) { return Long.compare(y.created_at, x.created_at); }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Consume c : list) {
            Book b = store.bookIndex.get(c.book_id);
            Chapter ch = store.chapterIndex.get(c.chapter_id);
            String what = ch != null ? ch.name : "reward".equals(c.kind) ? "打赏" : "";
            items.add(J.obj("product_info", J.obj("book_id", c.book_id, "book_name", b == null ? "" : b.name,
                            "chapter_id", c.chapter_id, "chapter_name", what),
                    "price", c.price, "coupon", c.coupon, "kind", c.kind, "created_at", c.created_at));
        }
        return J.paged(items, r.page("page"), Catalog.ITEMS_PER_PAGE);
    }

    private static int yearOf(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR);
    }

    // ---- comments ----

    /** POST book/{id}/comment (form content, title, access_token): stores a comment by the caller. */
    Object postComment(Req r) {
        User u = store.requireCaller(r.token());
        Book b = store.book(r.id(1));
        String content = r.p("content", ""), title = r.p("title", "");
        if (content.isEmpty() && title.isEmpty()) throw new ApiError(20010, "评论内容不能为空");
        Comment c = new Comment();
        c.id = store.nextCommentId();
        c.book_id = b.id;
        c.uid = u.uid;
        c.title = title.isEmpty() ? (content.length() > 12 ? content.substring(0, 12) : content) : title;
        c.content = content.isEmpty() ? title : content;
        c.platform_id = 2;
        c.created_at = System.currentTimeMillis();
        store.comments.add(c);
        return J.ok(catalog.commentJson(c));
    }

    /** POST book/{id}/comment/{cid} (form content, access_token): stores a reply by the caller. */
    Object replyComment(Req r) {
        User u = store.requireCaller(r.token());
        Comment c = catalog.comment(r.id(1), r.id(2));
        String content = r.p("content", "");
        if (content.isEmpty()) throw new ApiError(20010, "回复内容不能为空");
        Reply rp = new Reply();
        rp.id = store.nextReplyId();
        rp.uid = u.uid;
        rp.content = content;
        rp.platform_id = 2;
        rp.created_at = System.currentTimeMillis();
        c.replies.add(rp);
        return J.ok(J.obj("id", rp.id, "comment_id", c.id, "floorId", c.replies.size(), "reply_count", c.replies.size()));
    }

    // ---- a reader's public pages (userId in the query) ----

    private User reader(Req r) {
        User u = store.user(r.i("userId", 0));
        if (u == null) throw new ApiError(10010, "用户不存在");
        return u;
    }

    /** GET user/reader/page?userId= (getReaderPageData): the reader's card and the first items of each list. */
    Object readerPage(Req r) {
        User u = reader(r);
        List<JsonElement> shelf = shelfItems(u), inter = interactionItems(u), replies = replyItems(u);
        int comments = 0;
        for (Comment c : store.comments) if (c.uid == u.uid) comments++;
        JsonObject o = J.ok(null);
        o.add("user", J.obj("uid", u.uid, "nickname", u.nick_name, "icon", u.avatar, "info", u.info == null ? "" : u.info,
                "vip", store.vipActive(u) ? 1 : 0));
        o.add("shelfList", J.arr(shelf.subList(0, Math.min(3, shelf.size()))));
        o.add("interList", J.arr(inter.subList(0, Math.min(3, inter.size()))));
        o.add("replyList", J.arr(replies.subList(0, Math.min(3, replies.size()))));
        o.addProperty("shelf_num", shelf.size());
        o.addProperty("comment_num", comments);
        o.addProperty("reply_num", replies.size());
        return o;
    }

    /** GET user/reader/shelf?userId= (getReaderBookshelf): shelfList of {bid, bookName, bookCover, author}. */
    Object readerShelf(Req r) {
        JsonObject o = J.ok(null);
        o.add("shelfList", J.arr(shelfItems(reader(r))));
        return o;
    }

    /** GET user/reader/interaction?userId= (getInteractionListData): interList, the reader's latest doings. */
    Object interactions(Req r) {
        List<JsonElement> items = interactionItems(reader(r));
        JsonObject o = J.ok(null);
        o.add("interList", J.arr(items.subList(0, Math.min(20, items.size()))));
        return o;
    }

    /** GET user/reader/comment?userId=&pagestamp= (getReaderBookCommentListData): commentList, the page's comments grouped by book as {total, lists}. */
    Object readerComments(Req r) {
        User u = reader(r);
        List<Comment> mine = new ArrayList<>();
        for (Comment c : store.comments) if (c.uid == u.uid) mine.add(c);
        mine.sort(new Comparator<Comment>() {
            public int compare(Comment x, Comment y) { return Long.compare(y.created_at, x.created_at); }
        });
        List<JsonElement> all = new ArrayList<>();
        for (Comment c : mine) all.add(catalog.commentJson(c));
        JsonObject o = J.paged(all, r.page("pagestamp"), Catalog.ITEMS_PER_PAGE);
        Map<Long, JsonArray> byBook = new LinkedHashMap<>();
        for (JsonElement e : o.remove("data").getAsJsonArray()) {
            long bid = e.getAsJsonObject().get("book_id").getAsLong();
            if (!byBook.containsKey(bid)) byBook.put(bid, new JsonArray());
            byBook.get(bid).add(e);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : byBook.entrySet()) {
            Book b = store.bookIndex.get(e.getKey());
            groups.add(J.obj("book_id", e.getKey(), "book_name", b == null ? "" : b.name, "total", e.getValue().size(),
                    "lists", e.getValue()));
        }
        o.add("commentList", groups);
        return o;
    }

    /** GET user/reader/reply?userId=&pagestamp= (getReaderReplyListData): replyList, the reader's replies, newest first. */
    Object readerReplies(Req r) {
        List<JsonElement> all = replyItems(reader(r));
        JsonObject o = J.paged(all, r.page("pagestamp"), Catalog.ITEMS_PER_PAGE);
        o.add("replyList", o.remove("data"));
        return o;
    }

    private List<JsonElement> shelfItems(User u) {
        List<JsonElement> items = new ArrayList<>();
        for (Shelf s : sortedShelf(u)) {
            Book b = store.bookIndex.get(s.book_id);
            if (b != null) {
                items.add(J.obj("bid", b.id, "bookName", b.name, "bookCover", b.cover, "author", catalog.authorName(b)));
            }
        }
        return items;
    }

    private List<JsonElement> replyItems(User u) {
        List<Object[]> found = new ArrayList<>(); // {reply, comment}
        for (Comment c : store.comments) for (Reply rp : c.replies) if (rp.uid == u.uid) found.add(new Object[]{rp, c});
        found.sort(new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) { return Long.compare(((Reply) y[0]).created_at, ((Reply) x[0]).created_at); }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Object[] f : found) {
            Reply rp = (Reply) f[0];
            Comment c = (Comment) f[1];
            Book b = store.bookIndex.get(c.book_id);
            items.add(J.obj("user", J.obj("uid", u.uid, "icon", u.avatar, "nickname", u.nick_name), "content", rp.content,
                    "source", b == null ? "" : "《" + b.name + "》", "contextContent", c.title + "：" + c.content,
                    "createtime", rp.created_at, "bid", c.book_id, "commentid", String.valueOf(c.id)));
        }
        return items;
    }

    private List<JsonElement> interactionItems(User u) {
        List<Object[]> events = new ArrayList<>(); // {time, bookId, message}
        for (Comment c : store.comments) {
            Book b = store.bookIndex.get(c.book_id);
            String name = b == null ? "" : b.name;
            if (c.uid == u.uid) events.add(new Object[]{c.created_at, c.book_id, "评论了《" + name + "》：" + c.title});
            for (Reply rp : c.replies) {
                if (rp.uid == u.uid) events.add(new Object[]{rp.created_at, c.book_id, "回复了《" + name + "》的书评：" + rp.content});
            }
        }
        for (Reward w : store.rewards) {
            Book b = store.bookIndex.get(w.book_id);
            if (w.uid == u.uid && b != null) {
                events.add(new Object[]{w.created_at, b.id, (w.kind == 2 ? "给《" + b.name + "》发了红包 " : "打赏了《" + b.name + "》 ") + w.amount + "K币"});
            }
        }
        for (Shelf s : u.shelf) {
            Book b = store.bookIndex.get(s.book_id);
            if (b != null) events.add(new Object[]{s.created_at, b.id, "把《" + b.name + "》加入了书架"});
        }
        events.sort(new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) { return Long.compare((Long) y[0], (Long) x[0]); }
        });
        List<JsonElement> items = new ArrayList<>();
        for (Object[] e : events) {
            Book b = store.bookIndex.get((Long) e[1]);
            items.add(J.obj("bid", e[1], "bookName", b == null ? "" : b.name, "pic", u.avatar, "message", e[2], "createTime", e[0]));
        }
        return items;
    }
}
