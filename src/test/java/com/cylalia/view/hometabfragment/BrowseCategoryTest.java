/*
 * Tests the category tab of the home screen: filtering the goods grid by category and material
 * tags, opening a goods' detail screen, and liking goods with and without a signed-in user.
 * openCategories fills the home and root fields that every other helper reads, so each test calls
 * it first. goods and ids read the adapter's data list, while cell reaches the laid-out row views.
 */
package com.cylalia.view.hometabfragment;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolSearchResult;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.widget.recycler.BaseRecycleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseCategoryTest {

    private HomeFragmentActivity home;
    private View root;

    private void openCategories() {
        home = Host.start(HomeFragmentActivity.class);
        // Tab 1 of the home screen is the category page, and root is its view.
        root = Host.tab(home, 1);
    }

    @SuppressWarnings("unchecked")
    private List<ProtocolSearchResult.Data.Goods> goods() {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // The adapter's data is the goods list behind the grid. The cast cannot be checked, hence
        // the annotation on the method.
        return ((BaseRecycleAdapter<ProtocolSearchResult.Data.Goods, ?>) list.getAdapter()).getData();
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ProtocolSearchResult.Data.Goods g : goods()) {
            ids.add(g.getId());
        }
        return ids;
    }

    private void tapTag(int group, String name) {
        ViewGroup tags = root.findViewById(group);
        for (int i = 0; i < tags.getChildCount(); i++) {
            // Each child is cast to TextView, so every child of the group must be one; the first
            // whose text matches is clicked.
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
                Host.pass(1500);
                return;
            }
        }
        // Reached only when no tag in the group has that text.
        throw new AssertionError("no tag " + name);
    }

    /** The laid-out cell of the goods at this position of the grid. */
    private View cell(int position) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. That
        // is why the test scrolls before reaching the pre-sale cell.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoriesAndMaterialsChooseTheGoodsShownWhichOpenTheirDetails() {
        openCategories();
        // Unfiltered, the grid holds 15 goods and there are five type tags, and the material row
        // is hidden.
        assertEquals(15, goods().size());
        assertEquals(5, ((ViewGroup) root.findViewById(R.id.ll_type)).getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.material_ll).getVisibility());

        tapTag(R.id.ll_type, "项链");
        assertEquals(List.of("201", "202", "203", "204"), ids());
        // Choosing a type shows its five material tags.
        assertEquals(View.VISIBLE, root.findViewById(R.id.material_ll).getVisibility());
        assertEquals(5, ((ViewGroup) root.findViewById(R.id.ll_material)).getChildCount());
        tapTag(R.id.ll_material, "珍珠");
        // The pearl tag narrows the four necklaces to 202 and 203, in that order.
        assertEquals(List.of("202", "203"), ids());

        cell(1).performClick();
        // The detail screen is started for a result. home_page_position is the tapped grid
        // position, 1, and shop_id is the goods at it, 203.
        Intent detail = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("203", detail.getStringExtra("shop_id"));
        assertEquals(1, detail.getIntExtra("home_page_position", -1));

        Host.pass(1000);
        tapTag(R.id.ll_type, "全部");
        assertEquals(15, goods().size());
        // Goods 105 is found by its id, not by a fixed position, and then scrolled into view.
        int preSale = ids().indexOf("105");
        ((RecyclerView) root.findViewById(R.id.recyclerview)).scrollToPosition(preSale);
        Host.pass(500);
        cell(preSale).performClick();
        // A pre-sale goods opens PreShopDetailActivity instead of ShopDetailActivity.
        assertEquals(PreShopDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likingAGoodsNeedsASignedInUser() throws Exception {
        openCategories();
        cell(0).findViewById(R.id.is_like).performClick();
        // Without a signed-in user, the heart leads to sign-in.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Shop.signUp("secret12");
        String id = goods().get(0).getId();
        int likes = Integer.parseInt(goods().get(0).getLike_num());
        Host.pass(1000);
        cell(0).findViewById(R.id.is_like).performClick();
        Host.pass(1500);
        assertEquals("1", goods().get(0).getCollection());
        // The expected text is the parsed like_num plus one; for example, 12 gives "13人喜欢".
        assertEquals((likes + 1) + "人喜欢", text(cell(0), R.id.like_count));
        assertTrue(Shop.liked(id));

        Host.pass(1000);
        cell(0).findViewById(R.id.is_like).performClick();
        Host.pass(1500);
        assertEquals(likes + "人喜欢", text(cell(0), R.id.like_count));
        // A second tap takes the like back, both on screen and on the server.
        assertTrue(!Shop.liked(id));

        // liked on its detail screen, the grid counts one like more on the way back
        Host.pass(1000);
        cell(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // Robolectric only records the intent, so the detail screen is started here from the
        // intent the grid issued.
        Activity detail = Host.start(intent);
        Host.pass(1500);
        detail.findViewById(R.id.conner_layout).performClick();
        Host.pass(1500);
        detail.findViewById(R.id.back).performClick();
        // Back on the home screen, the grid shows the like made on the detail screen.
        Host.returnTo(home, detail);
        assertEquals("1", goods().get(0).getCollection());
        assertEquals((likes + 1) + "人喜欢", text(cell(0), R.id.like_count));
    }
}
