package com.cylalia.view.award;

/**
 * Award tab "我的": award list of type "1".
 */
public class AwardMineFragment extends AwardListFragment {

    public AwardMineFragment() {
        // Type "1" is the only thing this tab adds to AwardListFragment.
        super("1");
    }
}
