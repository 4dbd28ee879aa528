package com.cylalia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run as on a device: Robolectric's own TabHost shadow keeps the tabs aside and
 * never puts their indicators into the TabWidget, which the home screen's tab clicks rely on.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * The tab specs lose Robolectric's shadow too, so their indicators are built as on a device.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
