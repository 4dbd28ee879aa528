/*
 * Single-choice drop-down list of strings in which the selected row gets a highlight colour and a
 * check icon. setSelectedPosition changes the choice and triggers a rebind, and bindView applies
 * the text, divider and selection styling to both new and recycled rows.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;

import java.util.List;

/**
 * 下拉列表
 *
 */
public class DropDownAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    /**
     * Starts at 0, so the first entry shows as selected; -1 makes bindView skip the selection
     * styling entirely, leaving each row's colour and icon as they were last set.
     */
    private int selectedPosition = 0;

    public DropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding the visible rows is what clears the old highlight and draws the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DropDownHolder viewHolder;
        if (convertView != null) {
            viewHolder = (DropDownHolder) convertView.getTag();
        } else {
            // Inflated with no parent, so the item layout's root layout_ attributes are ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
            viewHolder = new DropDownHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.text);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.select_img);
            viewHolder.dividerView = view.findViewById(R.id.line);
            view.setTag(viewHolder);
            convertView = view;
        }
        bindView(position, viewHolder);
        return convertView;
    }

    private void bindView(int position, DropDownHolder viewHolder) {
        viewHolder.textView.setText(items.get(position));

        // Only the last row shows its divider, and both branches set visibility so that a recycled
        // row does not keep a stale divider.
        if (position == items.size() - 1) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        if (selectedPosition != -1) {
            // Example: with selectedPosition 2 and four entries, row 2 gets the selected colour
            // and checked icon, and rows 0, 1 and 3 get the unselected colour with the icon
            // cleared.
            if (selectedPosition == position) {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.mipmap.drop_down_checked));
            } else {
                viewHolder.textView.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
                viewHolder.iconView.setImageDrawable(null);
            }
        }
    }

    static class DropDownHolder {
        private TextView textView;
        private ImageView iconView;
        private View dividerView;
    }
}
