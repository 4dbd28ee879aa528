/*
 * Drives the address screens against a signed-up account: adding with the region wheels, form
 * validation, setting the default, editing, deleting, and picking an address from the select list.
 * Server state is read through serverAddresses() and compared with what the list rows show. The
 * tall screen qualifier matters for row(), which reaches only rows that are laid out as children
 * of the list.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.widget.wheel.WheelView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BuyAddressTest {

    /**
     * Fetches the account's addresses from the server; in these tests index 0 is the newest.
     */
    private static JsonArray serverAddresses() throws Exception {
        return Shop.post("/expressaddress/get-address-list").getAsJsonArray("data");
    }

    /**
     * Opens any address screen, adding one string extra only when a key is given, then waits 1000
     * ms for its data.
     */
    private static Activity open(Class<? extends Activity> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        Activity screen = Host.start(intent);
        Host.pass(1000);
        return screen;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.choose_listView);
        // Turns an adapter position into a child index by adding the header count and subtracting
        // the first visible position; with no headers and the top showing, position 0 is child 0.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void newAddressWithTheRegionWheelsIsSavedAndListed() throws Exception {
        Shop.signUp("secret12");
        Activity list = open(AddressListActivity.class, null, null);
        // With no addresses, the empty layout shows and the refresh view stays hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.network_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());

        list.findViewById(R.id.new_address).performClick();
        Activity edit = Host.next(list);
        assertTrue(edit instanceof NewAddressActivity);
        assertEquals("新增地址", text(edit, R.id.title_center));
        // The space inside "张 三" is removed on save, as the result name "张三" shows.
        type(edit, R.id.address_person, "张 三");
        type(edit, R.id.address_phone, "13800000000");

        // the wheels come from assets/province_data.xml: 广东省 (3rd), 深圳市 (2nd), 南山区 (3rd)
        edit.findViewById(R.id.place).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(2);
        picker.findViewById(R.id.yh_btn_consignee_addnewbuyer_sure).performClick();
        // The field shows the three wheel values joined by spaces.
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.place));

        // The spaces around the detail are trimmed, and region plus detail are joined with no
        // separator in the result address.
        type(edit, R.id.detail_address, "  科技园1号 ");
        edit.findViewById(R.id.save).performClick();
        Host.pass(1000);
        Intent saved = shadowOf(edit).getResultIntent();
        assertEquals("张三", saved.getStringExtra("name"));
        assertEquals("广东省深圳市南山区科技园1号", saved.getStringExtra("address"));
        // The returned id is that of the newest server address, the one just saved.
        assertEquals(serverAddresses().get(0).getAsJsonObject().get("express_id").getAsString(), saved.getStringExtra("address_id"));

        // Host.returnTo hands the edit screen's result back to the list, which then shows the new
        // address.
        Host.returnTo(list, edit);
        assertEquals(View.GONE, list.findViewById(R.id.network_layout).getVisibility());
        assertEquals("张三", text(row(list, 0), R.id.ad_name));
        // The first address on the account is made the default.
        assertEquals("默认地址", text(row(list, 0), R.id.default_check));
    }

    @Test
    public void missingFieldsAreRefusedInFormOrder() throws Exception {
        Shop.signUp("secret12");
        // address_key "1" opens the editor in add mode without going through the list.
        Activity edit = open(NewAddressActivity.class, "address_key", "1");
        edit.findViewById(R.id.save).performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A name of only spaces is treated as empty.
        type(edit, R.id.address_person, "   ");
        edit.findViewById(R.id.save).performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.address_person, "李四");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请填写收货人手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.address_phone, "13800000001");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.place_layout).performClick();
        // Confirming without turning any wheel takes the first item of each wheel.
        ShadowDialog.getLatestDialog().findViewById(R.id.yh_btn_consignee_addnewbuyer_sure).performClick();
        assertEquals("北京市 北京市 东城区", text(edit, R.id.place));
        edit.findViewById(R.id.save).performClick();
        // Each save stops at the first missing field, in form order: name, phone, region, detail.
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        Host.pass(1000);
        // No refused save reached the server, and the editor stays open.
        assertEquals(0, serverAddresses().size());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void listSetsDefaultEditsAndDeletes() throws Exception {
        Shop.signUp("secret12");
        Shop.addAddress("王五");
        // addAddress returns the new address's id, used later to check which one was deleted.
        String second = Shop.addAddress("赵六");
        Activity list = open(AddressListActivity.class, null, null);
        // newest first; the first one added stays the default
        assertEquals("赵六", text(row(list, 0), R.id.ad_name));
        // Row 0 is 赵六, the newest; it is not the default.
        assertEquals("设为默认", text(row(list, 0), R.id.default_check));

        row(list, 0).findViewById(R.id.check_select_image).performClick();
        Host.pass(1000);
        assertEquals("默认地址", text(row(list, 0), R.id.default_check));
        assertEquals("设为默认", text(row(list, 1), R.id.default_check));
        // Server index 0 is the same newest address, now flagged "1".
        assertEquals("1", serverAddresses().get(0).getAsJsonObject().get("default_address").getAsString());

        // Row 1 is 王五, added first; the editor opens in edit mode with its fields filled.
        row(list, 1).findViewById(R.id.edit_layout).performClick();
        Activity edit = Host.next(list);
        assertEquals("修改地址", text(edit, R.id.title_center));
        assertEquals("王五", text(edit, R.id.address_person));
        assertEquals("上海市 上海市 徐汇区", text(edit, R.id.place));
        type(edit, R.id.address_person, "王小五");
        edit.findViewById(R.id.save).performClick();
        Host.pass(1000);
        Host.returnTo(list, edit);
        assertEquals("王小五", text(row(list, 1), R.id.ad_name));
        // The server keeps the same order after the edit, so index 1 is still the edited address.
        assertEquals("王小五", serverAddresses().get(1).getAsJsonObject().get("express_name").getAsString());

        row(list, 0).findViewById(R.id.delect_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1000);
        JsonArray left = serverAddresses();
        assertEquals(1, left.size());
        // The id that remains is not that of 赵六, so the deleted row was the one removed.
        assertTrue(!second.equals(left.get(0).getAsJsonObject().get("express_id").getAsString()));
        assertEquals(1, ((ListView) list.findViewById(R.id.choose_listView)).getAdapter().getCount());
        assertEquals("王小五", text(row(list, 0), R.id.ad_name));
    }

    @Test
    public void selectListReturnsTheTappedAddressAndKeepsTheLastOne() throws Exception {
        Shop.signUp("secret12");
        String id = Shop.addAddress("孙七");
        // "inaddress" "2" opens the list in choosing mode.
        Activity select = open(SelectListActivity.class, "inaddress", "2");
        assertEquals("选择收货地址", text(select, R.id.title_center));
        ListView list = select.findViewById(R.id.choose_listView);
        // Picking row 0 finishes the screen with RESULT_OK and the address fields as extras.
        list.performItemClick(row(select, 0), 0, 0);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(id, picked.getStringExtra("address_id"));
        assertEquals("孙七", picked.getStringExtra("name"));
        assertEquals("13800000000", picked.getStringExtra("telephone"));
        // The address extra joins province, city, district and detail with no separator.
        assertEquals("上海市上海市徐汇区漕溪北路1号", picked.getStringExtra("address"));

        // "管理" opens the address list in choosing mode, where the last address can't be deleted
        select = open(SelectListActivity.class, "inaddress", "2");
        select.findViewById(R.id.title_right).performClick();
        Activity manage = Host.next(select);
        Host.pass(1000);
        assertEquals("地址管理", text(manage, R.id.title_center));
        row(manage, 0).findViewById(R.id.delect_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1000);
        // The delete is refused in this mode, so the one address stays on the server.
        assertEquals("只剩最后一条了，不能删除哦!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverAddresses().size());
    }
}
