/*
 * Runs a two-tab home screen: a horizontal strip of tab titles sits over a pager of two community
 * list fragments, and an indicator image slides under the strip. onCreateView inflates the layout
 * once and reuses it afterwards. initViews sizes the indicator, builds the tabs and pager adapter,
 * then marks the current tab. A page-change listener keeps the selected tab, the indicator
 * position and the strip scroll in step. currentIndex is saved across recreation and also decides
 * which list a broadcast refreshes; activity results remove an item from the list named in the
 * result.
 */
package com.cylalia.view.hometabfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.ReleaseImgTextActivity;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.community.CommunityListFragment;
import com.cylalia.view.community.CommunityListFragment2;
import com.cylalia.widget.ScrollbleViewPager;

import java.util.ArrayList;

public class HomeTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced in initTabs; the adapter holds this same list, so its order matches the tab
     * indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LinearLayout tabContainer;


    private HorizontalScrollView tabScrollView;
    private ImageView indicatorView;
    /**
     * Pixel width of one tab cell (140dp). It is the step for indicator offsets and strip
     * scrolling: at density 2 it is 280 px, so page 1 puts the indicator at x = 280.
     */
    private int tabWidth;

    private LinearLayout releaseRightView;
    private ScrollbleViewPager viewPager;
    /**
     * Title views indexed like tabTitles; selectTab toggles their selected state.
     */
    private TextView[] tabViews;

    private View rootView;
    private int screenWidth;



    /**
     * TAB
     **/
    final int[] tabTitles = {R.string.recommend, R.string.bask};
    /**
     * Order must match tabTitles, because the receiver and handleActivityResult cast index 0 and 1
     * to specific list types. Entries may be swapped for restored instances in initTabs.
     */
    final Fragment[] tabFragments = {new CommunityListFragment2(), new CommunityListFragment()};


    private int currentIndex = 0;
    /**
     * Index of the tab last marked selected; it starts at 0 so the first selectTab clears tab 0.
     */
    private int previousIndex;


    /**
     * X position the indicator animation starts from; each move stores its end value here so the
     * next move begins where this one stopped.
     */
    private int lastOffset;
    private int scrollPosition;
    /**
     * Set true on state 2 and false on state 1; onPageScrolled moves the indicator only while this
     * is false.
     */
    private boolean isDragging;
    private int indicatorOffset;

    /**
     * Item position read from the last handled activity result.
     */
    private int pendingPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the views are built so initTabs and selectTab open on the saved tab.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("taborder", 0);
        }
        // Inflated only once per fragment instance, so later calls reuse the existing tabs, pager
        // and receiver registration.
        if (getActivity() != null && rootView == null) {
            getActivity().getWindowManager();
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_community, null);
                initViews();
                registerTabReceiver();
            }
        }
        // A view can have only one parent, so the reused rootView is detached from its old
        // container before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        releaseRightView = (LinearLayout) rootView.findViewById(R.id.release_right);
        releaseRightView.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        tabContainer = (LinearLayout) rootView.findViewById(R.id.hsv_content);
        tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_view);

        indicatorView = (ImageView) rootView.findViewById(R.id.img1);
        tabWidth = DensityUtils.dipFloatToPixels(getActivity(), 140);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // A 40dp margin on each side and a width of tab minus 80dp centre the indicator under a
        // tab: a 140dp tab gives a 60dp indicator.
        lp.setMargins(DensityUtils.dipFloatToPixels(getActivity(), 40), 0, DensityUtils.dipFloatToPixels(getActivity(), 40), 0);
        lp.width = tabWidth - DensityUtils.dipFloatToPixels(getActivity(), 80);

        viewPager = (ScrollbleViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setScanScroll(true);
        initTabs();
        // Must follow initTabs, which creates tabViews.
        selectTab(currentIndex);
    }

    private void initTabs() {
        fragments = new ArrayList<>();
        tabViews = new TextView[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            View mTabsView = LayoutInflater.from(this.getActivity()).inflate(R.layout.tread_tab_item, null);
            TextView textView = (TextView) mTabsView.findViewById(R.id.name);
            textView.setText(tabTitles[i]);
            RelativeLayout layout = new RelativeLayout(this.getActivity());
            tabViews[i] = textView;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mTabsView, params);
            // Cells are 140dp by 50dp, so their width equals tabWidth.
            tabContainer.addView(layout, DensityUtils.dipFloatToPixels(getActivity(), 140), DensityUtils.dipToPixels(getActivity(), 50));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set just below holds the tab index; the jump is made without smooth
                    // scrolling.
                    viewPager.setCurrentItem((int) v.getTag(), false);
                }
            });
            layout.setTag(i);
            // After recreation the child manager already holds the page restored under the
            // pager's tag, so that instance is used in place of the new one.
            Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            if (restored != null) {
                tabFragments[i] = restored;
            }
            // Position i in the pager is tab i.
            fragments.add(tabFragments[i]);
        }

        TabPagerAdapter fragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(fragmentPagerAdapter);
        // Removes the fragments already held by the adapter from the child manager, then sets the
        // list again and notifies the pager.
        fragmentPagerAdapter.setFragments(fragments);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(currentIndex);
        // With two pages, a limit of 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Returns the selected tab index, which is sent as the "current_item" extra.
     */
    public int onCancel2() {
        return currentIndex;
    }

    /**
     * If index is out of range, the exception is caught and currentIndex and previousIndex stay
     * unchanged.
     */
    public void selectTab(int index) {
        try {
            tabViews[previousIndex].setSelected(false);
            tabViews[index].setSelected(true);
            previousIndex = index;
            currentIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_right:
                // If isAutoLogin() is true, opens the release screen with the tab index as a
                // string (e.g. "1" for the second tab); otherwise opens login.
                if(isAutoLogin()){
                    Bundle bundle = new Bundle();
                    bundle.putString("current_item", onCancel2() + "");
                    startActivityWithExtras(getActivity(), ReleaseImgTextActivity.class, bundle);
                }else{
                    startActivity(getActivity(),LoginActivity.class);
                }

                break;
        }
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pagerId>:<position>", which is the
     * tag initTabs looks up.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
            // Reporting every page as changed makes notifyDataSetChanged rebuild all pages.
            return POSITION_NONE;
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removals at once, so the fragments are gone before notifyDataSetChanged
                // instantiates pages again.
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

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Zero duration with fillAfter makes the indicator jump to the selected tab and stay
            // there.
            Animation animation = new TranslateAnimation(indicatorOffset, tabWidth * position, 0, 0);
            lastOffset = tabWidth * position;
            scrollPosition = position;
            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(0);
                indicatorView.startAnimation(animation);
                // Scrolls so one tab shows left of the selected one: position 1 scrolls to 0, and
                // position 0 asks for -tabWidth, which the scroll view clamps to 0.
                tabScrollView.smoothScrollTo((scrollPosition - 1) * tabWidth, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (!isDragging) {
                // Moving right from the selected page: with tabWidth 280 and positionOffset 0.5,
                // the offset is 0 + 140 = 140.
                if (scrollPosition == position) {
                    indicatorOffset = tabWidth * scrollPosition + (int) (tabWidth * positionOffset);
                }
                // Moving left from page 1 onto page 0: positionOffset 0.5 gives 280 - 140 = 140.
                // If neither case matches, the previous offset is kept.
                if (scrollPosition == position + 1) {
                    indicatorOffset = tabWidth * scrollPosition - (int) (tabWidth * (1 - positionOffset));
                }

                Animation mAnimation = new TranslateAnimation(lastOffset, indicatorOffset, 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(0);
                indicatorView.startAnimation(mAnimation);
                tabScrollView.invalidate();
                lastOffset = indicatorOffset;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is dragging and state 2 is settling in ViewPager's scroll states.
            if (state == 1) {
                isDragging = false;
            } else if (state == 2) {
                isDragging = true;
                // On settling, the next move starts from the selected tab. If the pager stays on
                // the same page, the indicator snaps back there with a 1ms animation.
                lastOffset = scrollPosition * tabWidth;
                if (viewPager.getCurrentItem() == scrollPosition) {
                    indicatorView.clearAnimation();
                    Animation animation = new TranslateAnimation(indicatorOffset, scrollPosition * tabWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    indicatorView.startAnimation(animation);
                    tabScrollView.invalidate();
                    indicatorOffset = scrollPosition * tabWidth;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putInt("taborder", currentIndex);
    }

    /**
     * 注册Tab刷新广播
     */
    private void registerTabReceiver() {
        // Called only when rootView is first inflated; a failure is printed and the fragment
        // continues without refreshes.
        try {
            IntentFilter intentFilter = new IntentFilter("morgan.broadcast.action");
            getActivity().registerReceiver(tabReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when rootView exists, which matches when registration was attempted.
        if (rootView != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(tabReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Refreshes only the list of the selected tab, casting by fixed index.
                if (currentIndex == 0) {
                    ((CommunityListFragment2) tabFragments[0]).refreshList();
                } else {
                    ((CommunityListFragment) tabFragments[1]).refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Activity回传处理
     *
     * @param requestCode resultCode data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // data must not be null and must carry "home_page_fragment_type", or the equals call
        // throws. "1" removes from the first tab's list and "2" from the second; the position
        // defaults to 0.
        if(data.getStringExtra("home_page_fragment_type").equals("1")){
            pendingPosition = data.getIntExtra("home_page_position",0);
            ((CommunityListFragment2)tabFragments[0]).removeItem(pendingPosition);
        }else if(data.getStringExtra("home_page_fragment_type").equals("2")){
            pendingPosition = data.getIntExtra("home_page_position",0);
            ((CommunityListFragment)tabFragments[1]).removeItem(pendingPosition);
        }
    }


}
