package com.cylalia.view.award;

/**
 * Award tab "直接邀请": award list of type "3".
 */
public class AwardDirectInviteFragment extends AwardListFragment {

    public AwardDirectInviteFragment() {
        // "3" is posted unchanged as the "type" parameter of the award list request.
        super("3");
    }
}
