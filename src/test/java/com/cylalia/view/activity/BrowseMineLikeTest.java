/*
 * Robolectric test of the liked-goods screen: it checks the list order and that goods leave it
 * when unliked there or on their detail screen. Likes are made through the server before the
 * screen starts, and each check also asks the server with Shop.liked.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseMineLikeTest {

    /**
     * Reads a cell's description through its view holder; for a position that has no laid-out view
     * the holder is null and this throws.
     */
    private static String name(RecyclerView grid, int position) {
        return text(grid.findViewHolderForAdapterPosition(position).itemView, R.id.goods_description);
    }

    @Test
    public void likedGoodsNewestFirstLeaveTheListWhenUnliked() throws Exception {
        Shop.signUp("secret12");
        Shop.post("/friends/friend-collection", "collection_type", "1", "type", "1", "object_id", "101");
        // Goods 101 is liked first and 203 second, so the newest-first list puts 203 at position
        // 0.
        Shop.post("/friends/friend-collection", "collection_type", "1", "type", "1", "object_id", "203");
        MineLikeActivity screen = Host.start(MineLikeActivity.class);
        Host.pass(1500);
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("巴洛克珍珠吊坠项链", name(grid, 0));
        assertEquals("星光碎钻18K金戒指", name(grid, 1));

        // Unliking the first cell removes goods 203 from the list and from the server.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.is_like).performClick();
        Host.pass(1500);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(Shop.liked("203"));

        // unliked on its detail screen, the goods leaves the list on the way back
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Opening a cell passes "2" as into_detailsFragment_type to the detail screen.
        assertEquals("2", intent.getStringExtra("into_detailsFragment_type"));
        ShopDetailActivity detail = Host.start(intent);
        Host.pass(1500);
        // This button on the detail screen unlikes the goods.
        detail.findViewById(R.id.conner_layout).performClick();
        Host.pass(1500);
        detail.findViewById(R.id.back).performClick();
        // Coming back to the list after the detail screen finishes drops the unliked goods,
        // leaving the list empty and its empty-state background shown.
        Host.returnTo(screen, detail);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.background_layout).getVisibility());
        assertFalse(Shop.liked("101"));
    }
}
