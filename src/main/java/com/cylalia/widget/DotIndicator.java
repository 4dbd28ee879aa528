/*
 * Builds one dot ImageView per banner page inside dotLayout, and hides the row when there is only
 * one page. Once it is registered as the ViewPager's page change listener, each selected page
 * sends a message to the caller's handler, highlights the dot at position modulo pageCount and
 * writes the position into a map the caller shares. A pager that reports more positions than there
 * are dots, such as a looping banner, therefore wraps around the dots.
 */
package com.cylalia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalia.R;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载滚动广告条上的小点
 */
public class DotIndicator implements ViewPager.OnPageChangeListener
{
    /** 轮播图上面的伪指示器小点位置 */
    private LinearLayout dotLayout;
    /** 小点的数量 */
    private int pageCount;

    /** 所有的小点集合 */
    private List<ImageView> dotViews = new ArrayList<ImageView>();
    private int dotSelectedRes = R.mipmap.member_dot;
    private int dotUnselectedRes = R.mipmap.member_undot;
    private int dotSpacing = 15;

    private Handler handler;
    private Context context;
    private ViewPager viewPager;

    /** 轮播图的编号 */
    private int pagePosition;
    /**
     * Shared with the caller: under the key pagePosition it holds the last raw page position
     * selected in this banner.
     */
    private Map<Integer, Integer> pagePositionMap;

    public DotIndicator(Context context, ViewPager viewPager,
                        LinearLayout dotLayout, int pageCount, Handler handler,
                        Map<Integer, Integer> pagePositionMap, int pagePosition)
    {
        this.context = context;
        this.viewPager = viewPager;
        this.dotLayout = dotLayout;
        this.handler = handler;
        this.pageCount = pageCount;
        this.pagePositionMap = pagePositionMap;
        this.pagePosition = pagePosition;

        for (int i = 0; i < pageCount; i++)
        {
            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams dotImageParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the left margin is set, so every dot, including the first, has a gap on its
            // left that is scaled against the screen width.
            dotImageParams.leftMargin = DensityUtils.scaleWidth(
                    10, ScreenUtils.getScreenWidth(context));
            dotImageParams.rightMargin = 0;
            dotImageParams.topMargin = 0;
            dotImageParams.bottomMargin = 0;
            // The first dot starts selected to match page 0 at start-up.
            if (i == 0)
            {
                dotView.setBackgroundResource(dotSelectedRes);
            } else
            {
                dotView.setBackgroundResource(dotUnselectedRes);
            }
            dotLayout.addView(dotView, dotImageParams);
            // This runs on every pass but gives the same result each time; with pageCount 0 the
            // loop never runs and the row's visibility is left as it was.
            if (pageCount == 1)
            {
                dotLayout.setVisibility(View.GONE);
            } else
            {
                dotLayout.setVisibility(View.VISIBLE);
            }
            dotViews.add(dotView);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int arg0)
    {
        Message msg = new Message();
        // arg1 carries the raw position, not the wrapped dot index.
        msg.what = 1211;
        msg.arg1 = arg0;
        handler.sendMessage(msg);

        for (int i = 0; i < pageCount; i++)
        {
            // For example, with pageCount 3 and arg0 7, 7 % 3 = 1 selects the second dot and
            // clears the other two.
            if (arg0 % pageCount == i)
            {
                (dotViews.get(i)).setBackgroundResource(dotSelectedRes);
            } else
            {
                (dotViews.get(i)).setBackgroundResource(dotUnselectedRes);
            }
        }
        // Stores the raw position, so the caller can restore the exact page rather than just the
        // dot.
        pagePositionMap.put(pagePosition, arg0);
    }

}
