/*
 * Drives the new-recommend screen under Robolectric by starting it with a banner id and name as
 * extras. After Host.pass it checks the title and the first goods row, whose cells are the row's
 * children. Tapping a cell must start the booking detail for a result, carrying the goods id and
 * the cell's position.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.tools.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowseNewRecommendTest {

    @Test
    public void anActivityListsItsGoodsWhichOpenTheirDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecommendActivity.class)
                .putExtra(IntentExtras.bannerIdKey, "3").putExtra(IntentExtras.bannerNameKey, "预售抢先订");
        NewRecommendActivity screen = Host.start(intent);
        // The title and the list are read only after Host.pass(1500), once the screen's loading
        // has had time to finish.
        Host.pass(1500);
        assertEquals("预售抢先订", text(screen, R.id.title_center));
        ListView list = screen.findViewById(R.id.listview);
        // the two booking goods of the activity, in one row
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("经典黄金转运珠项链（预售）", text(row.getChildAt(1), R.id.goods_description));
        row.getChildAt(1).performClick();
        // getNextStartedActivityForResult returns the request code along with the intent, so the
        // test can see that the detail is started for a result with code 684.
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PreShopDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(684, detail.requestCode);
        assertEquals("204", detail.intent.getStringExtra("shop_id"));
        // The position is 1, the same index as the child tapped in the row.
        assertEquals(1, detail.intent.getIntExtra("home_page_position", -1));
    }
}
