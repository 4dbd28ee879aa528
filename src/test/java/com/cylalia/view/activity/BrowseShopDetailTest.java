/*
 * Drives the regular goods detail screen: its pictures, info list and evaluations, the like
 * toggle, and the SKU dialog that adds goods to the cart. Each test opens a goods id through
 * open(). Badge counts are read through badge(), and server state is checked through Shop calls.
 * The last test shares one cart across two detail screens, so the order of its steps matters.
 * Every click after an earlier request is preceded by Host.pass, so the previous response has
 * arrived first.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.google.gson.JsonArray;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseShopDetailTest {

    /**
     * Starts the detail with the goods id in "shop_id" and waits 1500 ms through Host.pass, so the
     * info, pictures and evaluations are in place when read.
     */
    private static ShopDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("shop_id", id);
        ShopDetailActivity detail = Host.start(intent);
        Host.pass(1500);
        return detail;
    }

    /**
     * Gives "" when the badge is hidden, so a hidden badge and an empty cart compare alike;
     * Integer.parseInt on that "" throws.
     */
    private static String badge(Activity screen, int id) {
        BGABadgeImageView view = screen.findViewById(id);
        return view.isShowBadge() ? view.getBadgeViewHelper().getBadgeText() : "";
    }

    @Test
    public void detailsShowPicturesInfoAndEvaluationsWhichOpenTheirScreens() {
        ShopDetailActivity detail = open("101");
        assertEquals("星光碎钻18K金戒指", text(detail, R.id.detail_title));
        assertEquals("戒指", text(detail, R.id.goods_category));
        // Goods 101 belongs to no store, so the store row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.store_ll).getVisibility());
        assertEquals("用户评价(2)", text(detail, R.id.evaluation_num));

        // five info rows: four show until the list is opened
        ListView info = detail.findViewById(R.id.listview_goodsInfo);
        // Footer views are subtracted so only info rows are counted: four shown while collapsed,
        // five after the toggle below.
        assertEquals(4, info.getAdapter().getCount() - info.getFooterViewsCount());
        detail.findViewById(R.id.detail_up_or_down_layout).performClick();
        assertEquals(5, info.getAdapter().getCount() - info.getFooterViewsCount());
        assertEquals("收起", text(detail, R.id.pull_detail));

        // The banner's first child is taken as its ViewPager, which holds one page per picture.
        ViewPager pictures = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicShowDetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(3, show.getStringArrayExtra("image_urls").length);
        // Tapping the first page sends index 0 with all three picture URLs.
        assertEquals(0, show.getIntExtra("image_index", -1));
        // as after the splash asked for storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicShowDetailActivity pictureScreen = Host.start(show);
        assertEquals(3, ((ViewPager) pictureScreen.findViewById(R.id.vp)).getAdapter().getCount());

        // Waits before the next click, so the earlier picture tap has settled.
        Host.pass(1000);
        detail.findViewById(R.id.evaluation_more).performClick();
        // Host.next returns the screen that the click started, already created, so its list can be
        // read after the wait.
        Activity evaluations = Host.next(detail);
        assertTrue(evaluations instanceof EvaluationListActivity);
        Host.pass(1000);
        ListView list = evaluations.findViewById(R.id.evaluation_listview);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void withoutSignInLikeAndCartAskToSignIn() {
        ShopDetailActivity detail = open("101");
        detail.findViewById(R.id.conner_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Without the pause the second click could be taken as a repeat of the first.
        Host.pass(1000);
        detail.findViewById(R.id.add_spcart_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndUnlikeTheGoods() throws Exception {
        Shop.signUp("secret12");
        ShopDetailActivity detail = open("102");
        // The badge must be showing here, since parsing "" would throw.
        int likes = Integer.parseInt(badge(detail, R.id.landed_like_message));
        assertEquals("喜欢", text(detail, R.id.coner_text));
        detail.findViewById(R.id.conner_layout).performClick();
        Host.pass(1000);
        assertEquals("已喜欢", text(detail, R.id.coner_text));
        assertTrue(((CheckBox) detail.findViewById(R.id.conner_image)).isChecked());
        // The badge rises by exactly one from the value read on opening, and the server agrees
        // through Shop.liked.
        assertEquals(String.valueOf(likes + 1), badge(detail, R.id.landed_like_message));
        assertTrue(Shop.liked("102"));

        detail.findViewById(R.id.conner_layout).performClick();
        Host.pass(1000);
        assertEquals("喜欢", text(detail, R.id.coner_text));
        // Liking again undoes the like and restores the original count.
        assertEquals(String.valueOf(likes), badge(detail, R.id.landed_like_message));
        assertFalse(Shop.liked("102"));
    }

    @Test
    public void chooseASkuInTheDialogAndAddItToTheCart() throws Exception {
        Shop.signUp("secret12");
        ShopDetailActivity detail = open("101");
        // An empty cart shows no badge.
        assertEquals("", badge(detail, R.id.landed_title_message));
        detail.findViewById(R.id.add_spcart_layout).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        assertTrue(sku.isShowing());
        // The dialog names the first missing choice, and submitting without it only shows a toast.
        assertEquals("请选择：颜色", text(sku, R.id.tv_sku_info));
        sku.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());

        View values = sku.findViewById(R.id.scroll_sku_list);
        Host.tap(values, "白金");
        // 白金 14号 is sold out: it can't be chosen
        Host.tap(values, "14号");
        // The refused 14号 leaves the size unchosen, so the prompt still asks for it.
        assertEquals("请选择：尺寸", text(sku, R.id.tv_sku_info));
        Host.tap(values, "12号");
        assertEquals("已选：\"白金\"\u3000\"12号\"", text(sku, R.id.tv_sku_info));
        assertEquals("¥1399.00", text(sku, R.id.tv_sku_selling_price));
        // three left: the count stops at three
        for (int i = 0; i < 3; i++) {
            Host.tap(values, "＋");
        }
        // Three taps from one would reach four, so finding "3" shows the count stopped at the
        // stock of three.
        assertNotNull(Host.find(values, "3"));
        sku.findViewById(R.id.btn_submit).performClick();
        // A valid submit closes the dialog before the cart request completes.
        assertFalse(sku.isShowing());
        Host.pass(2000);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // The badge counts items, not lines: one SKU times three gives "3".
        assertEquals("3", badge(detail, R.id.landed_title_message));
        JsonArray cart = Shop.post("/v1/cart/get-cart-list").getAsJsonArray("data");
        assertEquals(3, cart.get(0).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject().get("number").getAsInt());

        // the dialog keeps the choice; one more is more than the stock
        Host.pass(1000);
        detail.findViewById(R.id.add_spcart_layout).performClick();
        sku = ShadowDialog.getLatestDialog();
        // The dialog opened again keeps 白金 12号.
        assertEquals("已选：\"白金\"\u3000\"12号\"", text(sku, R.id.tv_sku_info));
        sku.findViewById(R.id.btn_submit).performClick();
        Host.pass(1500);
        // Three are already in the cart, so adding another exceeds the stock and the badge stays
        // at 3.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", badge(detail, R.id.landed_title_message));

        // the detail shows the cart's count when opened again; a choice there is that goods' own
        ShopDetailActivity other = open("102");
        // A freshly opened detail reads the cart's count, even for another goods.
        assertEquals("3", badge(other, R.id.landed_title_message));
        other.findViewById(R.id.add_spcart_layout).performClick();
        values = ShadowDialog.getLatestDialog().findViewById(R.id.scroll_sku_list);
        Host.tap(values, "女款");
        Host.tap(values, "12号");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        Host.pass(2000);
        // 4 is the earlier 3 plus the one 女款 12号 line added here.
        assertEquals("4", badge(other, R.id.landed_title_message));
        // back here the dialog asks for a choice again, and this goods' own SKU goes into the cart
        detail.findViewById(R.id.add_spcart_layout).performClick();
        // Reads the dialog kept from the earlier tap on this detail, not the latest one; after the
        // other goods' choice it prompts for a color again.
        assertEquals("请选择：颜色", text(sku, R.id.tv_sku_info));
        sku.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        values = sku.findViewById(R.id.scroll_sku_list);
        Host.tap(values, "玫瑰金");
        Host.tap(values, "12号");
        sku.findViewById(R.id.btn_submit).performClick();
        Host.pass(2000);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        cart = Shop.post("/v1/cart/get-cart-list").getAsJsonArray("data");
        // The cart line's content lists each property as name:value, separated by a space.
        assertEquals("颜色:玫瑰金 尺寸:12号", cart.get(0).getAsJsonObject().getAsJsonArray("baby_data").get(0).getAsJsonObject().get("content").getAsString());
    }
}
