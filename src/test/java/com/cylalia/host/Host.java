package com.cylalia.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolOrder;
import com.cylalia.view.activity.HomeFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * What the Android host does for the app under Robolectric: time passing, screens started, pictures
 * of them; and what a user does on a screen: typing, clicking, reading.
 */
public class Host {

    /** The screens started in the running test. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The pay-password keyboard's keys, 0 to 9. */
    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
            R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven, R.id.pay_keyboard_eight,
            R.id.pay_keyboard_nine};

    /**
     * Lets this much app time pass, in steps, so that answers from the shop server arrive on the main
     * thread. Real time passes too (0.6 s a second), since the app's click filters read the wall clock.
     */
    public static void pass(long millis) {
        // Each step is 100 ms of app time and 60 ms of real sleep, so pass(1000) idles 10 times
        // and sleeps about 0.6 s. A value that is not a multiple of 100 rounds up to the next
        // step.
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // Only the component's class name is used, so an intent without a component fails
            // here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start, resume and visible, as a launch
            // would.
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            // Remembered so that closeScreens can end it when the test ends.
            started.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the screens started in the test, as the end of the app's process would: none of them
     * (e.g. a pay screen's countdown timer, which updates its views each second) lives on into the
     * next test. TestDDApplication calls it when a test ends.
     */
    public static void closeScreens() {
        // The list is copied and cleared first, so it is empty for the next test even if
        // destroying a screen throws.
        List<ActivityController<?>> open = new ArrayList<>(started);
        started.clear();
        for (ActivityController<?> screen : open) {
            // Teardown in the order the system uses for a resumed screen.
            screen.pause().stop().destroy();
        }
    }

    /** Starts the screen of that class, with no extras, as the system would. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen that {@code from} asked for last, as the system would. */
    public static Activity next(Activity from) {
        // Taking the intent removes it from the queue, so each started screen is followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    public static void returnTo(Activity caller, Activity done) {
        // Only a screen that has called finish() has a result to hand back.
        assertTrue(done.getClass().getSimpleName() + " is not finishing", done.isFinishing());
        // receiveResult finds the request code by the intent the caller started, which is done's
        // own intent.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        pass(1000);
    }

    /** Follows the screen {@code from} started for a result, lets it answer, and hands its result back. */
    public static Activity runForResult(Activity from) {
        Activity started = next(from);
        // Half a second for the started screen to load before its result is read.
        pass(500);
        returnTo(from, started);
        return started;
    }

    /** Opens a tab of the home screen and gives its page. */
    public static View tab(HomeFragmentActivity home, int tab) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab).performClick();
        pass(2000);
        // The page is found by the tag given to that tab index, so tabTags must follow the tab
        // order.
        return home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[tab]).getView();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view, then lets a second pass (the click filters take one). */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        pass(1000);
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        pass(1000);
    }

    /** Taps the view showing this text inside the given view. */
    public static void tap(View in, String text) {
        View found = find(in, text);
        assertNotNull("no " + text, found);
        found.performClick();
    }

    /** The view showing this text inside the given view, or null. */
    public static View find(View view, String text) {
        // Depth-first with the parent checked before its children; the first match in child order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the condition ends the loop at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows a list shows, its headers and footers (e.g. load more) aside. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter once headers or footers are added; unwrapping keeps positions
        // counting rows only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** What an order list shows: order id -> the status over it. */
    public static Map<String, String> orderStates(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // A fresh header is built each time with no view to reuse, read, and not added to the
            // list.
            View header = adapter.getGroupView(i, true, null, list);
            // LinkedHashMap keeps list order; a repeated order id keeps its first position and its
            // last status.
            shown.put(((ProtocolOrder.Data) adapter.getGroup(i)).getOrder_id(), text(header, R.id.item_listview_the_title_status));
        }
        return shown;
    }

    /** Types the digits on the pay-password keyboard and lets the answer arrive. */
    public static void payPassword(Dialog keyboard, String digits) {
        assertTrue(keyboard.isShowing());
        for (char c : digits.toCharArray()) {
            // Each character must be a digit from 0 to 9; any other gives an index outside KEYS.
            keyboard.findViewById(KEYS[c - '0']).performClick();
        }
        pass(1500);
    }

    /** A PNG picture of that size in the app's cache, as a gallery would hand one over. */
    public static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An all-black RGB picture, encoded by the JVM's ImageIO.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Answers the gallery request the screen made last with the picture, as the gallery app would. */
    public static void pick(Activity screen, File picture) {
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // The last started screen must be a GET_CONTENT request; the result goes back with that
        // intent so the request code matches.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        pass(1500);
    }

    /** Draws the screen's window into a PNG file. */
    public static File png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects a zero size, as for a window not yet laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Parent folders are made as needed, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
