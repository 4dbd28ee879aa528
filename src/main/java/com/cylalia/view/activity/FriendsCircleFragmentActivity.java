/*
 * Hosts three swipeable pages under a strip of three equal-width tabs, with an image cursor below
 * the strip that follows the pager. Tab labels are built in initStatusBar from counts passed in
 * the launching intent, so it has to run before initViews, which creates the tab views, the
 * fragment list and the pager adapter. Tab clicks move the pager, and PageChangeListener turns
 * pager callbacks into tab selection and cursor moves, sharing cursorStartX, cursorTargetX,
 * currentPosition and isSettling with the activity. onNotesReceived, the
 * FriendsCircleFragment.FragmentInteraction callback, shows or hides the bottom bar, and the
 * selected tab survives recreation under the key "taborder".
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.friends.FriendsCircleFragment;
import com.cylalia.view.friends.FriendsCircleTypeThreeFragment;
import com.cylalia.view.friends.FriendsCircleTypeTwoFragment;
import com.cylalia.widget.ScrollbleViewPager;

import java.util.ArrayList;

/**
 * 朋友圈
 */

public class FriendsCircleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, FriendsCircleFragment.FragmentInteraction {
    /**
     * Tab labels, one per page, filled by initStatusBar; index i labels fragments[i] and the tab
     * view tagged i.
     */
    final String[] titles = new String[3];
    /**
     * The three page fragments in tab order, created with the activity and handed to the adapter
     * through fragmentList.
     */
    final Fragment[] fragments = {new FriendsCircleFragment(), new FriendsCircleTypeTwoFragment(), new FriendsCircleTypeThreeFragment()};

    private DDApplication application;

    private LinearLayout tabsContainer;
    private HorizontalScrollView tabScrollView;
    private TextView[] tabTitles;
    private TextView titleView;
    private ImageView backButton;
    private LinearLayout bottomLayout;
    private TextView numDaysText;
    private ImageView cursorImage;
    private ScrollbleViewPager viewPager;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private int screenWidth;
    /**
     * Width of one tab in pixels, and also the distance the cursor moves per page.
     */
    private int tabWidth;
    /**
     * cursorStartX and cursorTargetX are the cursor's horizontal translation before and after the
     * latest move; each new TranslateAnimation starts from one of them so the cursor does not jump
     * back to zero.
     */
    private int cursorStartX;
    private int cursorTargetX;
    /**
     * True while the pager settles after a drag is released; onPageScrolled ignores offsets then,
     * and it is cleared only when the next drag starts.
     */
    private boolean isSettling;
    /**
     * The tab currently marked selected, which selectTab deselects on the next call.
     */
    private int selectedIndex;
    /**
     * Page last reported by onPageSelected; the base for all cursor offsets.
     */
    private int currentPosition;
    /**
     * The value saved in onSaveInstanceState and restored in onCreate.
     */
    private int currentTab = 0;
    /**
     * Count strings from intent extras shown in the tab labels; they stay empty when an extra is
     * missing.
     */
    private String totalNum = "";
    private String alreadyOpenNum = "";
    private String unOpenNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_circle);

        // On restore currentTab is read back; views, adapter and listeners are set up either way.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("taborder", 0);
        }
        this.application = (DDApplication) this.getApplicationContext();

        // Screen width in pixels drives every tab and cursor size below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        tabsContainer = (LinearLayout) this.findViewById(R.id.hsv_content);
        tabScrollView = (HorizontalScrollView) this.findViewById(R.id.hsv_view);

        cursorImage = (ImageView) this.findViewById(R.id.img1);
        // Integer division runs first, so the 0.5f does not round up: a 1081 px screen gives
        // 1081/3 = 360, then 360.5 truncated to 360.
        tabWidth = (int) ((screenWidth / 3) + 0.5f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cursorImage.getLayoutParams();
        // The cursor spans one tab minus 5 dp on each side: width tabWidth - 10 dp with 5 dp
        // margins.
        lp.setMargins(DensityUtils.dipFloatToPixels(this, 5.0f), 0, DensityUtils.dipFloatToPixels(this, 5.0f), 0);
        lp.width = tabWidth - DensityUtils.dipFloatToPixels(this, 10.0f);

        viewPager = (ScrollbleViewPager) this.findViewById(R.id.viewpager);
        viewPager.setScanScroll(true);
        // initStatusBar must run before initViews because the tab views read titles, and selectTab
        // must come last because tabTitles is created in initViews.
        initStatusBar();
        initViews();
        this.selectTab(currentTab);
    }

    private void initStatusBar() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            totalNum = bundle.getString("total_num", "");
            alreadyOpenNum = bundle.getString("already_open_num", "");
            unOpenNum = bundle.getString("un_open_num", "");
        }
        // Each label is a resource prefix plus the count formatted into R.string.open_num; a
        // missing extra formats an empty string.
        titles[0] = getResources().getString(R.string.all) + String.format(getResources().getString(R.string.open_num), totalNum);
        titles[1] = getResources().getString(R.string.already_open) + String.format(getResources().getString(R.string.open_num), alreadyOpenNum);
        titles[2] = getResources().getString(R.string.un_open) + String.format(getResources().getString(R.string.open_num), unOpenNum);
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(R.id.title_center);
        backButton = (ImageView) this.findViewById(R.id.back);

        titleView.setText(getResources().getString(R.string.invite_text));
        numDaysText = (TextView) this.findViewById(R.id.num_days);
        bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
        fragmentList = new ArrayList<>();
        this.tabTitles = new TextView[titles.length];
        // Each inflated tab item is centred in a RelativeLayout wrapper of one third of the screen
        // width and 50 dp height; the wrapper's tag holds the index onClick uses to pick the page.
        for (int i = 0; i < titles.length; i++) {
            View mTabsView = LayoutInflater.from(this).inflate(R.layout.tread_tab_item, null);
            TextView textView = (TextView) mTabsView.findViewById(R.id.name);
            textView.setText(titles[i]);
            RelativeLayout layout = new RelativeLayout(this);
            tabTitles[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mTabsView, params);
            tabsContainer.addView(layout, (int) ((screenWidth / 3) + 0.5f), DensityUtils.dipToPixels(this, 50));
            layout.setOnClickListener(this);
            layout.setTag(i);
            // fragmentList is rebuilt from fragments in the same order, so page i matches tab i.
            fragmentList.add(fragments[i]);
        }

        TabPagerAdapter fragmentPagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(fragmentPagerAdapter);
        // updateFragments removes the listed fragments from the fragment manager, runs that
        // transaction at once and then notifies; here it receives the list the constructor already
        // got.
        fragmentPagerAdapter.updateFragments(fragmentList);

        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Restores the saved page; an offscreen limit of 1 keeps one page on each side of the
        // current one alive.
        viewPager.setCurrentItem(currentTab);
        viewPager.setOffscreenPageLimit(1);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
    }

    /**
     * Moves the selected state from selectedIndex to index and records index in currentTab.
     * selectedIndex starts at 0, so the first call simply selects index. An out-of-range index
     * throws after the old tab is deselected; the exception is printed and both indices keep their
     * old values.
     */
    public void selectTab(int index) {
        try {
            tabTitles[selectedIndex].setSelected(false);
            tabTitles[index].setSelected(true);
            selectedIndex = index;
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotesReceived(String notes) {
        // Non-empty notes, as judged by StringUtils.isEmpty, show the bottom bar with that text;
        // otherwise the bar is set to GONE.
        if (!StringUtils.isEmpty(notes)) {
            bottomLayout.setVisibility(View.VISIBLE);
            numDaysText.setText(notes);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves pages from fragmentList by position; the constructor keeps the manager so
     * updateFragments can remove old fragments.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragmentList;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentManager = fm;
            fragmentList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so each notifyDataSetChanged makes the
            // pager drop and re-create its pages instead of reusing them.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Removes each fragment of the held list and commits, then executePendingTransactions
         * finishes the removal before notifyDataSetChanged asks for pages again; only after that
         * is the new list adopted.
         */
        public void updateFragments(ArrayList<Fragment> fragments) {
            if (fragmentList != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment fragment : fragmentList) {
                    ft.remove(fragment);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }

            fragmentList = fragments;

            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the tab index set in initViews; an instant jump to a different page fires
        // onPageSelected, which updates the tab and cursor.
        viewPager.setCurrentItem((Integer) v.getTag(), false);
        switch ((Integer) v.getTag()) {
            default:
                return;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);

            // Moves the cursor from its last drag position to the selected tab, e.g. page 2 with
            // 360 px tabs ends at 720; zero duration with fillAfter makes this an instant move
            // that holds.
            Animation animation = new TranslateAnimation(cursorTargetX, tabWidth * position, 0, 0);

            // Both values are reset here so later drags measure from the selected tab.
            cursorStartX = tabWidth * position;
            currentPosition = position;

            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                cursorImage.startAnimation(animation);
                // Scrolls the tab strip so the tab left of the selected one sits at its left edge.
                tabScrollView.smoothScrollTo((currentPosition - 1) * tabWidth, 0);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, the cursor follows the finger: position equal to currentPosition
            // means moving toward the next page, one less means moving toward the previous page.
            if (!isSettling) {
                if (currentPosition == position) {
                    // E.g. 360 px tabs, currentPosition 0, offset 0.25 gives 0 + 90 = 90.
                    cursorTargetX = tabWidth * currentPosition + (int) (tabWidth * positionOffset);
                }
                if (currentPosition == position + 1) {
                    // E.g. currentPosition 1, position 0, offset 0.75 gives 360 - 90 = 270.
                    cursorTargetX = tabWidth * currentPosition - (int) (tabWidth * (1 - positionOffset));
                }

                Animation mAnimation = new TranslateAnimation(cursorStartX, cursorTargetX, 0, 0);

                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                cursorImage.startAnimation(mAnimation);
                tabScrollView.invalidate();

                // The next frame animates from here, so each frame moves only by the change since
                // the last one.
                cursorStartX = cursorTargetX;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 and 2 are ViewPager's dragging and settling states.
            if (state == 1) {
                isSettling = false;
            } else if (state == 2) {
                isSettling = true;
                cursorStartX = currentPosition * tabWidth;
                // When the pager's current item matches currentPosition, the cursor is placed
                // under that tab over 1 ms and cursorTargetX is set to match, so later moves start
                // from the exact tab position.
                if (viewPager.getCurrentItem() == currentPosition) {
                    cursorImage.clearAnimation();
                    Animation animation = new TranslateAnimation(cursorTargetX, currentPosition * tabWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    cursorImage.startAnimation(animation);
                    tabScrollView.invalidate();
                    cursorTargetX = currentPosition * tabWidth;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putInt("taborder", currentTab);
    }

}
