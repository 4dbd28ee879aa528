// The catalogue: home page, categories, goods with their SKUs, pictures and evaluations, search,
// stores with their distance, and what users like or collect.
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state is static and filled by register, so register must run before any route or helper here
 * reads it.
 */
public class Catalog {

    /**
     * Page size for slice and next, where num is the offset the app already has.
     */
    static final int PAGE = 20;
    /**
     * One day in milliseconds (86,400,000); seeded day counts are multiplied by it.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /** Kind of State.marks holding the goods a user likes (collection_type "1", or "" from the category grid). */
    static final String LIKED = "goods";
    /** Where UrlRouter opens a goods detail from a link. */
    static final String GOODS_LINK = "https://api.shop.example/api/goodlist/";
    static State state;
    /**
     * Seeded review times and pre-sale ends are counted from this, so they move with every
     * restart.
     */
    static final long started = System.currentTimeMillis();
    /**
     * Insertion order is the seed order, which sorted keeps for unknown types and like_data
     * follows.
     */
    static final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Every SKU by its id, with "goods" (its goods id) added. */
    static final Map<String, JsonObject> skus = new HashMap<>();
    /** Units of each SKU left to sell. */
    static final Map<String, Integer> stock = new HashMap<>();
    /** Evaluations, newest first: the seeded ones and those users publish (Orders). */
    static final List<Map<String, Object>> reviews = new ArrayList<>();

    /**
     * Appends the seeded reviews to the static list on each call, so it is meant to run once per
     * process.
     */
    static void register(Map<String, ShopServer.Api> routes, State state) {
        Catalog.state = state;
        for (JsonElement e : state.data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(str(g, "id"), g);
            for (JsonElement s : g.getAsJsonArray("skus")) {
                // Stamps the goods id into each SKU so a SKU found by its id alone leads back to
                // its goods.
                s.getAsJsonObject().addProperty("goods", str(g, "id"));
                skus.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
                // Stock is copied out of the seed once; from here on only this map counts, and
                // stock(g) unboxes its entries.
                stock.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject().get("stock").getAsInt());
            }
        }
        for (JsonElement e : state.data.getAsJsonArray("reviews")) {
            JsonObject v = e.getAsJsonObject();
            // Days back from started, e.g. "days" 3 gives a time three days before the server came
            // up.
            long time = started - v.get("days").getAsLong() * DAY;
            // The user image stays a relative "/img/…" path here; reviews() makes it absolute per
            // request. The "sku" must name a seeded SKU, since review() reads its attrs.
            reviews.add(review(str(v, "goods"), skus.get(str(v, "sku")), "/img/user-" + str(v, "nickname").hashCode() + ".png",
                    str(v, "nickname"), v.get("stars").getAsInt(), str(v, "content"), new ArrayList<>(), time));
        }
        // Negated time puts the newest evaluation first.
        reviews.sort(Comparator.comparing(m -> -(Long) m.get("time")));

        routes.put("/v2/home/get-home-data", r -> {
            JsonObject home = state.data.getAsJsonObject("home"), active = home.getAsJsonObject("active");
            List<Map<String, Object>> banners = new ArrayList<>(), activities = new ArrayList<>();
            for (JsonElement e : state.data.getAsJsonArray("banners")) {
                banners.add(map("image_url", pic(r, str(e.getAsJsonObject(), "image")), "url", link(r, str(e.getAsJsonObject(), "url"))));
            }
            for (JsonElement e : state.data.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                List<List<Map<String, Object>>> pages = new ArrayList<>();
                // the first page is the activity's picture, the others a grid of its goods ending in "more"
                Map<String, Object> cover = homeItem(r, null);
                cover.put("image_url", pic(r, str(a, "image")));
                cover.put("url", "https://api.shop.example/activity/home");
                cover.put("is_more", "0");
                pages.add(List.of(cover));
                List<Map<String, Object>> cells = new ArrayList<>();
                for (JsonElement id : a.getAsJsonArray("goods")) {
                    cells.add(homeItem(r, goods.get(id.getAsString())));
                }
                // The "more" cell always ends the grid, even for an activity with no goods.
                cells.add(homeItem(r, null));
                // Six cells per page, e.g. 8 goods plus "more" give pages of 6 and 3 after the
                // cover.
                for (int i = 0; i < cells.size(); i += 6) {
                    pages.add(cells.subList(i, Math.min(cells.size(), i + 6)));
                }
                activities.add(map("activity_id", str(a, "id"), "activity_name", str(a, "name"), "sub_title", str(a, "sub_title"), "sub_data", pages));
            }
            return map("book_search", str(home, "book_search"), "banner_data", banners, "activity_data", activities,
                    "active", map("open", str(active, "open"), "img", pic(r, str(active, "img")), "url", link(r, str(active, "url"))));
        });
        // "guess you like": the goods most liked first, those of the user's liked categories before the others
        routes.put("/v2/home/get-new-liek-goods", r -> {
            // Callers without a user get no liked set, so the order falls to like counts alone.
            Set<String> liked = r.userOrNull() == null ? Set.of() : state.marks(LIKED, r.userOrNull());
            List<String> likedCategories = new ArrayList<>();
            for (String id : liked) {
                if (goods.containsKey(id)) {
                    likedCategories.add(str(goods.get(id), "category"));
                }
            }
            List<JsonObject> list = new ArrayList<>(goods.values());
            // false sorts before true, so goods of a liked category come first, then most likes;
            // the stable sort keeps seed order on ties.
            list.sort(Comparator.comparing((JsonObject g) -> !likedCategories.contains(str(g, "category"))).thenComparing(g -> -likes(g)));
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject g : list) {
                items.add(homeItem(r, g));
            }
            return map("data", slice(items, r.p("num")), "next", next(items, r.p("num")));
        });
        routes.put("/v2/home/get-active-list", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonElement e : state.data.getAsJsonArray("activities")) {
                if (str(e.getAsJsonObject(), "id").equals(r.p("active_id"))) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("goods")) {
                        items.add(homeItem(r, goods.get(id.getAsString())));
                    }
                }
            }
            // An empty active_id lists every goods, newest first; an id that matches no activity
            // gives an empty list.
            if (r.p("active_id").isEmpty()) {
                for (JsonObject g : sorted(new ArrayList<>(goods.values()), "3")) {
                    items.add(homeItem(r, g));
                }
            }
            return map("msg", "", "data", slice(items, r.p("num")), "next", next(items, r.p("num")));
        });
        routes.put("/category/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // Id "0" is the all-categories tab; get-product treats "0" and "" alike.
            list.add(map("id", "0", "name", "全部", "attr", List.of()));
            for (JsonElement e : state.data.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                List<Map<String, Object>> values = new ArrayList<>();
                // Value id "" means any material, matching get-product's empty test.
                values.add(map("id", "", "name", "全部"));
                for (JsonElement v : c.getAsJsonArray("values")) {
                    values.add(map("id", v.getAsString(), "name", material(v.getAsString())));
                }
                list.add(map("id", str(c, "id"), "name", str(c, "name"), "attr", List.of(map("id", str(c, "attr"), "attrvalue", values))));
            }
            return map("msg", "", "data", map("category_id", list));
        });
        routes.put("/category/get-product", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                // An empty parameter drops that filter; any non-empty stock_number keeps only
                // goods with stock left.
                if ((r.p("category_id").isEmpty() || r.p("category_id").equals("0") || r.p("category_id").equals(str(g, "category")))
                        && (r.p("category_attr_value_id").isEmpty() || r.p("category_attr_value_id").equals(str(g, "material")))
                        && (r.p("stock_number").isEmpty() || stock(g) > 0)) {
                    list.add(g);
                }
            }
            List<Map<String, Object>> items = gridItems(r, sorted(list, r.p("type")));
            return map("msg", "", "data", map("list", slice(items, r.p("num"))), "next", next(items, r.p("num")));
        });
        routes.put("/api/search", r -> {
            // An empty key matches every goods, since contains("") is always true.
            String key = r.p("key").trim().toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                // Search covers the display names of category and material, not their ids.
                String text = (str(g, "name") + " " + str(g, "brand") + " " + category(g) + " " + material(str(g, "material"))).toLowerCase();
                // is_rent "0" (the list mode) leaves out what can't be had now
                if (text.contains(key) && (!r.p("is_rent").equals("0") || stock(g) > 0)) {
                    list.add(g);
                }
            }
            List<Map<String, Object>> items = gridItems(r, sorted(list, r.p("type")));
            return map("msg", "", "data", map("next", next(items, r.p("num")), "goods", slice(items, r.p("num"))));
        });
        routes.put("/api/goods-detail", r -> {
            // good and store answer ApiError "1" for unknown ids, so the detail is never built
            // half.
            JsonObject g = good(r.p("id"));
            JsonObject store = store(str(g, "store"));
            State.User user = r.userOrNull();
            List<String> images = new ArrayList<>(), details = new ArrayList<>();
            for (int i = 1; i <= g.get("pictures").getAsInt(); i++) {
                images.add(sized(pic(r, "goods-" + str(g, "id") + "-" + i + ".png")));
            }
            for (int i = 1; i <= g.get("details").getAsInt(); i++) {
                details.add(sized(pic(r, "goods-" + str(g, "id") + "-detail-" + i + ".png")));
            }
            List<Map<String, Object>> info = new ArrayList<>(), skuList = new ArrayList<>(), likeData = new ArrayList<>(), evaluations = new ArrayList<>();
            for (JsonElement e : g.getAsJsonArray("info")) {
                info.add(map("key", e.getAsJsonArray().get(0).getAsString(), "value", e.getAsJsonArray().get(1).getAsString()));
            }
            for (JsonElement e : g.getAsJsonArray("skus")) {
                JsonObject s = e.getAsJsonObject();
                List<Map<String, Object>> attributes = new ArrayList<>();
                for (Map.Entry<String, JsonElement> a : s.getAsJsonObject("attrs").entrySet()) {
                    attributes.add(map("key", a.getKey(), "value", a.getValue().getAsString()));
                }
                // tail_money is price minus deposit, e.g. 199.00 with 50.00 deposit gives
                // "149.00"; other goods have deposit "0.00", so tail equals price.
                skuList.add(map("sku_id", str(s, "id"), "is_book", str(g, "is_book"), "base_price", str(s, "price"),
                        "book_money", bookMoney(g), "tail_money", yuan(cents(str(s, "price")) - cents(bookMoney(g))),
                        "stock_number", String.valueOf(stock.get(str(s, "id"))), "abbreviations_image", sized(image(r, g)),
                        "shop_num", "1", "attributes", attributes));
            }
            for (JsonObject other : goods.values()) {
                // Up to six other goods of the same category, in seed order; != compares identity,
                // which holds because all come from one map.
                if (other != g && str(other, "category").equals(str(g, "category")) && likeData.size() < 6) {
                    likeData.add(map("goods_id", str(other, "id"), "goods_name", str(other, "name"), "goods_image", image(r, other),
                            "base_price", price(other), "stock_number", String.valueOf(stock(other)), "is_book", str(other, "is_book")));
                }
            }
            List<Map<String, Object>> all = reviews(r, str(g, "id"));
            // The first two of the goods' evaluations, which are the newest.
            for (Map<String, Object> v : all.subList(0, Math.min(2, all.size()))) {
                evaluations.add(map("user_image", v.get("user_image"), "nickname", v.get("nickname"), "content", v.get("content"), "stars_num", v.get("stars_num")));
            }
            int cart = 0;
            if (user != null) {
                // The cart badge counts units, not lines.
                for (Orders.CartLine line : Orders.cart(user)) {
                    cart += line.number;
                }
            }
            // The && order matters: bookEnd reads the "book" object, which only pre-sale goods are
            // relied on to carry.
            boolean open = booking(g) && System.currentTimeMillis() < bookEnd(g) && stock(g) > 0;
            return map("data", map("goods_id", str(g, "id"), "name", str(g, "name"), "is_book", str(g, "is_book"), "is_line", str(store, "is_line"),
                    "isbook_state", open ? "1" : "0", "base_price", price(g), "book_money", bookMoney(g),
                    "tail_money", yuan(cents(price(g)) - cents(bookMoney(g))), "book_end_time", booking(g) ? time(bookEnd(g)) : "",
                    "stock_number", String.valueOf(stock(g)), "video_url", "", "is_collection", liked(user, str(g, "id")) ? "1" : "0",
                    "like_count", likes(g), "evaluate_count", String.valueOf(all.size()), "car_numbers", String.valueOf(cart),
                    "category_name", category(g), "shop_id", str(store, "id"), "shop_name", str(store, "name"),
                    "shop_logo", pic(r, "store-" + str(store, "id") + "-logo.png"), "address", str(store, "address"),
                    "share_title", str(g, "name"), "share_subtitle", str(g, "brand") + " ¥" + price(g), "share_url", GOODS_LINK + str(g, "id"),
                    "images", images, "detail_images", details, "commodity_info", info, "evaluate_data", evaluations,
                    "like_data", likeData, "skus", skuList));
        });
        routes.put("/shop/index", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : state.data.getAsJsonArray("stores")) {
                JsonObject s = e.getAsJsonObject();
                // Only stores with is_line "1" are listed.
                if (str(s, "is_line").equals("1")) {
                    List<String> photos = new ArrayList<>();
                    for (int i = 1; i <= s.get("photos").getAsInt(); i++) {
                        photos.add(pic(r, "store-" + str(s, "id") + "-photo-" + i + ".png"));
                    }
                    // logo carries every photo URL, joined with commas.
                    list.add(map("id", str(s, "id"), "name", str(s, "name"), "logo", String.join(",", photos),
                            "logosmall", pic(r, "store-" + str(s, "id") + "-logo.png"), "address", str(s, "address"),
                            "distance", distance(r, s), "lat", str(s, "lat"), "lng", str(s, "lng")));
                }
            }
            // Nearest first; without lat/lng every distance is "0" and the stable sort keeps seed
            // order.
            list.sort(Comparator.comparing(m -> Long.parseLong((String) m.get("distance"))));
            return map("data", map("list", slice(list, r.p("pagenum"))), "next", next(list, r.p("pagenum")));
        });
        routes.put("/shop/info", r -> {
            JsonObject s = store(r.p("id"));
            List<Map<String, Object>> products = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                if (str(g, "store").equals(str(s, "id"))) {
                    products.add(map("id", str(g, "id"), "images", List.of(sized(image(r, g))), "name", str(g, "name"),
                            "base_price", price(g), "like_num", String.valueOf(likes(g)), "collection", liked(r.userOrNull(), str(g, "id")) ? "1" : "0",
                            "stock_number", String.valueOf(stock(g)), "is_book", str(g, "is_book")));
                }
            }
            return map("msg", "", "data", map("shopinfo", map("name", str(s, "name"), "address", str(s, "address"), "distance", distance(r, s),
                    "shopbanner", pic(r, "store-" + str(s, "id") + "-photo-1.png"), "lat", str(s, "lat"), "lng", str(s, "lng")),
                    "productinfo", slice(products, r.p("num"))));
        });
        routes.put("/mylike/get-like-list", r -> {
            // Walked from the last entry back, so later entries of the set come first.
            List<String> ids = new ArrayList<>(state.marks(LIKED, r.user()));
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject g = goods.get(ids.get(i));
                // Ids whose goods are no longer in the catalogue are skipped.
                if (g != null) {
                    items.add(map("goods_id", str(g, "id"), "images", List.of(sized(image(r, g))), "name", str(g, "name"), "base_price", price(g),
                            "like_num", String.valueOf(likes(g)), "stock_number", String.valueOf(stock(g)), "is_book", str(g, "is_book")));
                }
            }
            return map("msg", "", "data", slice(items, r.p("num")), "next", next(items, r.p("num")));
        });
        // collection_type "2" collects a community post, any other value likes goods; type "1" adds, "2" removes
        routes.put("/friends/friend-collection", r -> {
            State.User user = r.user();
            boolean post = r.p("collection_type").equals("2");
            String id = r.need("object_id", post ? "动态" : "商品");
            if (!post) {
                // Only goods are checked to exist; a post id is taken as given.
                good(id);
            }
            Set<String> marks = state.marks(post ? Community.COLLECTED : LIKED, user);
            boolean add = !r.p("type").equals("2");
            // Adding what is already there, or removing what is not, answers code "2" and changes
            // nothing.
            if (add == marks.contains(id)) {
                return map("code", "2", "msg", add ? (post ? "已经收藏过了" : "已经喜欢过了") : (post ? "已取消收藏" : "已取消喜欢"));
            }
            if (add) {
                marks.add(id);
            } else {
                marks.remove(id);
            }
            return map("msg", add ? (post ? "收藏成功" : "已喜欢") : (post ? "已取消收藏" : "已取消喜欢"));
        });
    }

    /** A goods item as ProtocolHome.Good / ProtocolHomeList.Data / ProtocolActive.Data; null gives the grid's "more" cell. */
    private static Map<String, Object> homeItem(ShopServer.Request r, JsonObject g) {
        if (g == null) {
            // The "more" cell: empty ids and URL, no stock, is_more "1".
            return map("goods_id", "", "goods_name", "", "brand", "", "image_url", "", "base_price", "", "stock_number", "0", "is_book", "0", "is_more", "1", "url", "");
        }
        return map("goods_id", str(g, "id"), "goods_name", str(g, "name"), "brand", str(g, "brand"), "image_url", image(r, g),
                "base_price", price(g), "stock_number", String.valueOf(stock(g)), "is_book", str(g, "is_book"), "is_more", "0",
                "url", GOODS_LINK + str(g, "id"));
    }

    /** Goods as the search and category grids show them (ProtocolSearchResult.Data.Goods). */
    private static List<Map<String, Object>> gridItems(ShopServer.Request r, List<JsonObject> list) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject g : list) {
            // Width and height are fixed at "240", the size of the /img/ pictures.
            items.add(map("id", str(g, "id"), "name", str(g, "name"), "image", image(r, g), "width", "240", "height", "240",
                    "price", price(g), "like_num", String.valueOf(likes(g)), "collection", liked(r.userOrNull(), str(g, "id")) ? "1" : "0",
                    "stock_number", String.valueOf(stock(g)), "is_book", str(g, "is_book")));
        }
        return items;
    }

    /** type: "1" price low to high, "2" high to low, "3" newest, "4" most liked, else as listed. */
    private static List<JsonObject> sorted(List<JsonObject> list, String type) {
        // Sorts the given list in place and returns it; every case is stable on ties.
        Comparator<JsonObject> by = switch (type) {
            case "1" -> Comparator.comparing(g -> cents(price(g)));
            case "2" -> Comparator.comparing(g -> -cents(price(g)));
            // Compares "created" as text, so the seed must write it in one fixed-width,
            // most-significant-first format.
            case "3" -> Comparator.comparing((JsonObject g) -> str(g, "created")).reversed();
            case "4" -> Comparator.comparing(g -> -likes(g));
            default -> null;
        };
        // An unknown type leaves the list as it came, for goods.values() the seed order.
        if (by != null) {
            list.sort(by);
        }
        return list;
    }

    /** The evaluations of one goods, newest first, as ProtocolEvaluateList.Data. */
    static List<Map<String, Object>> reviews(ShopServer.Request r, String goodsId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : reviews) {
            if (v.get("goods").equals(goodsId)) {
                // A copy, so the per-request absolute URL is never written into the shared entry.
                Map<String, Object> item = new LinkedHashMap<>(v);
                item.put("user_image", ((String) v.get("user_image")).startsWith("/") ? r.url((String) v.get("user_image")) : v.get("user_image"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * notes is the date part of time() (its first 10 characters), two spaces, then the SKU's
     * attributes.
     */
    static Map<String, Object> review(String goodsId, JsonObject sku, String userImage, String nickname, int stars, String content, List<String> images, long time) {
        return map("goods", goodsId, "time", time, "user_image", userImage, "nickname", nickname,
                "notes", time(time).substring(0, 10) + "  " + skuText(sku), "stars_num", String.valueOf(stars), "content", content, "images", images);
    }

    static JsonObject good(String id) throws ShopServer.ApiError {
        JsonObject g = goods.get(id);
        if (g == null) {
            throw new ShopServer.ApiError("1", "商品不存在");
        }
        return g;
    }

    static JsonObject sku(String id) throws ShopServer.ApiError {
        JsonObject s = skus.get(id);
        if (s == null) {
            throw new ShopServer.ApiError("1", "商品规格不存在");
        }
        return s;
    }

    static JsonObject store(String id) throws ShopServer.ApiError {
        for (JsonElement e : state.data.getAsJsonArray("stores")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.ApiError("1", "店铺不存在");
    }

    /**
     * A missing key gives ""; a key holding null, an object or an array makes getAsString throw.
     */
    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static String category(JsonObject g) {
        for (JsonElement e : state.data.getAsJsonArray("categories")) {
            if (str(e.getAsJsonObject(), "id").equals(str(g, "category"))) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        // A goods whose category id is not seeded gets an empty name.
        return "";
    }

    static String material(String id) {
        return str(state.data.getAsJsonObject("materials"), id);
    }

    /** The lowest SKU price, in yuan. */
    static String price(JsonObject g) {
        // Starts at Long.MAX_VALUE, so every goods needs at least one SKU; e.g. SKUs at 12.50 and
        // 9.90 give "9.90".
        long min = Long.MAX_VALUE;
        for (JsonElement s : g.getAsJsonArray("skus")) {
            min = Math.min(min, cents(str(s.getAsJsonObject(), "price")));
        }
        return yuan(min);
    }

    static int stock(JsonObject g) {
        int sum = 0;
        for (JsonElement s : g.getAsJsonArray("skus")) {
            // Unboxing throws for a SKU id that register never put into stock.
            sum += stock.get(str(s.getAsJsonObject(), "id"));
        }
        return sum;
    }

    static boolean booking(JsonObject g) {
        return str(g, "is_book").equals("1");
    }

    /** A pre-sale's deposit in yuan ("0.00" for other goods). */
    static String bookMoney(JsonObject g) {
        return booking(g) ? str(g.getAsJsonObject("book"), "deposit") : "0.00";
    }

    /** When a pre-sale stops taking deposits: its end_days after the server started. */
    static long bookEnd(JsonObject g) {
        // Reads the "book" object, so call it only for pre-sale goods; e.g. end_days 7 ends a week
        // after started.
        return started + g.getAsJsonObject("book").get("end_days").getAsLong() * DAY;
    }

    /** The seeded likes plus every user's. */
    static int likes(JsonObject g) {
        int n = g.get("like_base").getAsInt();
        // Counts each "goods:<user>" entry holding the id, so a user adds at most one like.
        for (Map.Entry<String, Set<String>> e : state.marks.entrySet()) {
            if (e.getKey().startsWith(LIKED + ":") && e.getValue().contains(str(g, "id"))) {
                n++;
            }
        }
        return n;
    }

    static boolean liked(State.User user, String id) {
        return user != null && state.marks(LIKED, user).contains(id);
    }

    /** A SKU's attributes as one line, e.g. "颜色:玫瑰金 尺寸:12号". */
    static String skuText(JsonObject sku) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, JsonElement> a : sku.getAsJsonObject("attrs").entrySet()) {
            parts.add(a.getKey() + ":" + a.getValue().getAsString());
        }
        return String.join(" ", parts);
    }

    /** A goods' first picture. */
    static String image(ShopServer.Request r, JsonObject g) {
        return pic(r, "goods-" + str(g, "id") + "-1.png");
    }

    static String pic(ShopServer.Request r, String name) {
        return r.url("/img/" + name);
    }

    /** A picture with its size, as the screens that lay it out read it (the /img/ pictures are 240 square). */
    static String sized(String url) {
        return url + "@240@240";
    }

    /** A seeded link: a path on this server, or an address UrlRouter opens in the app. */
    private static String link(ShopServer.Request r, String url) {
        return url.startsWith("/") ? r.url(url) : url;
    }

    /** Metres from the lat/lng the app sent ("0" without them). */
    private static String distance(ShopServer.Request r, JsonObject s) {
        try {
            // Missing or non-numeric coordinates, "" included, make parseDouble throw and give
            // "0".
            double la1 = Math.toRadians(Double.parseDouble(r.p("lat"))), lo1 = Math.toRadians(Double.parseDouble(r.p("lng")));
            double la2 = Math.toRadians(Double.parseDouble(str(s, "lat"))), lo2 = Math.toRadians(Double.parseDouble(str(s, "lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            // Haversine distance on a 6,371,000 m sphere; e.g. 0.01° of latitude apart gives
            // "1112".
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** One page of a list from the offset num (the count the app already has). */
    static <T> List<T> slice(List<T> all, String num) {
        // A num that is not all digits counts as 0; an offset past the end gives an empty page.
        // The copy keeps the page from being a view of the list.
        int from = Math.min(all.size(), num.matches("\\d+") ? Integer.parseInt(num) : 0);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** "1" when there is more after the page from num, "0" when not. */
    static String next(List<?> all, String num) {
        // E.g. 45 items: num "20" gives "1" (40 < 45), num "40" gives "0" (60 ≥ 45).
        return (num.matches("\\d+") ? Integer.parseInt(num) : 0) + PAGE < all.size() ? "1" : "0";
    }

    static long cents(String yuan) {
        // Rounded to the nearest cent, since "19.99" × 100 is 1998.999…; it gives 1999.
        return Math.round(Double.parseDouble(yuan) * 100);
    }

    static String yuan(long cents) {
        // E.g. 1999 gives "19.99" and 5 gives "0.05".
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static String time(long millis) {
        // Formatted in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even positions and must be Strings; the LinkedHashMap keeps fields in the
        // order given.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
