package com.cylalia.view.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first: the base activities add themselves when created and
 * remove themselves when finished or destroyed. One stack for the whole process.
 */
public class ActivityStack {

    /**
     * Created with the class, so getInstance and create always hand out this one stack.
     */
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance; it builds nothing new.
     */
    public static ActivityStack create() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    // Removing an activity that is not held does nothing
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    // The most recently created activity still open, or null
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy because matching entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAll() {
        // Loops over a copy, since a base activity removes itself when finished and could change
        // the list mid-loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clears whatever is left, whether or not each activity removed itself.
        activities.clear();
    }
}
