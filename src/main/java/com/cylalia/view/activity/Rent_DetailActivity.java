/*
 * Shows two swipeable pages, a jewelry list and an invoice list, under a row of two
 * half-screen-wide tabs with a sliding indicator image. onCreate inflates the layout and calls
 * initViews, which measures the screen and sizes the indicator; initTabs then builds the tab
 * views, fills the pager adapter and registers RentPageChangeListener. Swipes reach that listener,
 * which moves the indicator with zero-length TranslateAnimations and calls selectTab to mark the
 * matching tab. Tab taps go through onClick to the pager and back into the same listener. The
 * listener and selectTab share tabWidth, indicatorX, lastIndicatorX, pagePosition and selectedTab
 * as fields.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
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
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.rent.RentInvoiceFragment;
import com.cylalia.view.rent.RentJewelryFragment;
import com.cylalia.widget.ScrollbleViewPager;

import java.util.ArrayList;

public class Rent_DetailActivity extends BaseAppcompatActivity implements View.OnClickListener{
    private ScrollbleViewPager viewPager;
    private ImageView backButton,indicatorView;
    private int screenWidth;
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScrollView;
    /**
     * tabWidth is each tab's width in pixels. indicatorX and lastIndicatorX are the indicator's
     * target and previous horizontal offsets from its laid-out spot. pagePosition is the last page
     * reported selected, and selectedTab is the tab whose text is marked selected.
     */
    private int tabWidth,indicatorX,lastIndicatorX,pagePosition,selectedTab;
    private TextView titleView,tabTextViews[];
    /**
     * Set true once the pager starts settling and back to false when a new drag begins; while it
     * is true, onPageScrolled leaves the indicator alone.
     */
    private boolean isDragging;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Titles and tabFragments are matched by index, so both arrays must keep the same length and
     * order; initTabs loops over tabTitleIds.length.
     */
    final int[] tabTitleIds = new int[]{R.string.renting_jwerly, R.string.already_invoice};
    /**
     * The fragments are built once with the activity instance and reused by the adapter for the
     * activity's whole life.
     */
    final Fragment[] tabFragments = {new RentJewelryFragment(), new RentInvoiceFragment()};
    /**
     * Updated by selectTab and written to the saved state under "taborder".
     */
    private int currentTab = 0;// 当前的tab
    private int pendingTabIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_detail);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title_center);
        titleView.setText("首饰明细");
        // This listener is replaced at the end of initTabs by one that calls finishWithCleanup, so
        // back taps never reach onClick.
        backButton.setOnClickListener(this);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        indicatorView = (ImageView) findViewById(R.id.img1);
        // Integer division runs before the + 0.5f, so the width is rounded down: 1080 px gives
        // 540, and 1081 px also gives 540.
        tabWidth = (int) (screenWidth / 2 + 0.5f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // The indicator is inset 50 dp on each side and shortened by 100 dp, so it stays centred
        // under its tab; at density 3, a 540 px tab gets a 240 px bar.
        lp.setMargins(DensityUtils.dipFloatToPixels(this, 50.0F), 0, DensityUtils.dipFloatToPixels(this, 50.0F), 0);
        lp.width = tabWidth - DensityUtils.dipFloatToPixels(this, 100.0F);

        viewPager = (ScrollbleViewPager) findViewById(R.id.viewpager);
        viewPager.setScanScroll(true);
        // The tabs must exist before selectTab runs, because it indexes tabTextViews.
        initTabs();
        selectTab(currentTab);
    }

    /**
     * 初始化Tabs数据信息
     */
    private void initTabs() {
        fragmentList = new ArrayList<>();
        tabTextViews = new TextView[tabTitleIds.length];
        for (int i = 0; i < tabTitleIds.length; i++) {
            // Each tab is the tread_tab_item layout centred in a new RelativeLayout that is half
            // the screen wide and 50 dp tall.
            View mTabsView = LayoutInflater.from(this).inflate(R.layout.tread_tab_item, null);
            TextView textView = (TextView) mTabsView.findViewById(R.id.name);
            textView.setText(tabTitleIds[i]);
            RelativeLayout layout = new RelativeLayout(this);
            tabTextViews[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mTabsView, params);
            tabContainer.addView(layout, (int) (screenWidth / 2 + 0.5f), DensityUtils.dipFloatToPixels(this, 50));
            layout.setOnClickListener(this);
            // The boxed index is what onClick casts back to pick the page.
            layout.setTag(i);

            fragmentList.add(tabFragments[i]);
        }

        // The adapter already holds fragmentList, and setFragments is handed the same list, so it
        // removes these fragments from the manager, applies that at once and keeps the list.
        final RentTabPagerAdapter fragmentPagerAdapter = new RentTabPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.setFragments(fragmentList);
        viewPager.addOnPageChangeListener(new RentPageChangeListener());
        viewPager.setCurrentItem(currentTab);
        // One page on each side of the current one is kept alive; with two tabs, both stay.
        viewPager.setOffscreenPageLimit(1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
    }

    /**
     * Tab的点击
     *
     * @param index
     */
    public void selectTab(int index) {
        // Clears the old tab's selected state before marking the new one; the first call has
        // selectedTab at 0. An index outside tabTextViews throws and is printed, leaving the
        // fields unchanged but the old tab already cleared.
        try {
            tabTextViews[selectedTab].setSelected(false);
            tabTextViews[index].setSelected(true);
            selectedTab = index;
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换Fragment
     */
    private class RentTabPagerAdapter extends FragmentPagerAdapter {

        private  ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;

        public RentTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, even
            // those whose position is unchanged.
            return POSITION_NONE;
        }

        public void setFragments( ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                // Removes every fragment of the previous list in one transaction;
                // executePendingTransactions applies it right away, so the manager no longer holds
                // them when the pager rebuilds.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }

            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }

    public class RentPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Jumps the indicator from its current offset to position * tabWidth, e.g. page 1 with
            // 540 px tabs ends at 540; fill-after with zero duration makes the move instant and
            // keeps it there.
            selectTab(position);
            Animation animation = new TranslateAnimation(indicatorX, tabWidth * position, 0, 0);
            // The new resting offset becomes the start point for the next onPageScrolled move.
            lastIndicatorX = tabWidth * position;
            pagePosition = position;
            if (animation != null) {
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(0);
                indicatorView.startAnimation(animation);
                // Scrolls the tab strip so the tab before the selected one sits at the left edge;
                // for page 0, the target is -tabWidth.
                tabScrollView.smoothScrollTo((pagePosition - 1) * tabWidth, 0);
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Skipped while settling; onPageSelected or onPageScrollStateChanged place the
            // indicator then.
            if (isDragging) {
                return;
            }
            // Dragging toward the next page: position equals the selected page, and the offset
            // adds a share of a tab, e.g. page 0 with offset 0.5 and 540 px tabs gives 270.
            if (pagePosition == position) {
                indicatorX = tabWidth * pagePosition + (int) (tabWidth * positionOffset);
            }
            // Dragging toward the previous page: position is one less, e.g. page 1 with offset
            // 0.75 gives 540 - 135 = 405. If neither branch matches, indicatorX keeps its old
            // value.
            if (pagePosition == position + 1) {
                indicatorX = tabWidth * pagePosition - (int) (tabWidth * (1 - positionOffset));
            }
            // A zero-length translate from the last offset to the new one moves the image at once;
            // lastIndicatorX is then advanced so the moves chain.
            Animation mAnimation = new TranslateAnimation(lastIndicatorX, indicatorX, 0, 0);

            mAnimation.setFillAfter(true);// True:图片停在动画结束位置
            mAnimation.setDuration(0);
            indicatorView.startAnimation(mAnimation);
            tabScrollView.invalidate();
            lastIndicatorX = indicatorX;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager state 1 is SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING; 0, idle,
            // changes nothing here.
            if (state == 1) {
                isDragging = false;
            } else if (state == 2) {
                isDragging = true;
                lastIndicatorX = pagePosition * tabWidth;
                // When the pager settles back onto the page already selected, no onPageSelected
                // follows, so the indicator is snapped to pagePosition * tabWidth here and
                // indicatorX is reset to match.
                if (viewPager.getCurrentItem() == pagePosition) {
                    indicatorView.clearAnimation();
                    Animation animation = new TranslateAnimation(indicatorX, pagePosition * tabWidth, 0, 0);
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(1);
                    indicatorView.startAnimation(animation);
                    tabScrollView.invalidate();
                    indicatorX = pagePosition * tabWidth;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the tab index set in initTabs; changing the item lets onPageSelected mark the
        // tab and move the indicator.
        viewPager.setCurrentItem((int) view.getTag(), false);
        switch ((Integer) view.getTag()) {
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("taborder", currentTab);
    }
}
