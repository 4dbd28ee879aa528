/*
 * Plays a fly-to-cart effect. flyToCart places the given view at a start point in a new
 * full-window overlay from createAnimLayout, positioning it by margins in placeAt. It then moves
 * the view toward store_layout with CartFlyAnimation, removes it, and updates the cart badge.
 */
package com.cylalia.cart;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.cylalia.tools.TextFormatUtil;

public class CartAnimator {
    private ViewGroup animContainer;
    private Activity activity;


    /**
     * The context is cast to Activity because the overlay goes on its window's decor view; any
     * other Context throws ClassCastException.
     */
    public CartAnimator (Context mcontext){
        this.activity=(Activity)mcontext;
    }
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 通过边距把视图放到指定位置
     */
    private View placeAt(View v,int[] location){
        // Margins in the full-window overlay act as window coordinates, so location must come from
        // getLocationInWindow, like the cart target; e.g. [120, 640] puts the view's top-left 120
        // px right and 640 px down.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        v.setLayoutParams(lp);
        return v;
    }

    public  void flyToCart(final View v, int[] startLocation, LinearLayout store_layout,final BGABadgeImageView badgeImageView,final int shoppingCartNum) {
        //创建动画容器
        animContainer=createAnimLayout();
        // v must not already have a parent, or addView throws IllegalStateException.
        animContainer.addView(v);
        View view =placeAt(v,startLocation);
        int[] bottomCartLocation = new int[2];
        store_layout.getLocationInWindow(bottomCartLocation);
        CartFlyAnimation fly =  new CartFlyAnimation(startLocation,bottomCartLocation);
        view.startAnimation(fly);
        fly.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set does not fill after, so the view would snap back to its start when done;
                // hiding and removing it here keeps that from showing.
                v.setVisibility(View.GONE);
                animContainer.removeView(v);
                TextFormatUtil.setBadgeCount(activity,badgeImageView, "1",shoppingCartNum);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
