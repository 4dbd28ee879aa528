/*
 * Pager adapter base that records the root view of whichever page the pager marks as primary, so
 * callers can read it back through getCurrentView.
 */
package com.cylalia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private View currentView;

    protected BaseFragmentPagerAdapter() {
        super(null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // A View page is kept as is; a Fragment page gives its root view, which is null before
        // that view exists; any other object leaves the last value.
        if (object instanceof View) {
            currentView = (View) object;
        } else if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            currentView = fragment.getView();
        }
    }

    public View getCurrentView() {
        return currentView;
    }
}
