/*
 * Shows four swipeable reward pages under a row of quarter-screen tabs with a sliding indicator,
 * plus a bottom notes bar and a title-bar link to a records screen. onCreate restores the last tab
 * index, sizes the tabs from the screen width and calls initViews. initViews builds the tab views,
 * fills the pager adapter and registers AwardPageChangeListener. Swipes and tab taps both end in
 * that listener, which moves the indicator with instant TranslateAnimations and calls selectTab;
 * the two share tabWidth, indicatorX, lastIndicatorX, pagePosition and selectedTab as fields.
 * setNotes, from NotesListener, shows or hides the bottom bar.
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
import com.cylalia.utils.StringUtils;
import com.cylalia.view.award.AwardDirectInviteFragment;
import com.cylalia.view.award.AwardFriendsFragment;
import com.cylalia.view.award.AwardIndirectInviteFragment;
import com.cylalia.view.award.AwardMineFragment;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.listener.award.NotesListener;
import com.cylalia.widget.OnSingleClickListener;
import com.cylalia.widget.ScrollbleViewPager;

import java.util.ArrayList;

/**
 * 全部奖励activity
 */
public class TotalAwardFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, NotesListener {
    private ScrollbleViewPager viewPager;
    private int screenWidth;
    private LinearLayout tabContainer;
    private HorizontalScrollView tabScrollView;
    /**
     * tabWidth is each tab's pixel width. indicatorX and lastIndicatorX are the indicator's target
     * and previous offsets from its laid-out spot. pagePosition is the last selected page, and
     * selectedTab is the tab whose text is marked selected.
     */
    private int tabWidth, indicatorX, lastIndicatorX, pagePosition, selectedTab;
    /**
     * True while the pager settles; onPageScrolled then leaves the indicator to onPageSelected and
     * onPageScrollStateChanged.
     */
    private boolean isDragging;
    private TextView titleView, remainingDaysView, tabTextViews[], rightTitleView;
    private ImageView backButton, indicatorView;
    private LinearLayout bottomLayout;
    /**
     * Titles and fragments match by index across both arrays; there are four of each, so each tab
     * is a quarter of the screen.
     */
    final int[] tabTitleIds = new int[]{R.string.award_mine,
            R.string.award_friends,
            R.string.award_direct_invite,
            R.string.award_indirect_invite};
    /**
     * Fragments are created with the activity and kept for its whole life; the adapter hands these
     * same instances to the pager.
     */
    final Fragment[] tabFragments = {new AwardMineFragment(),
    		new AwardFriendsFragment(),
    		new AwardDirectInviteFragment(),
    		new AwardIndirectInviteFragment()};
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read from the saved state in onCreate and updated by selectTab, so a rebuilt activity
     * reopens on the same tab.
     */
    private int currentTab = 0;// 当前的tab
    private DDApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_award);
        // 恢复保存的状态
        if (savedInstanceState != null) {
            // On restore currentTab is read back; the views, pager and adapter are set up either
            // way.
            currentTab = savedInstanceState.getInt("taborder", 0);
        }
        app = (DDApplication) getApplicationContext();

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        indicatorView = (ImageView) findViewById(R.id.img1);
        // Integer division comes before adding 0.5f, so the width rounds down: 1080 px gives 270
        // px per tab.
        tabWidth = (int) (screenWidth / 4 + 0.5f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // The indicator is exactly one tab wide, with no inset.
        lp.width = tabWidth;

        viewPager = (ScrollbleViewPager) findViewById(R.id.viewpager);
        viewPager.setScanScroll(true);
        // initViews must run before selectTab, which indexes tabTextViews; selectTab then marks
        // the restored tab.
        initViews();
        selectTab(currentTab);

    }

    /**
     * 初始化奖励页面的布局
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_center);
        rightTitleView = (TextView)findViewById(R.id.title_right);
        backButton = (ImageView) findViewById(R.id.back);

        titleView.setText(getResources().getString(R.string.award_title));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the right title text is 13 dp.
        rightTitleView.setTextSize(1, 13);
        rightTitleView.setText(getResources().getString(R.string.fragment_all));

        // Both views are filled or toggled later by setNotes.
        remainingDaysView = (TextView) findViewById(R.id.num_days);
        bottomLayout =(LinearLayout)findViewById(R.id.bottom_layout);

        fragmentList = new ArrayList<>();
        tabTextViews = new TextView[tabTitleIds.length];
        for (int i = 0; i < tabTitleIds.length; i++) {
            // Each tab is the tread_tab_item layout centred in a RelativeLayout that is a quarter
            // of the screen wide and 50 dp tall; its tag is the index that onClick reads.
            View mTabsView = LayoutInflater.from(this).inflate(R.layout.tread_tab_item, null);
            TextView textView = (TextView) mTabsView.findViewById(R.id.name);
            textView.setText(tabTitleIds[i]);
            RelativeLayout layout = new RelativeLayout(this);

            tabTextViews[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mTabsView, params);
            tabContainer.addView(layout, (int) (screenWidth / 4 + 0.5f), DensityUtils.dipFloatToPixels(this, 50));
            layout.setOnClickListener(this);
            layout.setTag(i);

            fragmentList.add(tabFragments[i]);
        }

        final AwardTabPagerAdapter fragmentPagerAdapter = new AwardTabPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // Given the same list the constructor got, setFragments removes these fragments from the
        // manager, applies that at once and keeps the list.
        fragmentPagerAdapter.setFragments(fragmentList);
        viewPager.addOnPageChangeListener(new AwardPageChangeListener());
        // Opens on the restored tab, or 0 on a fresh start.
        viewPager.setCurrentItem(currentTab);
        // Pages more than one step from the current one lose their views, but FragmentPagerAdapter
        // keeps their fragments detached in the manager.
        viewPager.setOffscreenPageLimit(1);
        // Both title-bar views share clickListener and are told apart by view id.
        backButton.setOnClickListener(clickListener);
        rightTitleView.setOnClickListener(clickListener);


    }

    /**
     * Tab的点击
     *
     * @param index
     */
    public void selectTab(int index) {
        // Clears the old tab's selected state before marking the new one. An index outside
        // tabTextViews throws and is printed, leaving the fields unchanged but the old tab already
        // cleared.
        try {
            tabTextViews[selectedTab].setSelected(false);
            tabTextViews[index].setSelected(true);
            selectedTab = index;
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Back finishes this screen; the right title opens Wallet_DetailActivity with
            // property_center_title set to 全部, meaning "all".
            switch (view.getId()) {

                case R.id.back://后退
                    finishWithCleanup();
                    break;
                case R.id.title_right://查看记录
                    Bundle bundle = new Bundle();
                    bundle.putString("property_center_title","全部");
                    BaseFragmentActivity.launchActivity(TotalAwardFragmentActivity.this, Wallet_DetailActivity.class,bundle);
                    break;
            }
        }
    };

    @Override
    public void setNotes(String notes) {
        // Each call sets the bar's visibility both ways, so the latest notes win. Text shows the
        // bar and fills it; empty notes set it GONE so it takes no space.
        if (!StringUtils.isEmpty(notes)){
            bottomLayout.setVisibility(View.VISIBLE);
            remainingDaysView.setText(notes);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换Fragment
     */
    private class AwardTabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;

        public AwardTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;        }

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
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all four pages.
            return POSITION_NONE;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                // All old fragments are removed in one transaction and executed at once, so the
                // manager no longer holds them when notifyDataSetChanged makes the pager rebuild.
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
            // FragmentPagerAdapter reuses a fragment already in the manager under this position's
            // tag and calls getItem only otherwise.
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }

    public class AwardPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Instant jump to position * tabWidth, e.g. tab 2 with 270 px tabs ends at 540;
            // lastIndicatorX is set so the next drag starts there.
            Animation animation = new TranslateAnimation(indicatorX, tabWidth * position, 0, 0);
            lastIndicatorX = tabWidth * position;
            pagePosition = position;
            if (animation != null) {
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(0);
                indicatorView.startAnimation(animation);
                // Scrolls the strip so the previous tab sits at the left edge; for page 0, the
                // target is -tabWidth.
                tabScrollView.smoothScrollTo((pagePosition - 1) * tabWidth, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (isDragging) {
                return;
            }
            // Moving right: with 270 px tabs, page 1 and offset 0.5 give 270 + 135 = 405.
            if (pagePosition == position) {
                indicatorX = tabWidth * pagePosition + (int) (tabWidth * positionOffset);
            }
            // Moving left: position is one below the page, e.g. page 2 with offset 0.25 gives 540
            // - 202 = 338. Otherwise indicatorX is left as it was.
            if (pagePosition == position + 1) {
                indicatorX = tabWidth * pagePosition - (int) (tabWidth * (1 - positionOffset));
            }
            // Zero duration with fill-after moves the image immediately and holds it;
            // lastIndicatorX then advances so the next frame starts here.
            Animation mAnimation = new TranslateAnimation(lastIndicatorX, indicatorX, 0, 0);

            mAnimation.setFillAfter(true);// True:图片停在动画结束位置
            mAnimation.setDuration(0);
            indicatorView.startAnimation(mAnimation);
            tabScrollView.invalidate();
            lastIndicatorX = indicatorX;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is SCROLL_STATE_DRAGGING and 2 is SCROLL_STATE_SETTLING; idle changes
            // nothing.
            if (state == 1) {
                isDragging = false;
            } else if (state == 2) {
                isDragging = true;
                lastIndicatorX = pagePosition * tabWidth;
                // Settling back onto the same page fires no onPageSelected, so the indicator is
                // snapped home here with a 1 ms animation and indicatorX is reset.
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
        // The tag is the index stored in initViews; the page change then runs onPageSelected,
        // which selects the tab.
        viewPager.setCurrentItem((int) view.getTag(), false);
        switch ((Integer) view.getTag()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this key back, with a default of 0.
        outState.putInt("taborder", currentTab);
    }
}
