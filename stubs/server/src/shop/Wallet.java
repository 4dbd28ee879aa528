// Wallet (balance, details, recharge orders, withdrawals), bank cards and the bank-card look-up,
// identity certification, membership orders, and the rewards friends' memberships earn. Seeded from
// shop-data.json "wallet", "banks", "members" (and "users", through Users.seed).
package shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Wallet {

    /** Minutes a membership order can be paid in. */
    static final int PAY_MINUTES = 30;
    static final int PAGE = 20;
    static final long DAY = 24 * 3600 * 1000L;
    /** What each detail type of /v1/wallet/get-detailed lists ("1" lists them all). */
    static final Map<String, String> DETAIL_TYPES = Map.of("2", "可用余额", "3", "在租首饰", "4", "红包收益", "5", "累计奖励", "6", "奖励余额");

    /** A recharge or membership order; money and deposit in cents. */
    static class Order {
        String id, title, levelId, cardId, state = "0", depositState = "";
        State.User user;
        long money, deposit, created = System.currentTimeMillis();
        String time = now();
    }

    static final Map<String, Order> recharges = new HashMap<>();
    /** Membership orders, oldest first. */
    static final List<Order> memberOrders = new ArrayList<>();
    static final Map<String, Long> memberUntil = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();
    static final Map<String, List<Map<String, String>>> cards = new HashMap<>();
    static final Map<String, Map<String, String>> credits = new HashMap<>();
    static State state;

    static void register(Map<String, ShopServer.Api> routes, State state) {
        Wallet.state = state;
        routes.put("/v1/wallet/get-wallet-info", r -> {
            State.User user = r.user();
            return map("msg", "", "money", yuan(user.balance), "frozen_money", yuan(frozen(user)),
                    "total_money", yuan(user.balance + frozen(user)), "wallet_rule", seed("wallet").get("rule").getAsString());
        });
        routes.put("/v2/member-wallet/get-member-wallet-data", r -> {
            State.User user = r.user();
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - DAY));
            double lease = -sum(user, "3", ""), redPackets = sum(user, "4", "");
            return map("total_money", yuan(user.balance + frozen(user) + lease), "balance_money", yuan(user.balance),
                    "lease_money", yuan(lease), "profit_money", yuan(redPackets), "yes_money", yuan(redPackets),
                    "yesterday_money", yuan(sum(user, "4", yesterday)), "total_profit", yuan(sum(user, "5", "")),
                    "withdraw_profit_money", yuan(rewardBalance(user)), "rate", seed("wallet").get("rate").getAsString(),
                    "explain_url", r.url(seed("wallet").get("explain_path").getAsString()));
        });
        routes.put("/v1/wallet/get-detailed", r -> {
            State.User user = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : user.walletDetails) {
                // "1", or no type (WalletActivity's detail link sends none), lists them all
                // the reward balance ("6") lists the rewards ("5") and what was taken out of them
                if ("1".equals(r.p("type")) || r.p("type").isEmpty() || r.p("type").equals(d.get("type"))
                        || "6".equals(r.p("type")) && "5".equals(d.get("type"))) {
                    list.add(map("title", d.get("title"), "money", d.get("money"),
                            "notes", DETAIL_TYPES.getOrDefault(d.get("type"), ""), "created_at", d.get("time")));
                }
            }
            return page(r, list);
        });
        routes.put("/v1/wallet/get-withdrawals-list", r -> map("data", withdrawals.getOrDefault(r.user().id, List.of())));
        routes.put("/v1/wallet/withdrawals-order", r -> {
            State.User user = r.user();
            double money = number(r.need("money", "提现金额"));
            if (money < seed("wallet").get("min_withdraw").getAsDouble()) {
                throw new ShopServer.ApiError("1", "提现金额不能少于" + seed("wallet").get("min_withdraw").getAsString() + "元");
            }
            if (!state.smsMatches(user.phone, r.p("code"))) {
                throw new ShopServer.ApiError("1", "验证码错误");
            }
            checkPayPasswordSet(user);
            String title;
            if ("1".equals(r.p("with_type"))) {
                title = "提现到支付宝(" + r.need("alipaya_ccount", "支付宝账号") + ")";
                r.need("real_name", "真实姓名");
            } else {
                String card = r.need("bank_card", "银行卡号");
                r.need("opening_bank", "开户行");
                r.need("bank_real_name", "持卡人姓名");
                title = "提现到银行卡(尾号" + card.substring(Math.max(0, card.length() - 4)) + ")";
            }
            if ("2".equals(r.p("type"))) {
                if (money > rewardBalance(user) + 0.001) {
                    throw new ShopServer.ApiError("5", "奖励余额不足");
                }
                state.walletMove(user, -money, "奖励提现", "6");
            } else {
                state.walletMove(user, -money, "提现", "2");
            }
            withdrawals.computeIfAbsent(user.id, k -> new ArrayList<>())
                    .add(0, map("title", title, "money", yuan(money), "notes", "审核中", "created_at", now()));
            state.smsCodes.remove(user.phone);
            Users.message(user, "提现申请", title + " " + yuan(money) + "元，审核中");
            return map("msg", "提现申请已提交");
        });
        routes.put("/v2/recharge/recharge", r -> {
            Order order = new Order();
            order.user = r.user();
            // the app sends the amount in cents
            order.money = Math.round(number(r.need("amount", "充值金额")));
            if (order.money <= 0) {
                throw new ShopServer.ApiError("1", "请输入正确的充值金额");
            }
            order.id = state.nextId("R");
            order.title = "钱包充值";
            recharges.put(order.id, order);
            return map("orderid", order.id, "msg", "下单成功");
        });
        routes.put("/v2/recharge/pay-recharge", r -> {
            Order order = recharges.get(r.p("orderid"));
            if (order == null || order.user != r.user()) {
                throw new ShopServer.ApiError("1", "充值订单不存在");
            }
            return map("msg", "", "data", payInfo(order, r.p("pay_type")));
        });
        // the payment service's notice (Alipay's notify_url) that a recharge was paid: its money reaches the wallet once
        routes.put("/v2/recharge/notify", r -> {
            Order order = recharges.get(r.p("out_trade_no"));
            if (order == null || !"TRADE_SUCCESS".equals(r.p("trade_status"))) {
                throw new ShopServer.ApiError("1", "充值订单不存在");
            }
            if ("0".equals(order.state)) {
                order.state = "1";
                state.walletMove(order.user, order.money / 100.0, order.title, "2");
            }
            return map("msg", "success");
        });
        routes.put("/user/set-coin", r -> {
            state.marks("coin-notice", r.user()).add("shown");
            return null;
        });

        routes.put("/appstore/bank/card/query", r -> {
            JsonObject bank = bank(r.p("card"));
            if (bank == null) {
                return map("retCode", "21401", "msg", "银行卡号不存在");
            }
            return map("retCode", "200", "msg", "success", "result", map("bank", bank.get("bank").getAsString(),
                    "bin", bank.get("bin").getAsString(), "cardNumber", bank.get("length").getAsString(), "cardType", bank.get("type").getAsString()));
        });
        routes.put("/v2/bankcard/get-bank-card-list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, String> card : cards.getOrDefault(r.user().id, List.of())) {
                String number = card.get("number");
                list.add(map("card_id", card.get("card_id"), "bank_name", card.get("bank_name"),
                        "bank_card", "**** **** **** " + number.substring(number.length() - 4)));
            }
            return map("msg", "", "data", list);
        });
        routes.put("/v2/bankcard/band-card", r -> {
            State.User user = r.user();
            String number = r.need("bank_card", "银行卡号");
            r.need("real_name", "持卡人姓名");
            JsonObject bank = bank(number);
            if (bank == null || number.length() != bank.get("length").getAsInt()) {
                throw new ShopServer.ApiError("1", "请输入正确的银行卡号");
            }
            if (!state.smsMatches(user.phone, r.p("code"))) {
                throw new ShopServer.ApiError("1", "验证码错误");
            }
            List<Map<String, String>> list = cards.computeIfAbsent(user.id, k -> new ArrayList<>());
            for (Map<String, String> card : list) {
                if (card.get("number").equals(number)) {
                    throw new ShopServer.ApiError("1", "该银行卡已绑定");
                }
            }
            if (list.size() >= 10) {
                throw new ShopServer.ApiError("1", "最多绑定10张银行卡");
            }
            Map<String, String> card = new HashMap<>();
            card.put("card_id", state.nextId("B"));
            card.put("bank_name", bank.get("bank").getAsString());
            card.put("number", number);
            list.add(card);
            state.smsCodes.remove(user.phone);
            return map("msg", "绑定成功", "bankName", card.get("bank_name"), "card_id", card.get("card_id"));
        });
        routes.put("/v2/bankcard/delete-bank-card", r -> {
            if (!cards.getOrDefault(r.user().id, new ArrayList<>()).removeIf(c -> c.get("card_id").equals(r.p("card_id")))) {
                throw new ShopServer.ApiError("1", "银行卡不存在");
            }
            return map("msg", "解绑成功");
        });
        routes.put("/v2/usercredit/get-user-credit-info", r -> {
            Map<String, String> credit = credits.get(r.user().id);
            if (credit == null) {
                throw new ShopServer.ApiError("1", "您还未进行实名认证");
            }
            return map("msg", "", "state", credit.get("state"), "real_name", credit.get("real_name"), "ID_number", credit.get("ID_number"),
                    "image_one", r.url("/files/" + credit.get("image_one")), "image_two", r.url("/files/" + credit.get("image_two")));
        });
        routes.put("/v2/usercredit/commit-user-credit", r -> {
            State.User user = r.user();
            Map<String, String> old = credits.get(user.id);
            if (old != null && !"2".equals(old.get("state"))) {
                throw new ShopServer.ApiError("1", "0".equals(old.get("state")) ? "实名认证审核中" : "您已完成实名认证");
            }
            Map<String, String> credit = new HashMap<>();
            credit.put("real_name", r.need("real_name", "真实姓名"));
            credit.put("ID_number", r.need("ID_number", "身份证号").toUpperCase());
            credit.put("image_one", new java.io.File(r.need("image_one", "身份证正面照片")).getName());
            credit.put("image_two", new java.io.File(r.need("image_two", "身份证反面照片")).getName());
            credit.put("state", idNumberValid(credit.get("ID_number")) ? "1" : "2");
            credits.put(user.id, credit);
            return map("state", credit.get("state"), "msg", "1".equals(credit.get("state")) ? "实名认证成功" : "身份证号校验未通过，认证失败");
        });

        routes.put("/v1/member/get-member-info", r -> {
            State.User user = r.user();
            JsonObject level = level(memberLevel(user));
            String memberState = memberState(user);
            long until = "0".equals(memberState) ? memberUntil.get(user.id) : System.currentTimeMillis() + level.get("days").getAsLong() * DAY;
            return map("is_lock", state.payLocked(user) ? "1" : "0", "lock_notes", state.payLocked(user) ? "支付密码已锁定，请重新设置" : "",
                    "is_user_member", user.is_member, "user_member_state", memberState,
                    "wallet_money", Math.round(user.balance * 100), "money", cents(level.get("member_money").getAsString()),
                    "member_image", r.url("/img/" + seed("members").get("image").getAsString() + ".png"),
                    "validity_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(until)));
        });
        routes.put("/v1/member/commit-member-order", r -> {
            State.User user = r.user();
            String levelId = memberLevel(user);
            for (Order order : memberOrders) {
                if (order.user == user && "0".equals(order.state) && order.deposit == 0 && order.levelId.equals(levelId)
                        && payableSeconds(order) > 0) {
                    return map("orderid", order.id, "msg", "下单成功");
                }
            }
            JsonObject level = level(levelId);
            Order order = memberOrder(user, level, null);
            order.title = ("3".equals(memberState(user)) ? "开通" : "续购") + level.get("member_title").getAsString();
            return map("orderid", order.id, "msg", "下单成功");
        });
        routes.put("/v1/member/pay-member-order", r -> {
            State.User user = r.user();
            Order order = ownOrder(user, r.p("orderid"));
            if ("1".equals(order.state)) {
                throw new ShopServer.ApiError("10005", "会员已开通");
            }
            if (!"0".equals(order.state) || payableSeconds(order) <= 0) {
                throw new ShopServer.ApiError("1", "订单已失效");
            }
            if ("3".equals(r.p("pay_type"))) {
                checkPayPasswordSet(user);
                state.walletMove(user, -order.money / 100.0, order.title, "2");
                paid(order);
                throw new ShopServer.ApiError("10005", "支付成功");
            }
            return map("msg", "", "data", payInfo(order, r.p("pay_type")));
        });
        routes.put("/v1/member/get-buy-list", r -> {
            State.User user = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = memberOrders.size() - 1; i >= 0; i--) {
                Order order = memberOrders.get(i);
                if (order.user == user && !"2".equals(order.state)) {
                    list.add(map("orderid", order.id, "title", order.title, "money", yuan(order.money / 100.0),
                            "state", order.state, "create_time", order.time));
                }
            }
            Map<String, Object> answer = page(r, list);
            answer.put("msg", "");
            return answer;
        });
        routes.put("/v1/member/member-cancel", r -> {
            Order order = ownOrder(r.user(), r.p("orderid"));
            if (!"0".equals(order.state)) {
                throw new ShopServer.ApiError("1", "该订单不能取消");
            }
            order.state = "2";
            return map("msg", "订单已取消");
        });
        routes.put("/api/member-update", r -> {
            Order card = card(r.user(), r.p("card_id"));
            double from = card == null ? -1 : number(level(card.levelId).get("member_money").getAsString());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : seed("members").getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                if (number(level.get("member_money").getAsString()) > from) {
                    List<Map<String, Object>> deposits = new ArrayList<>();
                    for (JsonElement d : level.getAsJsonArray("deposits")) {
                        JsonObject deposit = d.getAsJsonObject();
                        deposits.add(map("deposit_title", deposit.get("deposit_title").getAsString(),
                                "deposit_level_id", deposit.get("deposit_level_id").getAsString(),
                                "deposit_money", deposit.get("deposit_money").getAsString()));
                    }
                    list.add(map("member_title", level.get("member_title").getAsString(), "member_level_id",
                            level.get("member_level_id").getAsString(), "member_money", level.get("member_money").getAsString(), "deposit_array", deposits));
                }
            }
            return map("msg", "", "data", list);
        });
        routes.put("/api/member-and-deposit-update", r -> {
            State.User user = r.user();
            JsonObject level = level(r.need("member_level_id", "会员等级"));
            JsonObject deposit = null;
            for (JsonElement d : level.getAsJsonArray("deposits")) {
                if (d.getAsJsonObject().get("deposit_level_id").getAsString().equals(r.p("deposit_level_id"))) {
                    deposit = d.getAsJsonObject();
                }
            }
            if (deposit == null) {
                throw new ShopServer.ApiError("1", "请选择押金");
            }
            if (!"1".equals(r.p("pay_type")) && !"2".equals(r.p("pay_type"))) {
                throw new ShopServer.ApiError("1", "请选择支付方式");
            }
            Order order = memberOrder(user, level, deposit);
            order.cardId = card(user, r.p("card_id")) == null ? "" : r.p("card_id");
            order.title = "升级" + level.get("member_title").getAsString() + "+" + deposit.get("deposit_title").getAsString();
            return map("msg", "", "data", payInfo(order, r.p("pay_type")));
        });
        routes.put("/api/deposit-refund", r -> {
            State.User user = r.user();
            r.need("name", "收款人姓名");
            r.need("bank_number", "银行卡号");
            r.need("bank_name", "开户行");
            Order card = card(user, r.p("card_id"));
            if (card == null || card.deposit == 0 || !"0".equals(card.depositState)) {
                throw new ShopServer.ApiError("1", "没有可退还的押金");
            }
            card.depositState = "1";
            return map("msg", "退押金申请已提交", "data", map("deposit_state", card.depositState, "return_deposit", yuan(card.deposit / 100.0)));
        });
    }

    /**
     * "0" a member now, "2" the membership ran out, "3" never a member; keeps user.is_member in step
     * (the app's is_member: "0" a member, "1" not).
     */
    static String memberState(State.User user) {
        Long until = memberUntil.get(user.id);
        user.is_member = until != null && until > System.currentTimeMillis() ? "0" : "1";
        return until == null ? "3" : "0".equals(user.is_member) ? "0" : "2";
    }

    /** A membership the seed data says the user bought: a paid order of that level. */
    static void seedMember(State.User user, String levelId) throws ShopServer.ApiError {
        JsonObject level = level(levelId);
        Order order = memberOrder(user, level, null);
        order.title = "开通" + level.get("member_title").getAsString();
        paid(order);
    }

    /** A reward a friend's membership earned the user: into the wallet as type "5", noting whom it came from. */
    static void reward(State.User user, State.User from, double money) throws ShopServer.ApiError {
        state.walletMove(user, money, "好友" + from.nickname + "开通会员奖励", "5");
        user.walletDetails.get(0).put("from", from.phone);
    }

    /** The users whose memberships earned the user rewards, oldest reward first. */
    static List<State.User> rewardsFrom(State.User user) {
        List<State.User> list = new ArrayList<>();
        for (Map<String, Object> d : user.walletDetails) {
            if (d.containsKey("from")) {
                list.add(0, state.usersByPhone.get((String) d.get("from")));
            }
        }
        return list;
    }

    /** Rewards ("5") less what was taken out of them ("6"): the reward money the user may withdraw. */
    static double rewardBalance(State.User user) throws ShopServer.ApiError {
        return sum(user, "5", "") + sum(user, "6", "");
    }

    /** The level the user last paid for, else the first one. */
    private static String memberLevel(State.User user) {
        for (int i = memberOrders.size() - 1; i >= 0; i--) {
            if (memberOrders.get(i).user == user && "1".equals(memberOrders.get(i).state)) {
                return memberOrders.get(i).levelId;
            }
        }
        return seed("members").getAsJsonArray("levels").get(0).getAsJsonObject().get("member_level_id").getAsString();
    }

    private static Order memberOrder(State.User user, JsonObject level, JsonObject deposit) throws ShopServer.ApiError {
        Order order = new Order();
        order.id = state.nextId("M");
        order.user = user;
        order.levelId = level.get("member_level_id").getAsString();
        order.deposit = deposit == null ? 0 : cents(deposit.get("deposit_money").getAsString());
        order.money = cents(level.get("member_money").getAsString()) + order.deposit;
        memberOrders.add(order);
        return order;
    }

    /** A membership order counts once paid: the membership runs its level's days on from now or from its end. */
    static void paid(Order order) throws ShopServer.ApiError {
        order.state = "1";
        order.depositState = order.deposit > 0 ? "0" : "";
        long from = Math.max(System.currentTimeMillis(), memberUntil.getOrDefault(order.user.id, 0L));
        memberUntil.put(order.user.id, from + level(order.levelId).get("days").getAsLong() * DAY);
        memberState(order.user);
        Users.message(order.user, "会员开通", order.title + "已生效，有效期至"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(memberUntil.get(order.user.id))));
    }

    /** Seconds left to pay a membership order in. */
    static long payableSeconds(Order order) {
        return Math.max(0, (order.created + PAY_MINUTES * 60000L - System.currentTimeMillis()) / 1000);
    }

    static Order ownOrder(State.User user, String id) throws ShopServer.ApiError {
        for (Order order : memberOrders) {
            if (order.id.equals(id) && order.user == user) {
                return order;
            }
        }
        throw new ShopServer.ApiError("1", "订单不存在");
    }

    /** A paid membership order of the user: the membership card that card_id names. */
    private static Order card(State.User user, String id) {
        for (Order order : memberOrders) {
            if (order.id.equals(id) && order.user == user && "1".equals(order.state)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject level(String id) throws ShopServer.ApiError {
        for (JsonElement e : seed("members").getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("member_level_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.ApiError("1", "会员等级不存在");
    }

    /** Pay parameters for Alipay ("1", orderstring) or WeChat ("2"); the order stays unpaid until a payment is confirmed. */
    private static Map<String, Object> payInfo(Order order, String payType) throws ShopServer.ApiError {
        JsonObject pay = seed("wallet").getAsJsonObject("pay");
        String amount = yuan(order.money / 100.0);
        if ("1".equals(payType)) {
            // In this stub the orderstring is only app_id, out_trade_no, subject and total_amount,
            // signed with a bare MD5 of that text. Alipay's app orderstring also carries method,
            // charset, sign_type, timestamp, version and biz_content (which holds subject and
            // total_amount). It is signed with the merchant's RSA key over the parameters sorted
            // by name.
            String text = "app_id=" + pay.get("alipay_app_id").getAsString() + "&out_trade_no=" + order.id
                    + "&subject=" + order.title + "&total_amount=" + amount;
            return map("orderid", order.id, "orderstring", text + "&sign=" + ShopServer.md5(text));
        }
        if ("2".equals(payType)) {
            Map<String, Object> info = map("orderid", order.id, "appid", pay.get("wechat_app_id").getAsString(),
                    "partnerid", pay.get("wechat_partner_id").getAsString(), "prepayid", "wx" + ShopServer.md5(order.id + amount).substring(0, 24),
                    "noncestr", ShopServer.md5(order.id + System.nanoTime()).substring(0, 16),
                    "timestamp", "" + System.currentTimeMillis() / 1000, "package_sign", "Sign=WXPay");
            // This stub signs every field in insertion order, orderid included, with no API key.
            // WeChat Pay's MD5 sign uses only the pay fields, sorted by name in ASCII order, with
            // "&key=" and the API key appended before hashing.
            StringBuilder text = new StringBuilder();
            info.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            info.put("sign", ShopServer.md5(text.toString()).toUpperCase());
            return info;
        }
        throw new ShopServer.ApiError("1", "请选择支付方式");
    }

    /** Withdrawals not paid out yet: "审核中" ones. */
    private static double frozen(State.User user) throws ShopServer.ApiError {
        double sum = 0;
        for (Map<String, Object> w : withdrawals.getOrDefault(user.id, List.of())) {
            sum += number((String) w.get("money"));
        }
        return sum;
    }

    /** Sum of the wallet moves of a detail type, of the day given ("yyyy-MM-dd") or of all time (""). */
    private static double sum(State.User user, String type, String day) throws ShopServer.ApiError {
        double sum = 0;
        for (Map<String, Object> d : user.walletDetails) {
            if (type.equals(d.get("type")) && ((String) d.get("time")).startsWith(day)) {
                sum += number((String) d.get("money"));
            }
        }
        return sum;
    }

    /** The seeded bank whose BIN prefix starts the card number (the longest one), or null. */
    private static JsonObject bank(String number) {
        JsonObject found = null;
        if (number.matches("\\d{12,19}")) {
            for (JsonElement e : state.data.getAsJsonArray("banks")) {
                String bin = e.getAsJsonObject().get("bin").getAsString();
                if (number.startsWith(bin) && (found == null || bin.length() > found.get("bin").getAsString().length())) {
                    found = e.getAsJsonObject();
                }
            }
        }
        return found;
    }

    /** GB 11643: 18 characters with the ISO 7064 check digit, or the old 15 digits. */
    private static boolean idNumberValid(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** A pay password is needed (the app has just checked it through check-account-password) and must not be locked. */
    private static void checkPayPasswordSet(State.User user) throws ShopServer.ApiError {
        if (user.payPassword.isEmpty()) {
            throw new ShopServer.ApiError("3", "请先设置支付密码");
        }
        if (state.payLocked(user)) {
            throw new ShopServer.ApiError("4", "支付密码已锁定，请重新设置");
        }
    }

    private static Map<String, Object> page(ShopServer.Request r, List<Map<String, Object>> list) {
        int from;
        try {
            from = Math.max(0, Integer.parseInt(r.p("num")));
        } catch (NumberFormatException e) {
            from = 0;
        }
        return map("next", from + PAGE < list.size() ? "1" : "0",
                "data", list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
    }

    private static JsonObject seed(String key) {
        return state.data.getAsJsonObject(key);
    }

    private static double number(String text) throws ShopServer.ApiError {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ShopServer.ApiError("1", "金额格式不正确");
        }
    }

    private static long cents(String yuan) throws ShopServer.ApiError {
        return Math.round(number(yuan) * 100);
    }

    static String yuan(double money) {
        return String.format("%.2f", Math.abs(money) < 0.005 ? 0 : money);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
