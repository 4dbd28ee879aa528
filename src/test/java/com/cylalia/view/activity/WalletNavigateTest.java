/*
 * Checks the first-run guide across its three pages. Neither the back key nor a tap on an earlier
 * page leaves it. A tap on the last page opens the home screen, finishes the guide and stores the
 * app's version name under "version".
 */
package com.cylalia.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletNavigateTest {

    @Test
    public void theGuideIsLeftOnlyFromItsLastPageAndRemembersTheVersion() {
        NavigateActivity guide = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // onKeyDown returns true, so the back press is consumed and the guide stays open.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        guide.findViewById(R.id.splash).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        // Index 2 is the last of the three pages; passing false jumps there at once, without
        // scrolling.
        pager.setCurrentItem(2, false);
        Host.pass(300);
        guide.findViewById(R.id.splash).performClick();
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The stored string is the version name itself. It is read with null as the default, so a
        // missing entry fails the assert.
        assertEquals(VersionUtils.getVersionName(guide), SharedPrefsUtils.getString(guide, "version", null));
    }
}
