/*
 * List adapter for the home screen. Each row shows a page's name and subtitle above a ViewPager
 * gallery of the page's sub items, with a dot indicator. The pageStates map and the handler are
 * shared by every DotIndicator created here. A row's gallery adapter and indicator are rebuilt
 * only under the condition described at the check in getView.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolHome;
import com.cylalia.utils.ImageUtils;
import com.cylalia.widget.DecoratorViewPager;
import com.cylalia.widget.DotIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter {

    // 声明变量
    private List<ProtocolHome.Page> pages;
    private Context context;
    private HomeHolder holder;
    private ProtocolHome.Page currentPage;
    private int currentIndex = 0;
    private List<View> views = new ArrayList<View>();
    /**
     * Passed by reference to each DotIndicator; whether it is empty also decides whether getView
     * rebuilds a row's pager.
     */
    private Map<Integer, Integer> pageStates = new HashMap<>();

    public Map<Integer, Integer> getPageStates() {
        return pageStates;
    }

    /**
     * A Handler created this way binds to the Looper of the thread that builds the adapter, so the
     * adapter has to be built on a thread with a Looper, such as the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            int what = msg.what;
        }
    };

    // 构造函数，传递数据
    public HomeListAdapter(Context context, List<ProtocolHome.Page> activelist) {
        this.context = context;
        pages = activelist;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new HomeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.find_name);
            holder.hintView = (TextView) convertView.findViewById(R.id.find_hint);
            holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.dot_layout);
            holder.viewPager = (DecoratorViewPager) convertView.findViewById(R.id.viewpager);
            holder.bannerLayout = (LinearLayout) convertView.findViewById(R.id.shop_banner);

            // The 36 is in raw pixels, not dp, and is applied once when the row is first inflated.
            holder.viewPager.setPadding(0, 36, 0, 0);

            // The banner is resized only on first inflation; recycled rows keep that size.
            ImageUtils.resizeBanner(context, holder.viewPager);
            convertView.setTag(holder);
        } else {
            holder = (HomeHolder) convertView.getTag();
        }

        currentPage = pages.get(position);


        holder.nameView.setText(currentPage.getActivity_name());
        holder.hintView.setText(currentPage.getSub_title());

        // The pager adapter and indicator are set up while pageStates is still empty, and for a
        // row that does not show this page yet (new, or recycled from another page); once any
        // state is recorded, a row that already shows this page keeps its pager and dots.
        if (pageStates.size() == 0 || holder.page != currentPage) {
            // The check above compares references, so a different Page object with the same
            // content still causes a rebuild.
            holder.page = currentPage;
            final HomeGalleryAdapter pageAdapter = new HomeGalleryAdapter(context, pages.get(position).getSub_data(), pages.get(position).getActivity_id(), pages.get(position).getActivity_name());

            holder.viewPager.setAdapter(pageAdapter);
            // ViewPager raises any limit below 1 up to 1, so one page on each side is still kept.
            holder.viewPager.setOffscreenPageLimit(0);
            // Clears the dots left by the previous page before the new indicator is attached.
            holder.dotLayout.removeAllViews();
            // setOnPageChangeListener replaces the previous indicator; the new one gets the sub
            // item count, the shared handler, the shared state map and this row's position.
            holder.viewPager.setOnPageChangeListener(new DotIndicator(context, holder.viewPager, holder.dotLayout, pages.get(position).getSub_data().size(), handler, getPageStates(), position));
        }

        return convertView;
    }

    // 内部类
    private final class HomeHolder {
        private TextView nameView;
        private TextView hintView;
        private LinearLayout dotLayout;
        private DecoratorViewPager viewPager;
        private LinearLayout bannerLayout;
        /**
         * The page this row's pager was last built for, used to detect a recycled row.
         */
        private ProtocolHome.Page page;
    }
}
