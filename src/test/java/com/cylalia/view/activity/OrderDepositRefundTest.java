/*
 * Checks the deposit refund screens without the navigation that leads to them.
 * RefundDetailActivity is built straight from intent extras, and ApplyRefundActivity is built for
 * a signed-up user. The first test shows deposit_state choosing how many progress steps appear,
 * and the debit reason showing only when given. The second shows the payee form enabling its
 * button only once all three fields are filled, and the server refusing a user who has no deposit.
 */
package com.cylalia.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deposit refund: its progress steps and the payee form. */
@RunWith(RobolectricTestRunner.class)
public class OrderDepositRefundTest {

    private static Activity refundDetail(String depositState, String returnDeposit, String reason) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class)
                .putExtra("deposit_state", depositState).putExtra("returndeposit", returnDeposit).putExtra("debit_reason", reason);
        // setup() takes the screen through create, start and resume, so the step list is filled
        // before it is counted.
        return Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
    }

    private static int steps(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // Footer views are subtracted so that only step rows are counted.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void theRefundStepsFollowTheDepositState() {
        // State "3" shows three steps, and an empty reason hides the reason row.
        Activity done = refundDetail("3", "1", "");
        assertEquals(3, steps(done));
        assertEquals(View.GONE, done.findViewById(R.id.reason_layout).getVisibility());

        // State "2" stops at two steps, and a non-empty reason is shown exactly as given.
        Activity checking = refundDetail("2", "0", "链扣有损坏，扣除维修费");
        assertEquals(2, steps(checking));
        assertEquals(View.VISIBLE, checking.findViewById(R.id.reason_layout).getVisibility());
        assertEquals("链扣有损坏，扣除维修费", ((TextView) checking.findViewById(R.id.reason)).getText().toString());
    }

    @Test
    public void aDepositRefundNeedsEveryPayeeFieldAndAPaidDeposit() throws Exception {
        Shop.signUp("secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class)
                .putExtra("apply_position", 1).putExtra("card_id", "M0");
        Activity form = Robolectric.buildActivity(ApplyRefundActivity.class, intent).setup().get();
        View sure = form.findViewById(R.id.sure_refund);
        assertFalse(sure.isEnabled());
        ((EditText) form.findViewById(R.id.name_text)).setText("王五");
        ((EditText) form.findViewById(R.id.card_text)).setText("6222020200112233445");
        // Name and card number alone do not enable the button; the bank branch field completes the
        // form.
        assertFalse(sure.isEnabled());
        ((EditText) form.findViewById(R.id.card_info_text)).setText("工商银行上海分行");
        assertTrue(sure.isEnabled());

        sure.performClick();
        // Confirming the dialog sends the request, and a second's wait lets the refusal arrive. On
        // refusal the form stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1000);
        // this user never paid a membership deposit
        assertEquals("没有可退还的押金", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
