/*
 * Hosts the order list screen: a five-page ViewPager of order fragments under a row of five
 * equal-width tabs with a sliding indicator image. onCreate picks the start tab from saved state
 * or from intent extras, and sizes the tabs and indicator from the screen width. initStatusBar
 * then builds the tabs and the adapter, and selectTab highlights one tab. PageChangeListener keeps
 * the highlighted tab, the indicator offset and the tab strip scroll in step with the pager
 * through the shared fields indicatorX, indicatorTargetX, currentPosition and isScrolling.
 * onActivityResult forwards results to a fragment chosen by currentTab, which is also saved under
 * "taborder".
 */
package com.cylalia.view.activity;

import android.content.Intent;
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
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.orderfragment.AllOrdersFragment;
import com.cylalia.view.orderfragment.AllOrdersFragment2;
import com.cylalia.view.orderfragment.CompletedOrdersFragment;
import com.cylalia.view.orderfragment.PendingOrdersFragment;
import com.cylalia.view.orderfragment.PendingOrdersFragment2;
import com.cylalia.widget.ScrollbleViewPager;

import java.util.ArrayList;

public class OrderFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    private int screenWidth;
    private TextView[] tabTextViews;
    private LinearLayout tabContainer;
    private int tabWidth;
    private ImageView indicatorImg;
    /**
     * This is the page the indicator is anchored to. onPageScrolled compares the pager's reported
     * position against it to tell which way the drag goes.
     */
    private int currentPosition;
    private int indicatorX;
    /**
     * This is the start offset for the next indicator animation. It is set equal to indicatorX
     * after each drag step, so the zero-length animations follow on from one another without a
     * jump.
     */
    private int indicatorTargetX;
    private int selectedPosition;
    private ScrollbleViewPager viewPager;
    private HorizontalScrollView tabScrollView;
    private boolean isScrolling;

    private TextView titleView;
    private ImageView backView;
    private DDApplication application;

    final int[] titleResIds = {
            R.string.all,
            R.string.wait_payment,
            R.string.wait_send,
            R.string.wait_goods,
            R.string.already_goods
    };
    /**
     * Holds one instance per page, created with the activity. onActivityResult casts fixed indices
     * to concrete classes: 0 must stay PendingOrdersFragment, 1 CompletedOrdersFragment, 3
     * AllOrdersFragment2 and 4 AllOrdersFragment, or those casts throw ClassCastException.
     */
    final Fragment[] pageFragments = {
            new PendingOrdersFragment(),
            new CompletedOrdersFragment(),
            new PendingOrdersFragment2(),
            new AllOrdersFragment2(),
            new AllOrdersFragment()
    };
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        // After recreation currentTab is read back instead of taken from the extras; the views
        // are set up either way.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("taborder", 0);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                currentTab = 0;
            } else {
                currentTab = bundle.getInt("taborder", 0);
            }
        }
        application = (DDApplication) getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        indicatorImg = (ImageView) findViewById(R.id.img1);
        // The integer division happens before 0.5 is added, so the result is the truncated fifth:
        // both 1080 px and 1084 px give 216.
        tabWidth = (int) (screenWidth / 5 + 0.5f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorImg.getLayoutParams();
        lp.setMargins(DensityUtils.dipFloatToPixels(this, 5f),
                0, DensityUtils.dipFloatToPixels(this, 5f),
                0);
        // The indicator is 10dp narrower than a tab and has 5dp margins on each side, so it sits
        // centred under the tab at offset tabWidth * index.
        lp.width = tabWidth - DensityUtils.dipFloatToPixels(this, 10f);
        viewPager = (ScrollbleViewPager) findViewById(R.id.viewpager);
        viewPager.setScanScroll(true);
        // This call must follow the findViewById calls above, because it fills tabContainer and
        // sets the adapter on viewPager. selectTab comes after it because tabTextViews exists only
        // once this has run.
        initStatusBar();
        ActivityTracker.getInstance().setOrderFragmentActivity(this);
        selectTab(currentTab);
    }

    private void initStatusBar() {
        titleView = (TextView) findViewById(R.id.title_center);
        backView = (ImageView) findViewById(R.id.back);
        titleView.setText(getResources().getString(R.string.mine_order));
        fragmentList = new ArrayList<Fragment>();
        tabTextViews = new TextView[titleResIds.length];
        for (int i = 0; i < titleResIds.length; i++) {
            View mTabsView = LayoutInflater.from(this).inflate(R.layout.tread_tab_item, null);
            TextView textView = (TextView) mTabsView.findViewById(R.id.name);
            textView.setText(titleResIds[i]);
            RelativeLayout layout = new RelativeLayout(this);
            tabTextViews[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mTabsView, params);
            // Each cell is as wide as tabWidth, so the indicator offset for tab i is tabWidth * i.
            // The tag set below is that index, which onClick reads back.
            tabContainer.addView(layout, (int) (screenWidth / 5 + 0.5f), DensityUtils.dipToPixels(this, 50));
            layout.setOnClickListener(this);
            layout.setTag(i);
            fragmentList.add(pageFragments[i]);
        }
        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // This passes the same list the adapter already holds. Any of these fragments already in
        // the FragmentManager are removed first, and then the pager is told to rebuild its pages.
        fragmentPagerAdapter.setFragments(fragmentList);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(currentTab);
        viewPager.setOffscreenPageLimit(1);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
    }

    /**
     * Moves the selected state from selectedPosition to index. An index outside 0..4, such as a
     * taborder extra of 7, throws after the old tab has been deselected. The exception is printed,
     * and selectedPosition and currentTab keep their old values.
     */
    public void selectTab(int index) {
        try {
            tabTextViews[selectedPosition].setSelected(false);
            tabTextViews[index].setSelected(true);
            selectedPosition = index;
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            Animation animation = new TranslateAnimation(indicatorX, tabWidth * position, 0f, 0f);
            indicatorTargetX = tabWidth * position;
            currentPosition = position;
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                indicatorImg.startAnimation(animation);
                // Scrolls the strip so the tab left of the selected one sits at the left edge. For
                // example, position 3 with tabWidth 216 scrolls to 432.
                tabScrollView.smoothScrollTo((currentPosition - 1) * tabWidth, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float currentPositionOffset, int positionOffsetPixels) {
            // Take tabWidth 216 and currentPosition 1. A drag toward page 2 reports position 1
            // with offset 0.5, giving 216 + 108 = 324. A drag toward page 0 reports position 0
            // with offset 0.5, giving 216 - 108 = 108.
            if (!isScrolling) {
                if (currentPosition == position) { // 从左至右
                    indicatorX = (tabWidth * currentPosition) + (int) (tabWidth * currentPositionOffset);
                }
                if (currentPosition == position + 1) { // 从右至左
                    indicatorX = (tabWidth * currentPosition) - (int) (tabWidth * (1 - currentPositionOffset));
                }
                Animation mAnimation = new TranslateAnimation(indicatorTargetX, indicatorX, 0f, 0f);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                indicatorImg.startAnimation(mAnimation);
                tabScrollView.invalidate();
                indicatorTargetX = indicatorX;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The values 1 and 2 are ViewPager's SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING.
            // Idle (0) leaves isScrolling unchanged, so the indicator stops following scroll
            // offsets from the moment settling begins until the next drag.
            if (state == 1) {
                isScrolling = false;
            } else if (state == 2) {
                isScrolling = true;
                indicatorTargetX = currentPosition * tabWidth;
                // When the pager settles back on the same page, the indicator is snapped to that
                // tab's offset. This keeps it aligned after a partial drag that did not change the
                // page.
                if (viewPager.getCurrentItem() == currentPosition) {
                    indicatorImg.clearAnimation();// 清除动画
                    Animation animation = new TranslateAnimation(indicatorX, currentPosition * tabWidth, 0f, 0f);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    indicatorImg.startAnimation(animation);
                    tabScrollView.invalidate();
                    indicatorX = currentPosition * tabWidth;
                }
            }
        }

    }

    /**
     * 自定义Adapter
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page
            // instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                // The old fragments are removed in one transaction, and executePendingTransactions
                // runs it at once. The removal is therefore complete before notifyDataSetChanged
                // makes the pager instantiate pages again.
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
    }

    @Override
    public void onClick(View v) {
        // Passing false jumps straight to the page. onPageSelected then updates the highlight, the
        // indicator and the strip scroll.
        viewPager.setCurrentItem((Integer) v.getTag(), false);
        switch ((Integer) v.getTag()) {
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int m_PayReturnStatus;
        String order_id;
        // Only RESULT_OK is handled, and data must then be non-null because its extras are read
        // directly.
        if (resultCode == RESULT_OK) {
            int position = 0;
            // The target fragment follows currentTab. For example, click_type "3" on tab 2 goes to
            // index 0, and "9" on any tab but 0 goes to index 4. An unmatched click_type or tab
            // does nothing.
            switch (requestCode) {
                case 1212:
                    String click_type = data.getExtras().getString("click_type", "");
                    if (data.hasExtra("click_position")) {
                        // click_position arrives as a string, and a non-numeric value makes
                        // parseInt throw NumberFormatException. If the extra is absent, position
                        // stays 0.
                        position = Integer.parseInt(data.getExtras().getString("click_position"));
                    }
                    if (click_type.equals("1")) {
                        if (currentTab == 0) {
                            ((PendingOrdersFragment) pageFragments[0]).onCancel2();
                        } else if (currentTab == 1) {
                            ((CompletedOrdersFragment) pageFragments[1]).refresh();
                        }
                    } else if (click_type.equals("2")) {
                        if (currentTab == 0) {
                            ((PendingOrdersFragment) pageFragments[0]).onCancel2();
                        } else if (currentTab == 1) {
                            ((CompletedOrdersFragment) pageFragments[1]).refresh();
                        }
                    } else if (click_type.equals("3")) {
                        if (currentTab == 4) {
                            ((AllOrdersFragment) pageFragments[4]).removeOrder(position);
                        } else {
                            ((PendingOrdersFragment) pageFragments[0]).removeOrder(position);
                        }
                    } else if (click_type.equals("4")) {
                        if (currentTab == 0) {
                            ((PendingOrdersFragment) pageFragments[0]).markReceived(position);
                        } else if (currentTab == 3) {
                            ((AllOrdersFragment2) pageFragments[3]).refresh();
                        }
                    } else if (click_type.equals("9")) {
                        if (currentTab == 0) {
                            ((PendingOrdersFragment) pageFragments[0]).markEvaluated(position);
                        } else {
                            ((AllOrdersFragment) pageFragments[4]).markEvaluated(position);
                        }
                    }
                    break;
                case 3231:
                    m_PayReturnStatus = data.getIntExtra("m_PayReturnStatus", 0);
                    order_id = data.getStringExtra("order_id");
                    // A status of 0, which is also the default when the extra is missing,
                    // refreshes the current fragment and opens PaySuccessActivity with the same
                    // order_id. Any other status does nothing here.
                    if (m_PayReturnStatus == 0) {
                        if (currentTab == 0) {
                            ((PendingOrdersFragment) pageFragments[0]).onCancel2();
                        } else if (currentTab == 1) {
                            ((CompletedOrdersFragment) pageFragments[1]).refresh();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", order_id);
                        launchActivity(this, PaySuccessActivity.class, bundle);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This uses the same key as the intent extra, so onCreate reads it back the same way in
        // both cases.
        outState.putInt("taborder", currentTab);
    }
}
