/*
 * Reports whether a call came within one second of the previous call; the very first call is never
 * fast.
 */
package com.cylalia.utils;

public class ClickFilter {

	private static long lastClickTime;

	public synchronized static boolean isFastClick() {
		boolean isFastClick = true;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastClickTime) > 1000) {
			isFastClick = false;
		}
		// The time is stored on fast calls too, so taps spaced 800 ms apart keep reporting fast
		// for as long as they continue.
		lastClickTime = currentTime;
		return isFastClick;
	}
}
