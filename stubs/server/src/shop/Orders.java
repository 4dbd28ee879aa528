// The cart, ordering and paying, pre-sale bookings, order lists and details with the user's actions,
// logistics, refunds and rental returns, evaluations and invoices. The shop's side moves on by time:
// an order ships SHIP_TIME after payment, an after-sale is handled STEP after the user's last step.
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shop.Catalog.cents;
import static shop.Catalog.map;
import static shop.Catalog.str;
import static shop.Catalog.time;
import static shop.Catalog.yuan;

public class Orders {

    static final long MIN = 60000L, DAY = 24 * 60 * MIN;
    static final long PAY_TIME = 30 * MIN, SHIP_TIME = 15000, STEP = 15000, AUTO_RECEIVE = 7 * DAY, AFTER_SALE = 7 * DAY, TAIL_TIME = 3 * DAY;
    /** The pages the app opens in its WebView with ?token=&orderid= (GET). */
    static final Set<String> PAGES = Set.of("/refound/detail", "/back/get-return-result");
    static State state;

    static class CartLine {
        String id, sku;
        int number;
    }

    /** One shop's part of what was bought at once (those share a group id, which pays them together). */
    static class Order {
        String id, group, state, payType = "";
        State.User user;
        JsonObject store;
        Map<String, Object> express;
        List<Item> items = new ArrayList<>();
        long freight, member, wallet, created = System.currentTimeMillis(), depositPaid, paid, shipped, received, tailOpen;
        boolean openMember, evaluated, deleted;
    }

    /** One SKU line of an order (the app's zizi order); money in cents per unit. */
    static class Item {
        String id;
        Order order;
        JsonObject goods, sku;
        int number;
        long price, deposit;
        boolean rental, invoiced;
        After after;
    }

    /** An after-sale of an item: type "1" refund only, "2" goods and money back, "3" a rental return. */
    static class After {
        String type, state, content = "", img = "", logistics = "";
        long created = System.currentTimeMillis(), changed = created;
    }

    static final Map<String, List<CartLine>> carts = new HashMap<>();
    /** Every order, oldest first. */
    static final List<Order> orders = new ArrayList<>();
    /** The address each user last ordered to, offered again on the next order. */
    static final Map<String, String> lastAddress = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> invoices = new HashMap<>();

    static void register(Map<String, ShopServer.Api> routes, State state) {
        Orders.state = state;
        // the shop's side moves on even while the user looks elsewhere (e.g. a refund reaching the wallet)
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }).scheduleAtFixedRate(() -> {
            synchronized (state) {
                for (Order o : orders) {
                    try {
                        advance(o);
                    } catch (ShopServer.ApiError e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5, 5, java.util.concurrent.TimeUnit.SECONDS);

        routes.put("/v1/cart/get-cart-list", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            List<Map<String, Object>> invalid = new ArrayList<>();
            List<CartLine> lines = cart(r.user());
            for (int i = lines.size() - 1; i >= 0; i--) {
                CartLine line = lines.get(i);
                JsonObject sku = Catalog.skus.get(line.sku), g = Catalog.goods.get(str(sku, "goods")), store = Catalog.store(str(g, "store"));
                int stock = Catalog.stock.get(line.sku);
                Map<String, Object> item = map("son_cart_id", line.id, "goods_id", str(g, "id"), "name", str(g, "name"), "content", Catalog.skuText(sku),
                        "image", Catalog.image(r, g), "state", stock > 0 ? 0 : 1, "price", cents(str(sku, "price")), "number", line.number, "stock_number", stock);
                if (stock == 0) {
                    invalid.add(item);
                    continue;
                }
                groups.computeIfAbsent(str(store, "id"), k -> map("shop_id", k, "shop_name", str(store, "name"), "shop_logo", Catalog.pic(r, "store-" + k + "-logo.png"),
                        "state", "0", "is_line", str(store, "is_line"), "baby_data", new ArrayList<Map<String, Object>>()));
                ((List<Map<String, Object>>) groups.get(str(store, "id")).get("baby_data")).add(item);
            }
            List<Map<String, Object>> data = new ArrayList<>(groups.values());
            // what can't be bought now comes last, as one group the app clears as a whole
            if (!invalid.isEmpty()) {
                data.add(map("shop_id", "", "shop_name", "失效商品", "shop_logo", "", "state", "1", "is_line", "0", "baby_data", invalid));
            }
            return map("data", data, "next", "0");
        });
        routes.put("/v1/shop-cart/add-cart", r -> {
            State.User user = r.user();
            JsonObject sku = Catalog.sku(r.p("product_id"));
            if (!str(sku, "goods").equals(r.p("goods_id"))) {
                throw new ShopServer.ApiError("1", "商品规格不存在");
            }
            if (Catalog.booking(Catalog.goods.get(str(sku, "goods")))) {
                throw new ShopServer.ApiError("1", "预售商品请直接预定");
            }
            CartLine line = null;
            for (CartLine l : cart(user)) {
                if (l.sku.equals(str(sku, "id"))) {
                    line = l;
                }
            }
            int number = count(r.p("buy_number")) + (line == null ? 0 : line.number);
            if (number > Catalog.stock.get(str(sku, "id"))) {
                throw new ShopServer.ApiError("1", "库存不足");
            }
            if (line == null) {
                line = new CartLine();
                line.id = state.nextId("C");
                line.sku = str(sku, "id");
                cart(user).add(line);
            }
            line.number = number;
            int total = 0;
            for (CartLine l : cart(user)) {
                total += l.number;
            }
            return map("msg", "已加入购物车", "cat_count", String.valueOf(total));
        });
        routes.put("/v1/cart/delete-sonid", r -> {
            List<String> ids = List.of(r.need("sonid", "商品").split("-"));
            cart(r.user()).removeIf(l -> ids.contains(l.id));
            return map("msg", "删除成功");
        });
        routes.put("/v1/cart/set-buy-number", r -> {
            CartLine line = cartLine(r.user(), r.p("object_id"));
            int number = count(r.p("buy_number")), stock = Catalog.stock.get(line.sku);
            if (number > stock) {
                line.number = Math.max(1, stock);
                return map("code", "2", "msg", "库存只剩" + stock + "件", "stock_number", String.valueOf(stock));
            }
            line.number = number;
            return map("msg", "", "stock_number", String.valueOf(stock));
        });

        routes.put("/v1/place-order/confirm-order-details", r -> confirm(r, lines(r, r.p("type"), r.p("object_id"), r.p("buy_number")), false));
        routes.put("/v2/book/get-book-order-data", r -> confirm(r, lines(r, "2", r.p("product_id"), r.p("buy_number")), true));
        routes.put("/v1/place-order/commit-order", r -> commit(r, r.p("type"), r.p("object_id"), false));
        routes.put("/v2/book/book-commit-order", r -> commit(r, "2", r.p("product_id"), true));
        routes.put("/v2/book/check-book", r -> {
            JsonObject sku = Catalog.sku(r.p("product_id")), g = Catalog.goods.get(str(sku, "goods"));
            if (!Catalog.booking(g) || System.currentTimeMillis() >= Catalog.bookEnd(g)) {
                throw new ShopServer.ApiError("1", "预定已结束");
            }
            if (Catalog.stock.get(str(sku, "id")) <= 0) {
                throw new ShopServer.ApiError("1", "该规格已订完");
            }
            return map("msg", "可以预定");
        });

        routes.put("/v2/get-pay-info/get-pay-info-data", r -> {
            State.User user = r.user();
            if (r.p("type").equals("2")) {
                // a membership order (Wallet): its screen shows whole yuan
                Wallet.Order order = Wallet.ownOrder(user, r.p("orderid"));
                return map("char_time", Wallet.payableSeconds(order), "wallet_money", (long) user.balance, "amount", order.money / 100, "tail_time", "");
            }
            List<Order> list = due(user, r.p("orderid"));
            Order first = list.get(0);
            long deadline = first.state.equals("16") ? first.tailOpen + TAIL_TIME : first.created + PAY_TIME;
            if (first.state.equals("16") && System.currentTimeMillis() < first.tailOpen) {
                throw new ShopServer.ApiError("1", "尾款支付将于" + time(first.tailOpen) + "开始");
            }
            long amount = 0;
            for (Order o : list) {
                amount += due(o);
            }
            long tailOpen = first.tailOpen > 0 ? first.tailOpen : System.currentTimeMillis() + tailMinutes(first) * MIN;
            return map("msg", "", "char_time", Math.max(0, (deadline - System.currentTimeMillis()) / 1000), "wallet_money", Math.round(user.balance * 100),
                    "amount", amount, "tail_time", Catalog.booking(first.items.get(0).goods) ? time(tailOpen) : "");
        });
        routes.put("/v1/place-order/pay-order", Orders::pay);
        routes.put("/v2/book/book-pay", Orders::pay);

        routes.put("/v1/app-my-order/get-my-order-list", Orders::list);
        routes.put("/v1/my-order/get-my-order-list", Orders::list);
        routes.put("/v1/shop-my-order/get-my-order-details", Orders::detail);
        for (String prefix : List.of("/v1/my-order/", "/v1/shop-my-order/")) {
            routes.put(prefix + "cancel-order", r -> {
                Order o = order(r.user(), r.p("orderid"));
                if (!o.state.equals("1") && !o.state.equals("15")) {
                    throw new ShopServer.ApiError("1", "该订单不能取消");
                }
                cancel(o);
                return map("msg", "订单已取消");
            });
            routes.put(prefix + "confirmation-receipt", r -> {
                Order o = order(r.user(), r.p("orderid"));
                if (!o.state.equals("3")) {
                    throw new ShopServer.ApiError("1", "该订单不能确认收货");
                }
                receive(o, System.currentTimeMillis());
                return map("msg", "已确认收货");
            });
            routes.put(prefix + "delete-order", r -> {
                Order o = order(r.user(), r.p("orderid"));
                for (Item i : o.items) {
                    if (i.after != null && !i.after.state.equals("4") && !i.after.state.equals("6") && !(i.after.type.equals("3") && i.after.state.equals("1"))) {
                        throw new ShopServer.ApiError("1", "该订单有售后正在处理，暂不能删除");
                    }
                }
                if (!o.state.equals("4") && !o.state.equals("17")) {
                    throw new ShopServer.ApiError("1", "该订单不能删除");
                }
                o.deleted = true;
                return map("msg", "订单已删除");
            });
        }

        routes.put("/myorder/see-freight-info", r -> {
            Order o = order(r.user(), r.p("order_id"));
            if (o.shipped == 0 || !str(o.store, "is_line").equals("0")) {
                throw new ShopServer.ApiError("1", "该订单暂无物流信息");
            }
            JsonObject express = rules().getAsJsonObject("express");
            long now = System.currentTimeMillis(), until = o.received > 0 ? Math.min(now, o.received) : now;
            List<Map<String, Object>> trace = new ArrayList<>();
            String number = "SF" + (1000000000L + Long.parseLong(o.id.replaceAll("\\D", "")));
            trace(trace, until, o.paid, "已下单", "您的订单已付款，商家正在备货");
            trace(trace, until, o.shipped, "已揽收", str(express, "company") + "已收取快件，运单号" + number);
            trace(trace, until, o.shipped + STEP, "运输中", "快件已到达【" + str(express, "city") + "转运中心】，正在发往" + o.express.get("address"));
            trace(trace, until, o.shipped + 2 * STEP, "派送中", "快递员正在为您派送，请保持电话畅通");
            trace(trace, now, o.received, "已签收", "您的快件已签收，签收人：" + o.express.get("express_name") + "，感谢使用" + str(express, "company"));
            return map("msg", "", "freight_tel", str(express, "tel"), "collect_address", o.express.get("address"), "shop_imge", Catalog.pic(r, str(express, "logo")),
                    "freight_num", number, "state", trace.get(0).get("freight_state"), "data", trace);
        });

        routes.put("/v1/modify-after/get-modify-after-details", r -> {
            Item i = item(r.user(), r.p("orderid"));
            switch (r.p("type")) {
                case "1" -> refundable(i);
                case "2" -> step(i, "1", "当前状态不能修改申请");
                default -> step(i, "2", "当前状态不能填写退货物流");
            }
            return map("msg", "", "is_line", str(i.order.store, "is_line"), "image", Catalog.image(r, i.goods), "name", str(i.goods, "name"),
                    "content", Catalog.skuText(i.sku), "price", yuan(i.price * i.number), "number", String.valueOf(i.number),
                    "return_type", i.after == null ? "" : i.after.type, "notes", str(rules(), "refund_notes"));
        });
        routes.put("/refound/add", r -> {
            Item i = item(r.user(), r.p("id"));
            refundable(i);
            i.after = new After();
            i.after.type = r.p("type").equals("2") ? "2" : "1";
            i.after.state = "1";
            i.after.content = r.need("refound_content", "退款原因");
            i.after.img = r.p("img");
            return map("msg", "售后申请已提交，请等待商家处理");
        });
        routes.put("/refound/edit", r -> {
            Item i = item(r.user(), r.p("refound_id"));
            step(i, "1", "当前状态不能修改申请");
            i.after.type = r.p("type").equals("2") ? "2" : "1";
            i.after.content = r.need("refound_content", "退款原因");
            i.after.img = r.p("img");
            i.after.changed = System.currentTimeMillis();
            return map("msg", "修改成功");
        });
        routes.put("/refound/cancel", r -> {
            Item i = item(r.user(), r.p("refound_id"));
            if (i.after == null || i.after.type.equals("3") || !(i.after.state.equals("1") || i.after.state.equals("2"))) {
                throw new ShopServer.ApiError("1", "当前状态不能撤销申请");
            }
            i.after.state = "6";
            i.after.changed = System.currentTimeMillis();
            return map("msg", "已撤销申请");
        });
        routes.put("/v1/modify-after/commit-logistics-info", r -> {
            Item i = item(r.user(), r.p("after_id"));
            step(i, "2", "当前状态不能填写退货物流");
            if (str(i.order.store, "is_line").equals("0")) {
                i.after.logistics = r.need("logistics_num", "物流单号");
            }
            i.after.state = "3";
            i.after.changed = System.currentTimeMillis();
            return map("msg", "提交成功，商家收货后将为你退款");
        });
        routes.put("/v1/shop-my-order/return-order", r -> {
            Item i = item(r.user(), r.p("orderid"));
            returnable(i);
            List<Map<String, Object>> rules = new ArrayList<>();
            for (JsonElement e : rules().getAsJsonArray("return_rules")) {
                rules.add(map("black_text", str(e.getAsJsonObject(), "black_text"), "glay_text", str(e.getAsJsonObject(), "glay_text")));
            }
            return map("msg", "", "is_line", str(i.order.store, "is_line"), "n_return_rule", rules, "collect_name", str(i.order.store, "return_name"),
                    "collect_tel", str(i.order.store, "tel"), "collect_address", str(i.order.store, "address"), "image", Catalog.image(r, i.goods),
                    "name", str(i.goods, "name"), "price", yuan(i.price), "number", String.valueOf(i.number), "content", Catalog.skuText(i.sku));
        });
        routes.put("/v1/shop-my-order/commit-one-key-return", r -> {
            Item i = item(r.user(), r.p("orderid"));
            returnable(i);
            i.after = new After();
            i.after.type = "3";
            i.after.state = "0";
            i.after.logistics = str(i.order.store, "is_line").equals("0") ? r.need("return_freight_num", "物流单号") : "";
            return map("msg", "归还申请已提交");
        });
        routes.put("/myorder/check-order-result", r -> {
            Item i = item(r.user(), r.p("order_id"));
            if (i.after == null || !i.after.type.equals("3")) {
                throw new ShopServer.ApiError("1", "该商品没有归还记录");
            }
            if (!i.after.state.equals("1")) {
                throw new ShopServer.ApiError("1", "商品正在验收中，请稍后查看");
            }
            return map("is_money", "1", "result_text", "验收通过", "money", "0.00");
        });

        routes.put("/v2/evaluate/get-release-evaluate", r -> {
            Order o = order(r.user(), r.p("shop_order_id"));
            evaluable(o);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Item i : o.items) {
                data.add(map("zizi_order_id", i.id, "image", Catalog.image(r, i.goods), "stars_num", "5", "status_text", "非常好",
                        "publish_check", "2", "publish_editext", "", "images", List.of(), "publish_image", List.of()));
            }
            return map("msg", "", "data", data);
        });
        routes.put("/v2/evaluate/inster-evaluate", r -> {
            State.User user = r.user();
            List<Map<String, Object>> added = new ArrayList<>();
            Order order = null;
            for (JsonElement e : JsonParser.parseString(r.need("array_content", "评价")).getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                Item i = item(user, str(v, "zizi_order_id"));
                evaluable(i.order);
                order = i.order;
                int stars = (int) Float.parseFloat(v.has("stars_num") ? str(v, "stars_num") : "5");
                if (stars < 1) {
                    throw new ShopServer.ApiError("1", "请为商品打分");
                }
                List<String> images = new ArrayList<>();
                for (JsonElement name : v.has("images") ? v.getAsJsonArray("images") : new com.google.gson.JsonArray()) {
                    images.add(r.url("/files/" + name.getAsString()));
                }
                // publish_check "1" is the anonymous box
                boolean anonymous = str(v, "publish_check").equals("1");
                added.add(Catalog.review(str(i.goods, "id"), i.sku, anonymous || user.logo.isEmpty() ? "/img/user-" + user.id + ".png" : user.logo,
                        anonymous ? "匿名用户" : user.nickname, Math.min(5, stars), v.has("publish_editext") && !v.get("publish_editext").isJsonNull()
                                ? str(v, "publish_editext") : "", images, System.currentTimeMillis()));
            }
            if (order == null) {
                throw new ShopServer.ApiError("1", "请填写评价");
            }
            order.evaluated = true;
            Catalog.reviews.addAll(0, added);
            return map("msg", "评价成功");
        });
        routes.put("/v2/evaluate/get-evaluate-list", r -> map("data", Catalog.reviews(r, Catalog.good(r.p("good_id")).get("id").getAsString())));

        routes.put("/tax/add", r -> {
            State.User user = r.user();
            Item i = item(user, r.p("id"));
            if (!itemState(i).equals("4") || i.invoiced) {
                throw new ShopServer.ApiError("1", i.invoiced ? "该商品已开过发票" : "该商品暂不能开发票");
            }
            boolean company = r.p("tax_type").equals("2");
            String title = company ? r.need("title", "单位名称") : "个人";
            if (company) {
                r.need("code", "纳税人识别号");
            }
            String email = r.need("email", "邮箱");
            i.invoiced = true;
            invoices.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, map("title", "发票抬头：" + title, "money", "¥" + yuan(i.price * i.number),
                    "notes", str(i.goods, "name") + "（" + (r.p("content_type").equals("1") ? "商品明细" : "商品类别") + "），电子发票将发送至" + email,
                    "created_at", time(System.currentTimeMillis())));
            return map("msg", "发票申请已提交");
        });
        routes.put("/tax/get-tax-list", r -> map("data", invoices.getOrDefault(r.user().id, List.of()), "next", "0"));
    }

    static List<CartLine> cart(State.User user) {
        return carts.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private static CartLine cartLine(State.User user, String id) throws ShopServer.ApiError {
        for (CartLine l : cart(user)) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        throw new ShopServer.ApiError("1", "购物车中没有该商品");
    }

    private static int count(String number) throws ShopServer.ApiError {
        if (!number.matches("\\d{1,6}") || Integer.parseInt(number) < 1) {
            throw new ShopServer.ApiError("1", "请选择购买数量");
        }
        return Integer.parseInt(number);
    }

    /** What an order buys, by shop: type "1" cart lines ("C1-C2"), else one SKU and a count; each checked against the stock. */
    private static Map<String, List<Object[]>> lines(ShopServer.Request r, String type, String objectId, String buyNumber) throws ShopServer.ApiError {
        State.User user = r.user();
        Map<String, List<Object[]>> byStore = new LinkedHashMap<>();
        List<Object[]> lines = new ArrayList<>();
        if (type.equals("1")) {
            for (String id : objectId.split("-")) {
                CartLine line = cartLine(user, id);
                lines.add(new Object[]{Catalog.skus.get(line.sku), line.number, line});
            }
        } else {
            lines.add(new Object[]{Catalog.sku(objectId), count(buyNumber), null});
        }
        for (Object[] line : lines) {
            JsonObject sku = (JsonObject) line[0], g = Catalog.goods.get(str(sku, "goods"));
            if ((int) line[1] > Catalog.stock.get(str(sku, "id"))) {
                throw new ShopServer.ApiError("1", str(g, "name") + "库存不足");
            }
            byStore.computeIfAbsent(str(g, "store"), k -> new ArrayList<>()).add(line);
        }
        return byStore;
    }

    /** The confirmation screens' ProtocolSubmitOrderDetail: money in cents. */
    private static Map<String, Object> confirm(ShopServer.Request r, Map<String, List<Object[]>> byStore, boolean book) throws ShopServer.ApiError {
        State.User user = r.user();
        List<Map<String, Object>> data = new ArrayList<>();
        boolean allLine = true;
        for (Map.Entry<String, List<Object[]>> e : byStore.entrySet()) {
            JsonObject store = Catalog.store(e.getKey());
            allLine &= str(store, "is_line").equals("1");
            long goods = 0, deposit = 0;
            List<Map<String, Object>> baby = new ArrayList<>();
            JsonObject g = null;
            for (Object[] line : e.getValue()) {
                JsonObject sku = (JsonObject) line[0];
                g = Catalog.goods.get(str(sku, "goods"));
                if (Catalog.booking(g) != book) {
                    throw new ShopServer.ApiError("1", book ? "该商品不是预售商品" : "预售商品请在商品页预定");
                }
                goods += cents(str(sku, "price")) * (int) line[1];
                deposit += cents(Catalog.bookMoney(g)) * (int) line[1];
                baby.add(map("image", Catalog.image(r, g), "name", str(g, "name"), "content", Catalog.skuText(sku),
                        "number", String.valueOf(line[1]), "price", cents(str(sku, "price"))));
            }
            long freight = freight(store, goods);
            data.add(map("shop_name", str(store, "name"), "shop_logo", Catalog.pic(r, "store-" + e.getKey() + "-logo.png"), "is_line", str(store, "is_line"),
                    "freight_money", freight, "real_money", goods + freight, "book_price", deposit,
                    "book_time", book ? time(Catalog.bookEnd(g)) + "前" : "", "surplus_price", String.valueOf(goods + freight - deposit),
                    "tail_time", book ? "支付定金" + tailMinutes(g) + "分钟后开始，" + TAIL_TIME / DAY + "天内付清" : "", "baby_data", baby));
        }
        // the address last ordered to, else the user's default one
        Map<String, Object> address = Users.address(user, lastAddress.getOrDefault(user.id, ""));
        for (Map<String, Object> a : Users.addresses(user)) {
            if (address == null && "1".equals(a.get("default_address"))) {
                address = a;
            }
        }
        address = express(address);
        return map("is_password", user.payPassword.isEmpty() ? "1" : "0", "man_experience", str(rules(), "experience"),
                "is_all_line", allLine ? "1" : "0", "is_member", member(user) ? "0" : "1", "member_money", memberMoney(),
                "server_rule", map("rule_name", str(rules(), "rule_name"), "rule", str(rules(), "rule")),
                "express_data", address, "data", data);
    }

    /** Places the orders (one per shop, unpaid, their stock held) if the amount the screen showed is still right. */
    private static Map<String, Object> commit(ShopServer.Request r, String type, String objectId, boolean book) throws ShopServer.ApiError {
        State.User user = r.user();
        Map<String, List<Object[]>> byStore = lines(r, type, objectId, r.p("buy_number"));
        Map<String, Object> confirm = confirm(r, byStore, book);
        boolean open = r.p("is_open_m").equals("1") && !member(user);
        long amount = open ? memberMoney() : 0;
        for (Object shop : (List<?>) confirm.get("data")) {
            amount += (Long) ((Map<?, ?>) shop).get(book ? "book_price" : "real_money");
        }
        if (!r.p("amount").equals(String.valueOf(amount))) {
            throw new ShopServer.ApiError("1", "订单金额已变化，请返回重新下单");
        }
        Map<String, Object> address = express(Users.address(user, r.p("express_id")));
        if (confirm.get("is_all_line").equals("0") && address == null) {
            throw new ShopServer.ApiError("1", "请选择收货地址");
        }
        if (address != null) {
            lastAddress.put(user.id, r.p("express_id"));
        }
        String group = byStore.size() > 1 ? state.nextId("G") : null, id = null;
        for (Map.Entry<String, List<Object[]>> e : byStore.entrySet()) {
            Order o = new Order();
            o.id = id = state.nextId("D");
            o.group = group;
            o.user = user;
            o.store = Catalog.store(e.getKey());
            o.state = book ? "15" : "1";
            o.express = str(o.store, "is_line").equals("0") ? address
                    : map("express_id", "", "express_name", str(o.store, "name"), "express_tel", str(o.store, "tel"), "address", str(o.store, "address"));
            o.openMember = open;
            o.member = open ? memberMoney() : 0;
            open = false;
            long goods = 0;
            for (Object[] line : e.getValue()) {
                Item i = new Item();
                i.id = state.nextId("Z");
                i.order = o;
                i.sku = (JsonObject) line[0];
                i.goods = Catalog.goods.get(str(i.sku, "goods"));
                i.number = (int) line[1];
                i.price = cents(str(i.sku, "price"));
                i.deposit = cents(Catalog.bookMoney(i.goods));
                i.rental = member(user) || o.openMember;
                Catalog.stock.merge(str(i.sku, "id"), -i.number, Integer::sum);
                goods += i.price * i.number;
                o.items.add(i);
                if (line[2] != null) {
                    cart(user).remove(line[2]);
                }
            }
            o.freight = freight(o.store, goods);
            orders.add(o);
        }
        return map("msg", "下单成功", "data", map("orderid", group != null ? group : id));
    }

    /** Pays the orders an id names: by wallet at once (answered "10005", paid), or the Alipay/WeChat data (they stay unpaid). */
    private static Object pay(ShopServer.Request r) throws ShopServer.ApiError {
        State.User user = r.user();
        List<Order> list = due(user, r.p("orderid"));
        long amount = 0;
        for (Order o : list) {
            amount += due(o);
        }
        String payType = r.p("pay_type");
        if (payType.equals("3")) {
            if (user.payPassword.isEmpty()) {
                throw new ShopServer.ApiError("3", "请先设置支付密码");
            }
            if (state.payLocked(user)) {
                throw new ShopServer.ApiError("4", "支付密码已锁定，请重新设置");
            }
            state.walletMove(user, -amount / 100.0, "订单支付", "2");
            for (Order o : list) {
                o.payType = "余额支付";
                o.wallet += due(o);
                paid(o);
            }
            throw new ShopServer.ApiError("10005", "支付成功");
        }
        JsonObject pay = state.data.getAsJsonObject("wallet").getAsJsonObject("pay");
        String id = r.p("orderid"), money = yuan(amount);
        if (payType.equals("1")) {
            // The stub signs this order string with an MD5 of its own text and adds no sign_type.
            // Alipay's app payment instead expects an order string that carries a sign_type and an
            // RSA or RSA2 signature made with the merchant's private key.
            String text = "app_id=" + str(pay, "alipay_app_id") + "&out_trade_no=" + id + "&subject=订单" + id + "&total_amount=" + money;
            return map("msg", "", "data", map("orderid", id, "orderstring", text + "&sign=" + ShopServer.md5(text)));
        }
        if (payType.equals("2")) {
            // The prepayid is derived locally from an MD5 of the id and amount. With WeChat Pay,
            // the prepayid is issued by WeChat's unified-order call.
            Map<String, Object> info = map("orderid", id, "appid", str(pay, "wechat_app_id"), "partnerid", str(pay, "wechat_partner_id"),
                    "prepayid", "wx" + ShopServer.md5(id + money).substring(0, 24), "noncestr", ShopServer.md5(id + System.nanoTime()).substring(0, 16),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package_sign", "Sign=WXPay");
            StringBuilder text = new StringBuilder();
            info.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            // The sign is an upper-case MD5 over the fields in insertion order, orderid included,
            // with no merchant key. WeChat Pay's version-2 signature sorts the parameters by name
            // and appends the merchant API key before hashing.
            info.put("sign", ShopServer.md5(text.toString()).toUpperCase());
            return map("msg", "", "data", info);
        }
        throw new ShopServer.ApiError("1", "请选择支付方式");
    }

    /** The orders an order or group id names that still have something to pay; "10005" when all is paid. */
    private static List<Order> due(State.User user, String id) throws ShopServer.ApiError {
        List<Order> list = new ArrayList<>();
        boolean found = false, lapsed = false;
        for (Order o : orders) {
            if (o.user == user && (o.id.equals(id) || id.equals(o.group))) {
                advance(o);
                found = true;
                lapsed |= o.state.equals("cancel");
                if (due(o) > 0) {
                    list.add(o);
                }
            }
        }
        if (!found) {
            throw new ShopServer.ApiError("1", "订单不存在");
        }
        if (list.isEmpty()) {
            throw lapsed ? new ShopServer.ApiError("1", "订单已失效") : new ShopServer.ApiError("10005", "订单已支付");
        }
        return list;
    }

    /** What is left to pay now, in cents: everything, the deposit, or the rest of a booking. */
    private static long due(Order o) {
        return switch (o.state) {
            case "1" -> goods(o) + o.freight + o.member;
            case "15" -> deposit(o) + o.member;
            case "16" -> goods(o) - deposit(o) + o.freight;
            default -> 0;
        };
    }

    private static void paid(Order o) throws ShopServer.ApiError {
        long now = System.currentTimeMillis();
        if (o.state.equals("15")) {
            o.state = "16";
            o.depositPaid = now;
            o.tailOpen = now + tailMinutes(o.items.get(0).goods) * MIN;
        } else {
            o.state = "2";
            o.paid = now;
        }
        if (o.openMember) {
            o.openMember = false;
            JsonObject level = state.data.getAsJsonObject("members").getAsJsonArray("levels").get(0).getAsJsonObject();
            Wallet.Order m = new Wallet.Order();
            m.id = state.nextId("M");
            m.user = o.user;
            m.title = "开通" + str(level, "member_title");
            m.levelId = str(level, "member_level_id");
            m.money = o.member;
            Wallet.memberOrders.add(m);
            Wallet.paid(m);
        }
    }

    private static void cancel(Order o) {
        o.state = "cancel";
        for (Item i : o.items) {
            Catalog.stock.merge(str(i.sku, "id"), i.number, Integer::sum);
        }
    }

    private static void receive(Order o, long when) {
        o.state = "4";
        o.received = when;
    }

    /** The shop's side, by time: unpaid orders lapse, paid ones ship and are received at last, after-sales are handled. */
    private static void advance(Order o) throws ShopServer.ApiError {
        long now = System.currentTimeMillis();
        if ((o.state.equals("1") || o.state.equals("15")) && now > o.created + PAY_TIME) {
            cancel(o);
        }
        if (o.state.equals("2") && now >= o.paid + SHIP_TIME) {
            o.state = "3";
            o.shipped = o.paid + SHIP_TIME;
            Users.message(o.user, "订单已发货", "你的订单" + o.id + "已发货，请注意查收");
        }
        if (o.state.equals("3") && now >= o.shipped + AUTO_RECEIVE) {
            receive(o, o.shipped + AUTO_RECEIVE);
        }
        for (Item i : o.items) {
            After a = i.after;
            if (a == null || now < a.changed + STEP) {
                continue;
            }
            switch (a.type + a.state) {
                case "11", "23" -> {
                    a.state = "4";
                    a.changed += STEP;
                    state.walletMove(o.user, i.price * i.number / 100.0, "订单退款", "2");
                    Users.message(o.user, "退款成功", str(i.goods, "name") + "的退款" + yuan(i.price * i.number) + "元已退回钱包");
                }
                case "21", "30" -> {
                    a.state = a.type.equals("2") ? "2" : "1";
                    a.changed += STEP;
                }
                default -> {
                }
            }
        }
    }

    /** The user's order of that id, moved on to now. */
    private static Order order(State.User user, String id) throws ShopServer.ApiError {
        for (Order o : orders) {
            if (o.user == user && o.id.equals(id) && !o.deleted) {
                advance(o);
                return o;
            }
        }
        throw new ShopServer.ApiError("1", "订单不存在");
    }

    /** The user's order item of that id (the after-sale of an item has the item's id). */
    private static Item item(State.User user, String id) throws ShopServer.ApiError {
        for (Order o : orders) {
            for (Item i : o.items) {
                if (o.user == user && i.id.equals(id)) {
                    advance(o);
                    return i;
                }
            }
        }
        throw new ShopServer.ApiError("1", "订单不存在");
    }

    /** An item's state as OrderDetailAdapter reads it: the order's, then "4" received, "5"/"6" returning/returned, "10"/"11" refunding/refunded. */
    private static String itemState(Item i) {
        String s = i.order.state;
        if (!s.equals("4")) {
            return s.equals("2") || s.equals("3") ? s : "1";
        }
        if (i.after == null || i.after.state.equals("6")) {
            return "4";
        }
        if (i.after.type.equals("3")) {
            return i.after.state.equals("0") ? "5" : "6";
        }
        return i.after.state.equals("4") ? "11" : "10";
    }

    private static void refundable(Item i) throws ShopServer.ApiError {
        if (!itemState(i).equals("4") || System.currentTimeMillis() > i.order.received + AFTER_SALE) {
            throw new ShopServer.ApiError("1", "该商品不能申请售后");
        }
    }

    private static void returnable(Item i) throws ShopServer.ApiError {
        if (!i.rental || i.invoiced || !itemState(i).equals("4")) {
            throw new ShopServer.ApiError("1", "该商品不能归还");
        }
    }

    /** The item's refund must be at the step given. */
    private static void step(Item i, String step, String msg) throws ShopServer.ApiError {
        if (i.after == null || i.after.type.equals("3") || !i.after.state.equals(step) || !(step.equals("1") || i.after.type.equals("2"))) {
            throw new ShopServer.ApiError("1", msg);
        }
    }

    private static void evaluable(Order o) throws ShopServer.ApiError {
        if (!o.state.equals("4") || o.evaluated) {
            throw new ShopServer.ApiError("1", o.evaluated ? "该订单已评价" : "确认收货后才能评价");
        }
    }

    /** type "1" all, "2" to pay, "3" to ship, "4" to receive, "" received; "6" the after-sales. */
    private static Object list(ShopServer.Request r) throws ShopServer.ApiError {
        State.User user = r.user();
        String type = r.p("type");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Item> afters = new ArrayList<>();
        for (int n = orders.size() - 1; n >= 0; n--) {
            Order o = orders.get(n);
            if (o.user != user) {
                continue;
            }
            advance(o);
            for (Item i : o.items) {
                if (i.after != null) {
                    afters.add(i);
                }
            }
            String s = o.state;
            boolean shown = switch (type) {
                case "2" -> s.equals("1") || s.equals("15") || s.equals("16");
                case "3" -> s.equals("2");
                case "4" -> s.equals("3");
                case "" -> s.equals("4") || s.equals("17");
                case "6" -> false;
                default -> !s.equals("cancel");
            };
            if (shown && !o.deleted) {
                list.add(listItem(r, o, o.id, s, "", "", o.items, yuan(goods(o) + o.freight + o.member)));
            }
        }
        if (type.equals("6")) {
            afters.sort((a, b) -> Long.compare(b.after.created, a.after.created));
            for (Item i : afters) {
                boolean ret = i.after.type.equals("3");
                list.add(listItem(r, i.order, i.id, "", i.after.state, ret ? "2" : "1", List.of(i), yuan(i.price * i.number)));
            }
        }
        return map("data", Catalog.slice(list, r.p("num")), "next", Catalog.next(list, r.p("num")));
    }

    private static Map<String, Object> listItem(ShopServer.Request r, Order o, String id, String state, String nState, String nType, List<Item> items, String total) {
        List<Map<String, Object>> baby = new ArrayList<>();
        int count = 0;
        for (Item i : items) {
            baby.add(map("is_book", str(i.goods, "is_book"), "image", Catalog.image(r, i.goods), "name", str(i.goods, "name"),
                    "content", Catalog.skuText(i.sku), "price", yuan(i.price), "number", String.valueOf(i.number)));
            count += i.number;
        }
        return map("order_id", id, "shop_id", str(o.store, "id"), "shop_name", str(o.store, "name"), "shop_logo", Catalog.pic(r, "store-" + str(o.store, "id") + "-logo.png"),
                "is_line", str(o.store, "is_line"), "state", state, "nState", nState, "nType", nType, "total_money", total,
                "count_product", "共" + count + "件商品", "tail_pay_state", tailState(o), "evaluate_state", o.evaluated ? "2" : "1", "baby_data", baby);
    }

    private static Object detail(ShopServer.Request r) throws ShopServer.ApiError {
        Order o = order(r.user(), r.p("orderid"));
        long now = System.currentTimeMillis(), due = due(o), left = Math.max(0, o.created + PAY_TIME - now) / 1000;
        String time = switch (o.state) {
            case "1", "15" -> "剩余支付时间：" + left / 60 + "分" + left % 60 + "秒";
            case "3" -> "还剩" + (o.shipped + AUTO_RECEIVE - now) / DAY + "天" + (o.shipped + AUTO_RECEIVE - now) % DAY / (3600000L) + "小时自动确认收货";
            default -> "";
        };
        List<Map<String, Object>> baby = new ArrayList<>(), explain = new ArrayList<>();
        for (Item i : o.items) {
            baby.add(map("image", Catalog.image(r, i.goods), "state", itemState(i), "name", str(i.goods, "name"), "content", Catalog.skuText(i.sku),
                    "price", yuan(i.price), "number", String.valueOf(i.number), "goods_id", str(i.goods, "id"), "product_id", str(i.sku, "id"),
                    "zizi_order_id", i.id, "is_draw_bill", i.invoiced ? "1" : "0", "sevenday_state", o.received > 0 && now > o.received + AFTER_SALE ? "1" : "0",
                    "is_book", str(i.goods, "is_book"), "user_member_state", i.rental ? "0" : "1"));
        }
        explain.add(map("key", "订单编号", "value", o.id));
        explain.add(map("key", "下单时间", "value", time(o.created)));
        for (Object[] t : new Object[][]{{"定金支付时间", o.depositPaid}, {"付款时间", o.paid}, {"发货时间", o.shipped}, {"成交时间", o.received}}) {
            if ((long) t[1] > 0) {
                explain.add(map("key", t[0], "value", time((long) t[1])));
            }
        }
        if (!o.payType.isEmpty()) {
            explain.add(map("key", "支付方式", "value", o.payType));
        }
        String notes = switch (o.state) {
            case "2" -> str(rules(), "wait_send_notes");
            case "16" -> "尾款支付时间：" + time(o.tailOpen) + "起，" + str(rules(), "book_notes");
            default -> "";
        };
        return map("msg", "", "amount", o.state.equals("16") ? String.valueOf(due) : yuan(due > 0 ? due : goods(o) + o.freight + o.member),
                "state", o.state, "time", time, "is_line", str(o.store, "is_line"), "is_open_member", o.member > 0 ? "1" : "0", "member_money", yuan(o.member),
                "freight_money", yuan(o.freight), "wallet_money", yuan(o.wallet), "big_orderid", o.id, "total_money", yuan(goods(o)),
                "evaluate_state", o.evaluated ? "2" : "1", "tail_pay_state", tailState(o), "express_data", o.express,
                "tail_money", goods(o) - deposit(o), "book_money", deposit(o), "tail_time", o.tailOpen > 0 ? time(o.tailOpen) : "", "book_notes", notes,
                "explain_data", explain, "data", List.of(map("shop_tel", str(o.store, "tel"), "is_line", str(o.store, "is_line"), "freight_money", yuan(o.freight),
                        "real_money", yuan(goods(o) + o.freight), "shop_id", str(o.store, "id"), "shop_name", str(o.store, "name"),
                        "shop_logo", Catalog.pic(r, "store-" + str(o.store, "id") + "-logo.png"), "baby_data", baby)));
    }

    /** The after-sale pages the app opens in its WebView; they call back through its "client" bridge. */
    static byte[] page(ShopServer.Request r) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}h3{color:#D0B168}p{margin:6px 0}.t{color:#999;font-size:13px}"
                + "button{margin:12px 8px 0 0;padding:8px 16px;border:1px solid #D0B168;background:#fff;color:#D0B168;border-radius:4px}</style></head><body>");
        synchronized (state) {
            try {
                Item i = item(r.user(), r.p("orderid"));
                After a = i.after;
                if (a == null) {
                    throw new ShopServer.ApiError("1", "该商品没有售后记录");
                }
                String name = str(i.goods, "name") + "（" + Catalog.skuText(i.sku) + "）×" + i.number;
                if (r.path.equals("/back/get-return-result")) {
                    html.append("<h3>").append(a.type.equals("3") ? (a.state.equals("0") ? "归还中" : "归还完成") : "没有归还记录").append("</h3><p>").append(esc(name)).append("</p>")
                            .append("<p class='t'>归还至：").append(esc(str(i.order.store, "return_name") + " " + str(i.order.store, "address"))).append("</p>")
                            .append(a.logistics.isEmpty() ? "" : "<p class='t'>物流单号：" + esc(a.logistics) + "</p>")
                            .append("<p class='t'>申请时间：").append(time(a.created)).append("</p>")
                            .append(a.state.equals("1") ? "<p>验收结果：验收通过，完成时间 " + time(a.changed) + "</p>" : "<p>商家收到首饰后将尽快验收</p>");
                } else {
                    String[] texts = {"", "待审核", "商家已同意，请寄回商品", "已寄回，等待商家退款", "已退款", "商家驳回", "已撤销"};
                    html.append("<h3>").append(a.type.equals("3") ? "没有退款记录" : texts[Integer.parseInt(a.state)]).append("</h3><p>").append(esc(name)).append("</p>")
                            .append("<p>退款金额：¥").append(yuan(i.price * i.number)).append("</p>")
                            .append("<p class='t'>服务类型：").append(a.type.equals("1") ? "仅退款" : "退货退款").append("</p>")
                            .append("<p class='t'>退款原因：").append(esc(a.content)).append("</p>")
                            .append("<p class='t'>申请时间：").append(time(a.created)).append("</p>");
                    for (String img : a.img.isEmpty() ? new String[0] : a.img.split(",")) {
                        html.append("<img src='").append(esc(r.url("/files/" + img))).append("' width='80' height='80'> ");
                    }
                    if (!a.logistics.isEmpty()) {
                        html.append("<p class='t'>退货物流单号：").append(esc(a.logistics)).append("</p>");
                    }
                    html.append("<p class='t'>").append(esc(str(rules(), "refund_notes"))).append("</p>");
                    if (a.state.equals("1")) {
                        html.append(button("修改申请", "2", i.id));
                    }
                    if (a.state.equals("2") && a.type.equals("2")) {
                        html.append(button("填写退货物流", "3", i.id));
                    }
                    if (a.state.equals("1") || a.state.equals("2")) {
                        html.append(button("撤销申请", "1", i.id));
                    }
                }
                html.append(button("联系商家", "4", str(i.order.store, "tel")));
            } catch (ShopServer.ApiError e) {
                html.append("<p>").append(esc(e.getMessage())).append("</p>");
            }
        }
        return html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String button(String text, String type, String id) {
        return "<button onclick=\"client.refundcontrol('" + type + "','" + esc(id) + "')\">" + text + "</button>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static void trace(List<Map<String, Object>> trace, long until, long when, String state, String content) {
        if (when > 0 && when <= until) {
            trace.add(0, map("freight_state", state, "content", content, "create_time", time(when)));
        }
    }

    /** "0" when a booking's rest can be paid now, "1" not (yet). */
    private static String tailState(Order o) {
        return o.state.equals("16") && System.currentTimeMillis() >= o.tailOpen ? "0" : "1";
    }

    private static long goods(Order o) {
        long sum = 0;
        for (Item i : o.items) {
            sum += i.price * i.number;
        }
        return sum;
    }

    private static long deposit(Order o) {
        long sum = 0;
        for (Item i : o.items) {
            sum += i.deposit * i.number;
        }
        return sum;
    }

    /** Online shops charge their freight under free_over; shops one picks up at charge none. */
    private static long freight(JsonObject store, long goods) {
        return str(store, "is_line").equals("0") && goods < cents(str(store, "free_over")) ? cents(str(store, "freight")) : 0;
    }

    private static long tailMinutes(Order o) {
        return tailMinutes(o.items.get(0).goods);
    }

    private static long tailMinutes(JsonObject g) {
        return Catalog.booking(g) ? g.getAsJsonObject("book").get("tail_minutes").getAsLong() : 0;
    }

    /** Membership that an order can open: the first level's fee, in cents. */
    private static long memberMoney() {
        return cents(str(state.data.getAsJsonObject("members").getAsJsonArray("levels").get(0).getAsJsonObject(), "member_money"));
    }

    private static boolean member(State.User user) {
        return Wallet.memberState(user).equals("0");
    }

    /** The part of a user's address an order keeps. */
    private static Map<String, Object> express(Map<String, Object> address) {
        return address == null ? null : map("express_id", address.get("express_id"), "express_name", address.get("express_name"),
                "express_tel", address.get("express_tel"), "address", address.get("address"));
    }

    private static JsonObject rules() {
        return state.data.getAsJsonObject("order_rules");
    }
}
