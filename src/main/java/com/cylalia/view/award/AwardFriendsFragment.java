package com.cylalia.view.award;

/**
 * Award tab "好友": award list of type "2".
 */
public class AwardFriendsFragment extends AwardListFragment {

    public AwardFriendsFragment() {
        // "2" is posted unchanged as the "type" parameter of the award list request.
        super("2");
    }
}
