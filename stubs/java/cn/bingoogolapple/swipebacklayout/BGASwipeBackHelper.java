// Stand-in for BGASwipeBackLayout's helper, which no registry serves: there is no swipe gesture here, so the set-up keeps nothing.
package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.List;

public class BGASwipeBackHelper {

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }
}
