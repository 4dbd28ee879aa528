/*
 * Drives the store list and a store's detail under Robolectric. The app's latitude and longitude
 * are set before the list starts, so rows are ordered by distance from that point. The nearest
 * store is opened from its row, and the first goods cell in its grid must open the goods detail
 * with that goods' id.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.view.base.DDApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseStoreTest {

    /**
     * Inflates a fresh row from the adapter, with no view to reuse, so its text can be read
     * without relying on what is laid out.
     */
    private static String rowText(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    @Test
    public void storesNearestFirstOpenTheirDetailWithItsGoods() {
        // The position must be set before StoreListActivity starts; the order and distances below
        // depend on it.
        DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
        // People's Square, Shanghai
        app.setLatitude("31.2304");
        app.setLongitude("121.4737");
        StoreListActivity stores = Host.start(StoreListActivity.class);
        Host.pass(1500);
        assertEquals("门店", text(stores, R.id.title_center));
        ListView list = stores.findViewById(R.id.load_more_list_view);
        // Footers are left out so only store rows are counted.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("南京西路体验店", rowText(list, 0, R.id.store_name));
        // The distance is shown in kilometres to two decimals.
        assertEquals("2.66km", rowText(list, 0, R.id.store_distance));
        assertEquals("陆家嘴体验店", rowText(list, 1, R.id.store_name));
        assertEquals("徐家汇体验店", rowText(list, 2, R.id.store_name));
        assertEquals("杭州湖滨体验店", rowText(list, 3, R.id.store_name));

        list.getAdapter().getView(0, null, list).findViewById(R.id.store_name_ll).performClick();
        Intent intent = shadowOf(stores).getNextStartedActivity();
        // The intent carries the store id as a string; Host.start then opens it directly.
        assertEquals("2", intent.getStringExtra("store_id"));
        StoreDetailActivity store = Host.start(intent);
        Host.pass(1500);
        assertEquals("南京西路体验店", text(store, R.id.title_center));
        RecyclerView grid = store.findViewById(R.id.recyclerview);
        // the store's banner, then its three goods
        assertEquals(4, grid.getAdapter().getItemCount());
        // Position 1 is the first goods cell, since position 0 holds the banner.
        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("简约铂金素圈对戒", text(first, R.id.goods_description));
        first.performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The cell sends the goods id in "shop_id", the same key open() uses in the detail tests.
        assertEquals("102", detail.getStringExtra("shop_id"));
    }
}
