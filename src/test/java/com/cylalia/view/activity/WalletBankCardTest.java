/*
 * Covers identity certification and bank card binding in the wallet. Each test signs up a user
 * through Shop, and two of them set a pay password. Certification is either done on screen with
 * two picked photos, or submitted straight to the server to put the account into a known state.
 * Adding a card from the list leads uncertified users through a dialog to CertificationActivity,
 * and certified ones to BindBankCardActivity. Binding needs a recognised card number and the SMS
 * code Shop reads back. Unbinding is confirmed with the pay password, and each screen's result is
 * passed back to the list by hand with receiveResult.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletBankCardTest {

    /**
     * A well-formed ID number. Dropping its first character gives a 17-character string that the
     * screen rejects.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    /** Picks a photo for one side as a user does: the chooser's album button, then the gallery's answer. */
    private static void pickPhoto(Activity certification, int side) throws Exception {
        certification.findViewById(side).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Host.pick(certification, Host.picture("idcard" + side + ".png", 60, 40));
    }

    private static BankCardListActivity cardList() {
        BankCardListActivity list = Host.start(BankCardListActivity.class);
        // A second's wait lets the list load before callers tap it.
        Host.pass(1000);
        return list;
    }

    private static JsonObject credit() throws Exception {
        return Shop.post("/v2/usercredit/get-user-credit-info");
    }

    @Test
    public void identityIsCertifiedWithBothPhotos() throws Exception {
        // Storage and camera permissions are granted up front, before the photo picking below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Shop.signUp("secret12");
        Shop.payPassword("123456");
        BankCardListActivity list = cardList();
        // not certified yet: adding a card asks for it first
        list.findViewById(R.id.add_bank_card).performClick();
        Host.pass(1000);
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        Activity certification = Host.next(list);
        assertTrue(certification instanceof CertificationActivity);
        Host.pass(1000);
        assertEquals(View.VISIBLE, certification.findViewById(R.id.fl_info).getVisibility());

        type(certification, R.id.real_name, "张三");
        // With the 17-character number, confirm only toasts the format error.
        type(certification, R.id.id_number, ID_NUMBER.substring(1));
        certification.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(certification, R.id.id_number, ID_NUMBER);
        Host.pass(1000);
        // A picked photo hides the left placeholder and shows its remove button. Confirming with
        // one photo then asks for the other side.
        pickPhoto(certification, R.id.default_img_left);
        assertEquals(View.VISIBLE, certification.findViewById(R.id.item_grid_icon_remove_left).getVisibility());
        assertEquals(View.GONE, certification.findViewById(R.id.default_img_left).getVisibility());
        certification.findViewById(R.id.confirm).performClick();
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());
        Host.pass(1000);
        pickPhoto(certification, R.id.default_img_right);
        Host.pass(1000);
        certification.findViewById(R.id.confirm).performClick();
        Host.pass(1000);
        // Success means the screen finishes and the server reports state "1". The second photo
        // must also be reachable over HTTP at the URL the server returns.
        assertTrue(certification.isFinishing());
        assertEquals("1", credit().get("state").getAsString());
        assertEquals(200, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(credit().get("image_two").getAsString()).build()).execute().code());

        // certified: shown read-only, and a card can now be bound
        certification = Host.start(CertificationActivity.class);
        Host.pass(1000);
        assertEquals(ID_NUMBER, text(certification, R.id.id_number));
        // Once certified, the screen shows the stored number, and confirm is disabled.
        assertFalse(certification.findViewById(R.id.confirm).isEnabled());
        Host.pass(1000);
        list.findViewById(R.id.add_bank_card).performClick();
        Host.pass(1000);
        Intent bind = shadowOf(list).getNextStartedActivity();
        assertEquals(BindBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // The certified user now reaches the bind screen with bind_type "1".
        assertEquals("1", bind.getStringExtra("bind_type"));
    }

    @Test
    public void aRefusedCertificationCanBeAppliedForAgain() throws Exception {
        Shop.signUp("secret12");
        // Certification is submitted straight to the server, skipping the photo flow; the number
        // differs from ID_NUMBER only in its last character. The screen then shows the status
        // panel instead of the form, and certification_fail_btn brings the form back.
        Shop.post("/v2/usercredit/commit-user-credit", "real_name", "张三", "ID_number", "110105194912310021",
                "image_one", "a.jpg", "image_two", "b.jpg");
        Activity certification = Host.start(CertificationActivity.class);
        Host.pass(1000);
        assertEquals(View.VISIBLE, certification.findViewById(R.id.ll_status).getVisibility());
        assertEquals(View.GONE, certification.findViewById(R.id.fl_info).getVisibility());
        certification.findViewById(R.id.certification_fail_btn).performClick();
        assertEquals(View.VISIBLE, certification.findViewById(R.id.fl_info).getVisibility());
    }

    @Test
    public void bindACardBySmsCodeThenUnbindItWithThePayPassword() throws Exception {
        String phone = Shop.signUp("secret12");
        Shop.payPassword("123456");
        // ID_NUMBER is submitted directly here, so adding a card goes straight to the bind screen.
        Shop.post("/v2/usercredit/commit-user-credit", "real_name", "张三", "ID_number", ID_NUMBER, "image_one", "a.jpg", "image_two", "b.jpg");
        BankCardListActivity list = cardList();
        list.findViewById(R.id.add_bank_card).performClick();
        Host.pass(1000);
        Activity bind = Host.next(list);

        type(bind, R.id.wallet_card_name, "张三");
        // This number is refused with a toast. The next one is recognised, and the bank's name
        // replaces the button text.
        type(bind, R.id.wallet_number, "6299 0000 1234 5678");
        bind.findViewById(R.id.wallet_card_acount).performClick();
        Host.pass(1000);
        assertEquals("请输入正确的银行卡号！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.wallet_number, "6225 8801 2345 6789");
        bind.findViewById(R.id.wallet_card_acount).performClick();
        Host.pass(1000);
        assertEquals("招商银行", text(bind, R.id.wallet_card_acount));
        bind.findViewById(R.id.get_msg_code).performClick();
        Host.pass(1000);
        // The x prefix makes the code wrong, so the error toast shows and the bind screen stays
        // open.
        type(bind, R.id.wallet_msg_code, "x" + Shop.smsCode(phone));
        bind.findViewById(R.id.bind_card).performClick();
        Host.pass(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        type(bind, R.id.wallet_msg_code, Shop.smsCode(phone));
        bind.findViewById(R.id.bind_card).performClick();
        Host.pass(1000);
        // On success, the bind screen starts BindSuccessActivity, finishes, and returns the bank
        // name to its caller.
        assertEquals(BindSuccessActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertEquals("招商银行", shadowOf(bind).getResultIntent().getStringExtra("bank_name"));

        // the list reloads with the card; its detail unbinds it after the pay password
        shadowOf(list).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        Host.pass(1000);
        ListView cards = list.findViewById(R.id.listview);
        assertEquals(1, Host.rows(cards).getCount());
        cards.performItemClick(null, 1, 1);
        Activity detail = Host.next(list);
        // The detail masks every digit but the last four.
        assertEquals("**** **** **** 6789", text(detail, R.id.bank_num));
        detail.findViewById(R.id.unbind_bank_card).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.conner_sure);
        // One wrong pay password toasts that 4 tries are left and starts nothing. The correct one
        // then unbinds.
        Host.payPassword(ShadowDialog.getLatestDialog(), "111111");
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        Host.payPassword(ShadowDialog.getLatestDialog(), "123456");
        assertEquals(UnBindSuccessActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        // The card is already gone on the server; only after the detail's result is handed back
        // does the list reload to zero rows.
        assertEquals(0, Shop.post("/v2/bankcard/get-bank-card-list", "type", "1").getAsJsonArray("data").size());
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Host.pass(1000);
        assertEquals(0, Host.rows(cards).getCount());
    }
}
