package com.cylalia.view.award;

/**
 * Award tab "间接邀请": award list of type "4".
 */
public class AwardIndirectInviteFragment extends AwardListFragment {

    public AwardIndirectInviteFragment() {
        // "4" is posted unchanged as the "type" parameter of the award list request.
        super("4");
    }
}
