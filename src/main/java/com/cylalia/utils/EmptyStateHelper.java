/*
 * Switches a list screen between an empty placeholder and its loaded content after a page of data
 * arrives, and sets whether load-more paging goes on in the list widget or recycler adapter. Each
 * method branches on the list size. Zero items shows the placeholder image and layout. More than
 * ten items hides the placeholder and turns paging on, with a HasNextPage value of "0" marking the
 * last page. One to ten items hides the placeholder and takes a separate paging call. None of the
 * methods report failure to the caller.
 */
package com.cylalia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylalia.R;
import com.cylalia.widget.LoadMoreExpandableListView;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.recycler.BaseRecycleAdapter;

import java.util.List;

public class EmptyStateHelper {


    /**
     *更新ListView空白状态
     * @param list
     * @param image_view 图片
     * @param background_layout
     * @param mListview
     * @param HasNextPage 是否是最后一页
     * @param drawable 图片
     */
    public static void updateListEmptyState(List list, ImageView image_view, LinearLayout background_layout, LoadMoreListView mListview, String HasNextPage, Drawable drawable){
        // Any exception, such as a null list or a null HasNextPage on a full page, is caught and
        // printed, so some views may already be updated when it stops.
        try {
            if (list.size()==0){//没有数据
                image_view.setImageDrawable(drawable);
                background_layout.setVisibility(View.VISIBLE);
                mListview.setFooterHidden(true);
            }else if(list.size() > 10) {
                background_layout.setVisibility(View.GONE);
                mListview.setFooterHidden(false);
                // Only the exact string "0" ends paging: with 11 items and HasNextPage "1" the
                // footer stays shown and loading can continue.
                if (HasNextPage.equals("0")){
                    mListview.setLoadComplete(true);
                }
            }else {//未达到10条数据
                // Lists of 1 to 10 items land here, exactly 10 included, because the check above
                // is strictly greater than 10.
                background_layout.setVisibility(View.GONE);
                mListview.setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *更新ExpandableListView空白状态
     * @param list
     * @param image_view 图片
     * @param background_layout
     * @param mListview
     * @param HasNextPage 是否是最后一页
     * @param drawable 图片
     */
    public static void updateExpandableListEmptyState(List list, ImageView image_view, LinearLayout background_layout, LoadMoreExpandableListView mListview, String HasNextPage, Drawable drawable){
        // Same branching and thresholds as updateListEmptyState, applied to the expandable list
        // widget.
        try {
            if (list.size()==0){//没有数据
                image_view.setImageDrawable(drawable);
                background_layout.setVisibility(View.VISIBLE);
                mListview.setFooterHidden(true);
            }else if(list.size() > 10) {
                background_layout.setVisibility(View.GONE);
                mListview.setFooterHidden(false);
                if (HasNextPage.equals("0")){
                    mListview.setLoadComplete(true);
                }
            }else {//未达到10条数据
                background_layout.setVisibility(View.GONE);
                mListview.setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *更新RecyclerView空白状态
     * @param list
     * @param image_view 图片
     * @param background_layout
     * @param recycleViewAdapter
     * @param HasNextPage 是否是最后一页
     * @param drawable 图片
     */
    public static void updateRecyclerEmptyState(List list, ImageView image_view, LinearLayout background_layout, BaseRecycleAdapter recycleViewAdapter, String HasNextPage, Drawable drawable){
        try {
            // The adapter's load-more state is reset before branching, so the settings below apply
            // on top of that reset whatever the previous call left.
            recycleViewAdapter.resetLoadMore();
            if (list.size()==0){//没有数据
                image_view.setImageDrawable(drawable);
                // Unlike the list variants, the empty case changes no load-more setting after the
                // reset.
                background_layout.setVisibility(View.VISIBLE);
            }else if(list.size() > 10) {
                background_layout.setVisibility(View.GONE);
                recycleViewAdapter.setLoadMoreEnabled(true);
                if (HasNextPage.equals("0")){
                    // Only "0" turns more data off; any other value leaves the adapter expecting
                    // further pages.
                    recycleViewAdapter.setHasMoreData(false);
                }
            }else {//未达到10条数据
                background_layout.setVisibility(View.GONE);
                // Ten or fewer items turn load-more off on the adapter, where the list variants
                // call setLoading instead.
                recycleViewAdapter.setLoadMoreEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *更新ListView空白状态
     * @param list
     * @param image_view 图片
     * @param background_layout
     * @param mListview
     * @param HasNextPage 是否是最后一页
     * @param drawable 图片
     */
    public static void updateListEmptyStateAlt(List list, ImageView image_view, LinearLayout background_layout, LoadMoreListView mListview, String HasNextPage, Drawable drawable){
        // Same result as updateListEmptyState; the only difference is that the footer is hidden
        // before the placeholder is shown in the empty case.
        try {
            if (list.size()==0){//没有数据
                image_view.setImageDrawable(drawable);
                mListview.setFooterHidden(true);
                background_layout.setVisibility(View.VISIBLE);
            }else if(list.size() > 10) {
                background_layout.setVisibility(View.GONE);
                mListview.setFooterHidden(false);
                if (HasNextPage.equals("0")){
                    mListview.setLoadComplete(true);
                }
            }else {//未达到10条数据
                background_layout.setVisibility(View.GONE);
                mListview.setLoading(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     *显示无网络状态
     * @param context
     * @param list
     * @param image_view 图片
     * @param background_layout
     */
    public static void showNoNetworkState(Context context, List list, ImageView image_view, LinearLayout background_layout){
        try {
            // The placeholder is shown only with a non-null context and an empty list; a non-empty
            // list keeps its content and nothing changes.
            if (context!=null&&list.size()<=0) {
                image_view.setImageDrawable(context.getResources().getDrawable(R.mipmap.un_network));
                background_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
