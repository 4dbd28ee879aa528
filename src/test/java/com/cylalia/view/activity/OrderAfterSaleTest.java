/*
 * Runs the after-sale features of received orders against the test shop server, all with one user
 * created once for the whole class. The first @Before signs up, funds the wallet, adds an address
 * and buys seven orders; the token and timestamps are kept in static fields. Every later @Before
 * only puts that token back into the application. Tests that need received orders call
 * awaitReceived, which confirms receipt of all orders and posts two after-sales only once, guarded
 * by appliedAt. Tests that need the shop to have handled those after-sales call awaitHandled,
 * which waits a second time from appliedAt. Because of these guards, the tests can run in any
 * order.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.base.DDApplication;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What a received order's items offer: evaluation, invoice, refund, return shipping, one-key return, check result. */
@RunWith(RobolectricTestRunner.class)
public class OrderAfterSaleTest {

    // One user for the class. Its orders are paid at once and ship Shop.SHOP_TIME later; then all are
    // received, one refund (goods back) and one return are applied, and the shop handles those
    // Shop.SHOP_TIME later.
    private static String token, address, given, evaluated, invoiced, refunded, modified, returned, checked;
    /**
     * Both are System.currentTimeMillis() values handed to Shop.awaitShop. An appliedAt of 0 means
     * the receipts and after-sales have not been posted yet.
     */
    private static long paidAt, appliedAt;

    @Before
    public void signIn() throws Exception {
        // Robolectric gives each test a new application, so the saved token and login flag are
        // written into it again every time, even when the setup below is skipped.
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        // The static token is null only before the first test of the class, so the user and its
        // orders are created once.
        if (token == null) {
            Shop.signUp("secret12");
            Shop.payPassword("123456");
            Shop.recharge(500000);
            address = Shop.addAddress("李四");
            // opening the membership with the first order makes its items (and all later ones) rentals
            given = buy("3012", true);
            evaluated = buy("4031", false);
            invoiced = buy("4031", false);
            refunded = buy("4031", false);
            modified = buy("4031", false);
            returned = buy("3012", false);
            checked = buy("4031", false);
            // Taken after the last payment, so awaiting from this moment covers the shipping of
            // all seven orders.
            paidAt = System.currentTimeMillis();
            // The token is read from the application after the Shop calls have signed the new user
            // in.
            token = app.getToken();
        }
        app.setToken(token);
        app.setLogin(true);
    }

    /** Buys one of a SKU and pays it from the wallet. */
    private static String buy(String sku, boolean openMember) throws Exception {
        // Shop.order returns the order id, which the tests use to start detail screens and to look
        // up items.
        String order = Shop.order(sku, address, openMember);
        Shop.pay(order);
        return order;
    }

    /** Waits until the orders have shipped, then receives them all and applies the two after-sales. */
    private static void awaitReceived() throws Exception {
        Shop.awaitShop(paidAt);
        // Each confirmation must answer code "0" before the after-sales are posted. Otherwise the
        // assert fails and appliedAt stays 0.
        if (appliedAt == 0) {
            for (String order : new String[]{given, evaluated, invoiced, refunded, modified, returned, checked}) {
                assertEquals("0", Shop.post("/v1/shop-my-order/confirmation-receipt", "orderid", order).get("code").getAsString());
            }
            // The after-sales are keyed by the item id, not the order id. "returned" gets a type
            // "2" refund with a reason, and "checked" gets a one-key return with an empty freight
            // number.
            Shop.post("/refound/add", "id", Shop.itemId(returned), "type", "2", "refound_content", "尺寸不合适", "img", "");
            Shop.post("/v1/shop-my-order/commit-one-key-return", "orderid", Shop.itemId(checked), "return_freight_num", "");
            // Set after both posts, so awaitHandled waits for the shop to handle both.
            appliedAt = System.currentTimeMillis();
        }
    }

    /** Waits until the shop has handled those two after-sales. */
    private static void awaitHandled() throws Exception {
        // Runs first so that appliedAt has been set before it is awaited.
        awaitReceived();
        Shop.awaitShop(appliedAt);
    }

    /** The detail of an order as the list opens it (the order at that place in the list). */
    private static OrderDetailActivity detail(String order, int position) {
        // Carries the state "4" and the position that the order list passes. The position comes
        // back in the detail's result intent as click_position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", order).putExtra("order_state", "4").putExtra("order_position", position);
        OrderDetailActivity detail = Host.start(intent);
        // Gives the detail time to load the order from the server.
        Host.pass(1000);
        return detail;
    }

    /** In the photo dialog the screen shows, picks the gallery, which answers with a picture. */
    private static void pick(Activity screen, String name) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // Host.pick answers the gallery request with a 240 by 240 picture under the given name.
        Host.pick(screen, Host.picture(name, 240, 240));
    }

    /** The after-sale page the app shows in its WebView for an item. */
    private static String page(String path, String item) throws Exception {
        // Fetches directly with OkHttp the page the app would load in its WebView, so its text can
        // be checked. The token and item id go into the query unencoded.
        Request request = new Request.Builder().url("https://api.shop.example" + path + "?token=" + token + "&orderid=" + item).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void anEvaluationWithStarsTextAndAPictureIsPublished() throws Exception {
        awaitReceived();
        OrderDetailActivity detail = detail(evaluated, 2);
        detail.findViewById(R.id.the_evaluation).performClick();
        Activity publish = Host.next(detail);
        Host.pass(1000);
        ListView list = publish.findViewById(R.id.listview);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.rating_bar)).getChildAt(2).performClick();
        Host.pass(500);
        assertEquals("一般", text(list.getChildAt(0), R.id.push_status));
        ((EditText) list.getChildAt(0).findViewById(R.id.push_edit)).setText("戴着很舒服");
        GridView grid = list.getChildAt(0).findViewById(R.id.gridview);
        // Tapping the first cell of the picture grid opens the photo dialog. After one picture is
        // picked, the adapter counts 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(publish, "ring.png");
        assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount());

        publish.findViewById(R.id.publis_button).performClick();
        Host.pass(1000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Host.returnTo hands the finished screen's result back to the detail.
        Host.returnTo(detail, publish);
        // the evaluated order's place in the list goes back to it
        assertEquals("9", shadowOf(detail).getResultIntent().getStringExtra("click_type"));
        assertEquals("2", shadowOf(detail).getResultIntent().getStringExtra("click_position"));
        // The newest review of good 403 is the one just published, with its text, stars and single
        // picture.
        JsonObject review = Shop.post("/v2/evaluate/get-evaluate-list", "good_id", "403").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("戴着很舒服", review.get("content").getAsString());
        assertEquals("3", review.get("stars_num").getAsString());
        assertEquals(1, review.getAsJsonArray("images").size());

        // a second evaluation of the same order is refused
        Host.start(publish.getIntent());
        Host.pass(1000);
        assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvoiceNeedsItsFieldsAndIsThenApplied() throws Exception {
        awaitReceived();
        OrderDetailActivity detail = detail(invoiced, 2);
        assertEquals("开发票", text(detail, R.id.open_ticket));
        detail.findViewById(R.id.open_ticket).performClick();
        Activity invoice = Host.next(detail);
        assertEquals(Shop.itemId(invoiced), invoice.getIntent().getStringExtra("order_id"));

        // Choosing a company title shows the company fields, and confirming with an empty company
        // name is refused.
        invoice.findViewById(R.id.unit).performClick();
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.unit_ll).getVisibility());
        invoice.findViewById(R.id.confirm).performClick();
        assertEquals("单位名称不能为空", ShadowToast.getTextOfLatestToast());
        invoice.findViewById(R.id.personage).performClick();
        type(invoice, R.id.phone_text, "13800000001");
        // The address lacks an "@" sign, so confirming is refused for its email format.
        type(invoice, R.id.email_text, "lisi.example.com");
        // The wait lets the typed text be taken in before confirm is pressed.
        Host.pass(1000);
        invoice.findViewById(R.id.confirm).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.email_text, "lisi@example.com");
        Host.pass(1000);
        invoice.findViewById(R.id.confirm).performClick();
        Host.pass(1000);
        assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
        Host.returnTo(detail, invoice);
        // Once applied, the invoice button shows the applied state and is disabled.
        assertEquals("已开发票", text(detail, R.id.open_ticket));
        assertFalse(detail.findViewById(R.id.open_ticket).isEnabled());
        // The first tax record is the one just applied for, with the personal title.
        JsonObject tax = Shop.post("/tax/get-tax-list").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("发票抬头：个人", tax.get("title").getAsString());
        assertTrue(tax.get("notes").getAsString().contains("商品类别"));

        // the order then deleted from this detail is still reported at its place in the list
        detail.findViewById(R.id.delete_order).performClick();
        Host.click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        // Deleting from the detail still reports position 2 back to the list.
        assertEquals("2", shadowOf(detail).getResultIntent().getStringExtra("click_position"));
    }

    @Test
    public void aRefundIsAppliedWithItsReasonAndAPicture() throws Exception {
        awaitReceived();
        OrderDetailActivity detail = detail(refunded, 0);
        assertEquals("申请售后", text(detail, R.id.after_sale));
        detail.findViewById(R.id.after_sale).performClick();
        Activity select = Host.next(detail);
        assertEquals("925银编织手链", text(select, R.id.shop_name));
        // The refund-only option leads to the apply page, which shows the same item.
        select.findViewById(R.id.just_refund_money_layout).performClick();
        Activity apply = Host.next(select);
        Host.pass(1000);
        assertEquals("925银编织手链", text(apply, R.id.shop_name));

        // Submitting without a description is refused before any picture is checked.
        apply.findViewById(R.id.submit).performClick();
        assertEquals("请简单描述您的退款原因!", ShadowToast.getTextOfLatestToast());
        GridView grid = apply.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(apply, "scratch.png");
        assertEquals(2, grid.getAdapter().getCount());
        type(apply, R.id.refund_descripe, "表面有划痕");
        apply.findViewById(R.id.submit).performClick();
        Host.pass(1000);
        assertEquals("售后申请已提交，请等待商家处理", ShadowToast.getTextOfLatestToast());
        Host.returnTo(select, apply);
        Host.returnTo(detail, select);
        // After the application, the after-sale button shows the result instead.
        assertEquals("售后结果", text(detail, R.id.after_sale));
        String refund = page("/refound/detail", Shop.itemId(refunded));
        // The refund page shows the pending state, the refund-only type, the description and an
        // image tag for the picture.
        assertTrue(refund.contains("待审核") && refund.contains("仅退款") && refund.contains("表面有划痕") && refund.contains("<img"));
    }

    @Test
    public void aPendingRefundIsChangedToGoodsAndMoneyBack() throws Exception {
        awaitReceived();
        String item = Shop.itemId(modified);
        // A type "1" refund is posted straight to the server, so the modify screen has a pending
        // refund to change. The screen shows it as "仅退款".
        Shop.post("/refound/add", "id", item, "type", "1", "refound_content", "不喜欢", "img", "");
        // the refund page's "modify" button starts it with the item's id
        Activity modify = Host.start(new Intent(RuntimeEnvironment.getApplication(), ApplyOrderRefundModify.class).putExtra("order_id", item));
        Host.pass(1000);
        assertEquals("仅退款", text(modify, R.id.refund_type));
        modify.findViewById(R.id.refund_type_rl).performClick();
        // Picking the goods-and-money option in the type dialog changes the shown type at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.refund_goodsandmoney_ll).performClick();
        assertEquals("退货退款", text(modify, R.id.refund_type));
        type(modify, R.id.refund_descripe, "颜色与图片不符");
        Host.pass(1000);
        modify.findViewById(R.id.submit).performClick();
        Host.pass(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The modify screen finishes itself after a successful submit.
        assertTrue(modify.isFinishing());
        String refund = page("/refound/detail", item);
        assertTrue(refund.contains("退货退款") && refund.contains("颜色与图片不符"));
    }

    @Test
    public void theReturnShippingOfAnAcceptedRefundIsGiven() throws Exception {
        // Return shipping needs the shop to have accepted the type "2" refund posted in
        // awaitReceived.
        awaitHandled();
        String item = Shop.itemId(returned);
        // the refund page's "return shipping" button starts it with the item's id
        Activity logistics = Host.start(new Intent(RuntimeEnvironment.getApplication(), BackLogistActivity.class).putExtra("order_id", item));
        Host.pass(1000);
        assertEquals("流苏925银耳线", text(logistics, R.id.shop_name));
        // An empty waybill number is refused.
        logistics.findViewById(R.id.submit).performClick();
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
        type(logistics, R.id.back_logist_num, "SF1234567890");
        Host.pass(1000);
        logistics.findViewById(R.id.submit).performClick();
        Host.pass(1000);
        assertEquals("提交成功，商家收货后将为你退款", ShadowToast.getTextOfLatestToast());
        assertTrue(logistics.isFinishing());
        String refund = page("/refound/detail", item);
        assertTrue(refund.contains("已寄回，等待商家退款") && refund.contains("SF1234567890"));
    }

    @Test
    public void aRentedItemIsGivenBackWithItsWaybill() throws Exception {
        awaitReceived();
        // "given" is the rental order, the only one bought with the membership opened.
        OrderDetailActivity detail = detail(given, 0);
        assertEquals("立即归还", text(detail, R.id.return_back));
        detail.findViewById(R.id.return_back).performClick();
        // Giving back asks for confirmation; the give-back screen opens after the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(500);
        Activity giveBack = Host.next(detail);
        Host.pass(1000);
        assertEquals("Cylalia售后部", text(giveBack, R.id.nickname));
        // The give-back screen shows the recipient's name, three rows in its list and the waybill
        // field.
        assertEquals(3, ((ListView) giveBack.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, giveBack.findViewById(R.id.number_layout).getVisibility());
        // Giving back without a waybill number is refused.
        giveBack.findViewById(R.id.give_back_layout).performClick();
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        type(giveBack, R.id.return_edit, "SF9876543210");
        Host.pass(1000);
        giveBack.findViewById(R.id.give_back_layout).performClick();
        Host.pass(1000);
        assertEquals("归还申请已提交", ShadowToast.getTextOfLatestToast());

        Activity success = Host.next(giveBack);
        // Closing the success screen goes back through the give-back screen to the detail, whose
        // button then shows the give-back result.
        success.findViewById(R.id.close).performClick();
        Host.returnTo(giveBack, success);
        Host.returnTo(detail, giveBack);
        assertEquals("归还结果", text(detail, R.id.return_back));
        // After the give-back, the server reports the item in state "5".
        assertEquals("5", Shop.item(given).get("state").getAsString());
    }

    @Test
    public void theCheckResultOfAReturnShowsOnceTheShopHasCheckedIt() throws Exception {
        awaitHandled();
        Activity none = Host.start(new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class)
                .putExtra("order_id", Shop.itemId(evaluated)));
        Host.pass(1000);
        // An item that was never returned only gets a toast, and the check block stays hidden.
        assertEquals("该商品没有归还记录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.check_layout).getVisibility());

        Activity result = Host.start(new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class)
                .putExtra("order_id", Shop.itemId(checked)));
        Host.pass(1000);
        // The one-key-returned item, once checked by the shop, shows the check block without its
        // failure part.
        assertEquals(View.VISIBLE, result.findViewById(R.id.check_layout).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.check_fail_linearLayout).getVisibility());
    }
}
