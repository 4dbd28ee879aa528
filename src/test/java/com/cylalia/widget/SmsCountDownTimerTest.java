/*
 * Checks that SmsCountDownTimer(3000, 1000, handler) sends the handler one message per second and
 * then an end message. Each tick message has what 1 and carries the milliseconds left as a Long.
 * The end message has what -1. The test advances Robolectric's main looper in two steps and
 * compares each value with the clock.
 */
package com.cylalia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsCountDownTimerTest {

    @Test
    public void ticksEverySecondWithTheTimeLeftThenEnds() {
        // each message as it comes (the time left of a tick, or the end's -1), and the time the clock
        // says is left to the end then: the test holds wherever the clock stands
        final List<Long> got = new ArrayList<>(), left = new ArrayList<>();
        final long end = SystemClock.elapsedRealtime() + 3000;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Ticks record their Long; the end message records what, promoted to long, so it
                // appears as -1.
                got.add(msg.what == 1 ? (Long) msg.obj : msg.what);
                // Recording the clock's time left at delivery lets the asserts hold whatever the
                // starting clock value is.
                left.add(end - SystemClock.elapsedRealtime());
            }
        };
        new SmsCountDownTimer(3000, 1000, handler).start();
        // 1500 ms covers the tick at start and the tick 1000 ms later, so two messages.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2, got.size());
        long first = got.get(0);
        assertTrue("first tick " + first, first > 2000 && first <= 3000);
        // Each tick's value equals the time left at the moment it is handled.
        assertEquals(left, got);
        assertEquals(first - 1000, (long) got.get(1));

        // The clock reaches 3500 ms, past the 3000 ms end, so a third tick and then the end
        // message arrive.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(4, got.size());
        assertEquals(first - 2000, (long) got.get(2));
        assertEquals(left.subList(0, 3), got.subList(0, 3));
        assertEquals(-1L, (long) got.get(3));
        assertTrue(left.get(3) <= 0);
    }
}
