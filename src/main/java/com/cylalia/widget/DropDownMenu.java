/*
 * Vertical layout built in code: a tab row, a one-pixel divider, then a frame that stacks the page
 * content, a dimming mask and a holder for the drop-down views. setDropDownMenu creates the tabs,
 * mask and holder, and selectTab and setTabText expect those tabs to exist. Opening a tab shows
 * its child in the holder together with the mask, and closeMenu hides both; a click on the mask
 * also closes. The last tab holds the grid flag instead of a drop-down and reports each toggle to
 * the listener.
 */
package com.cylalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;

import java.util.List;

/**
 * A row of tabs over the page content. Each tab but the last opens its drop-down view over the
 * dimmed content; the last tab switches between list and grid mode and tells the listener.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    /**
     * Holds the drop-downs of every tab but the last, in tab order, so a child's index equals its
     * tab's index.
     */
    private FrameLayout popupMenuViews;
    private View maskView;

    /** The tab whose text setTabText changes. */
    private int currentTab = 0;
    /** The tab whose drop-down is showing, or -1. */
    private int openTab = -1;
    /** The screens open as a grid. */
    private boolean gridMode = true;
    private OnSwitchListGridListener onSwitchListGridListener;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(getResources().getColor(R.color.white));
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color._E7E7E7));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        // With height 0 and weight 1, the frame takes all the height left below the tabs and the
        // divider.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * One tab per text; popupViews.get(i) is tab i's drop-down (the last tab's entry is not
     * shown); contentView fills the space below the tabs.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        containerView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = new View(getContext());
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Child order sets the stacking: content at the bottom, the mask over it, and the
        // drop-downs on top, pinned to the top of the frame at their own height.
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = NineGridlayout.dpToPx(getContext(), 12);
        // The last text becomes the list and grid switch. With a single text, the only tab is the
        // switch and popupViews is never read.
        final int switchTab = tabTexts.size() - 1;
        for (int i = 0; i < tabTexts.size(); i++) {
            final int tab = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(tabTexts.get(i));
            tabView.setTextColor(getResources().getColor(R.color.drop_down_unselected));
            tabMenuView.addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i == switchTab) {
                showSwitch(tabView);
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeMenu();
                        // Any open drop-down is closed first. The switch is then redrawn before
                        // the listener is called, so the listener sees the new mode.
                        gridMode = !gridMode;
                        showSwitch((TextView) v);
                        if (onSwitchListGridListener != null) {
                            onSwitchListGridListener.onSwitchListGrid(gridMode);
                        }
                    }
                });
            } else {
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.detail_arrow_down, 0);
                // popupViews needs at least tabTexts.size() - 1 entries; the entry at the last
                // index is never read.
                View popupView = popupViews.get(i);
                popupView.setVisibility(GONE);
                popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the open tab closes it. Clicking another tab goes through
                        // openMenu, which closes the old drop-down first.
                        if (openTab == tab) {
                            closeMenu();
                        } else {
                            openMenu(tab);
                        }
                    }
                });
            }
        }
    }

    private void showSwitch(TextView switchView) {
        // Grid mode shows the selected colour and a check mark. List mode shows the unselected
        // colour and no drawable.
        switchView.setTextColor(getResources().getColor(gridMode
                ? R.color.drop_down_selected : R.color.drop_down_unselected));
        switchView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                gridMode ? R.mipmap.drop_down_checked : 0, 0);
    }

    private void openMenu(int tab) {
        // Closing first hides the previous drop-down, so at most one child of the holder is
        // visible at a time.
        closeMenu();
        selectTab(tab);
        popupMenuViews.getChildAt(tab).setVisibility(VISIBLE);
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        openTab = tab;
    }

    public void closeMenu() {
        // With nothing open this does nothing, so callers may call it at any time.
        if (openTab != -1) {
            popupMenuViews.getChildAt(openTab).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            openTab = -1;
        }
    }

    /** Makes tab the current one (the one setTabText writes to) and shows it in the selected colour. */
    public void selectTab(int tab) {
        // Recolours the previous current tab first. currentTab starts at 0, so the first call
        // resets tab 0 even if tab 0 was never selected.
        TextView old = (TextView) tabMenuView.getChildAt(currentTab);
        old.setTextColor(getResources().getColor(R.color.drop_down_unselected));
        currentTab = tab;
        ((TextView) tabMenuView.getChildAt(tab)).setTextColor(getResources().getColor(R.color.drop_down_selected));
    }

    public void setTabText(String text) {
        ((TextView) tabMenuView.getChildAt(currentTab)).setText(text);
    }

    /** The tabs show while there are goods to sort, or while list mode is on so it can be turned off. */
    public void setTabMenuView(int count) {
        tabMenuView.setVisibility(count > 0 || !gridMode ? VISIBLE : GONE);
    }

    public void setOnSwitchListGridListener(OnSwitchListGridListener listener) {
        this.onSwitchListGridListener = listener;
    }

    /**
     * Receives true after a switch to grid mode and false after a switch to list mode.
     */
    public interface OnSwitchListGridListener {
        void onSwitchListGrid(boolean isGridView);
    }
}
