/*
 * Grid adapter for images chosen for a post. It shows the chosen images followed by one "add"
 * cell, and the add cell is dropped once there are exactly three images. The remove icon on each
 * cell carries its position in the tag and forwards clicks to the ViewClickListener given at
 * construction.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.listener.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class PublishImageAdapter extends BaseAdapter implements View.OnClickListener {

    private List<String> items = new ArrayList<>();
    private Context context;
    private ViewClickListener callback;

    /**
     * Leaves context and callback null, so getView and onClick only work through the
     * three-argument constructor.
     */
    public PublishImageAdapter() {
    }

    public PublishImageAdapter(Context context, List<String> items, ViewClickListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Example: a null list gives 1 (just the add cell), two images give 3, three images give 3
        // with no add cell, and four give 5.
        return items == null ? 1 : (items.size() == 3 ? items.size() : items.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Uses a different offset from getView. With two images, getItem(0) is null, getItem(1) is
        // the first image and getItem(2) the second, while getView shows the first image, the
        // second image and then the add cell.
        return (items != null && items.size() == 3) ? items.get(position) : ((items != null && position - 1 >= 0 && position <= items.size()) ? items.get(position - 1) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublishHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish, null);
            holder = new PublishHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.removeIcon = (ImageView)convertView.findViewById(R.id.item_grid_icon_remove);

            convertView.setTag(holder);
        } else {
            holder = (PublishHolder) convertView.getTag();
        }

        // Images are read at the same index as the cell, and the cell right after the last image
        // is the add cell.
        if (isAddItem(position)) {
            Glide.with(context).load(R.mipmap.add_proof).dontAnimate().into(holder.imageView);
            holder.removeIcon.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(items.get(position)).dontAnimate().placeholder(R.mipmap.add_proof).into(holder.imageView);
            holder.removeIcon.setVisibility(View.VISIBLE);
        }
        // The listener is set even on the add cell, where the icon is hidden; the position tag
        // lets the listener tell from v.getTag() which cell's icon was tapped.
        holder.removeIcon.setOnClickListener(this);
        holder.removeIcon.setTag(position);

        return convertView;
    }

    private boolean isAddItem(int position) {
        // The add cell sits at index size; with three images no such position exists, so no add
        // cell is drawn.
        return position == (items == null ? 0 : items.size());
    }

    class PublishHolder {
        ImageView imageView;
        ImageView removeIcon;
    }

    @Override
    public void onClick(View v) {
        // The callback must be non-null; with the no-argument constructor a tap here throws a
        // NullPointerException.
        callback.click(v);
    }

}
