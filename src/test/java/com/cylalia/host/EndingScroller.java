package com.cylalia.host;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Ends a Scroller's scroll at its first step. The pull-to-refresh header (ultra-ptr) scrolls by
 * posting itself again until its Scroller ends, which never happens while the host's clock stands
 * still between steps: idling the main looper would go on for ever.
 */
@Implements(Scroller.class)
public class EndingScroller {

    @RealObject
    private Scroller scroller;

    @Implementation
    protected boolean computeScrollOffset() {
        // Reports one more step if the scroll was running, then ends it, so the next check sees it
        // finished and the reposting stops.
        boolean running = !scroller.isFinished();
        scroller.abortAnimation();
        return running;
    }
}
