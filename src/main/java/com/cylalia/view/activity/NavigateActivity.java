/*
 * Shows a three-page swipeable guide and, when the user taps the splash image on the last page,
 * stores the current version name and opens the home screen. onCreate inflates the pages into a
 * shared list that the inner adapter serves by position. The page listener attaches the tap
 * handler only once the last page is selected. Several hardware keys are swallowed while the guide
 * is shown.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylalia.R;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.base.BaseAppcompatActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigateActivity extends BaseAppcompatActivity {
	private ViewPager viewPager;
	private List<View> pages;
	private String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadVersion();
		setContentView(R.layout.navigate);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With three pages, a limit of three keeps every page attached, so none are rebuilt while
		// swiping.
		viewPager.setOffscreenPageLimit(3);
		pages = new ArrayList<View>();

		// An inflation failure is swallowed here. The adapter is then set over whatever pages were
		// added, and the page listener is not set if the failure came before it.
		try {
			pages.add(LayoutInflater.from(this).inflate(R.layout.guide_view_page1, null));
			pages.add(LayoutInflater.from(this).inflate(R.layout.guide_view_page2, null));
			pages.add(LayoutInflater.from(this).inflate(R.layout.guide_view_page3, null));
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		} catch (Exception e) {
		}
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	private void loadVersion() {
		version = VersionUtils.getVersionName(this);
	}

	private void saveVersion() {
		// Written under the key "version" as the name read in loadVersion, which runs before the
		// layout is set.
		SharedPrefsUtils.putString(this, "version", version);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks these keys handled, so the base class never sees them; Back, for
		// example, does not close the guide.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewGroup parent = (ViewGroup) container.getParent();
			if (parent != null) {
				parent.removeView(pages.get(position));
			}
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Only the last index (2 for three pages) gets the handler. findViewById can reach
				// the splash image because that page has been added to the pager by the time it is
				// selected.
				if (position == (pages.size() - 1)) {
					final ImageView splash = (ImageView) findViewById(R.id.splash);
					splash.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								saveVersion();
								launchActivity(NavigateActivity.this, HomeFragmentActivity.class);
								finish();
								overridePendingTransition(R.anim.splash_animation_in, R.anim.splash_animation_out);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
