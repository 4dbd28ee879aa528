// Stand-in for the analytics SDK's PageTracker, which no registry serves: there is no analytics backend here, so page visits go nowhere.
package com.analytics.agent;

public class PageTracker {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
