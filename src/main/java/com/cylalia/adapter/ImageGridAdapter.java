/*
 * Feeds a grid of up to eight locally stored images, followed by an add cell. Images fill
 * positions 0 to size - 1, and the add cell sits at position size while fewer than eight images
 * are held. getView records its parent grid and tags each remove icon with its cell position. A
 * tap on that icon then passes the grid and the icon to the ViewPairCallback.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.listener.ViewPairCallback;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ScreenUtils;
import com.cylalia.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片九宫格适配器
 **/
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {

    private List<String> images = new ArrayList<>();
    private Context context;
    private ViewPairCallback callback;
    private MyGridView gridView;
    private int itemWidth;

    public ImageGridAdapter(Context context, List<String> images, ViewPairCallback callback, int itemWidth) {
        this.context = context;
        this.images = images;
        this.callback = callback;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount () {

        // A null or empty list gives only the add cell. 3 images give 4 cells, and 8 or more give
        // 8 image cells with no add cell, so paths past the eighth are never shown.
        if (images == null || images.size() == 0) {
            return 1;
        } else if (images.size() < 8) {
            return images.size() + 1;
        } else if (images.size() == 8) {
            return 8;
        }
        return 8;
    }

    @Override
    public Object getItem (int position) {

        // Returns the path at position - 1 for positions 1 to size, and the Integer 0 elsewhere;
        // with exactly four images the position is used as is.
        if (images != null && images.size() == 4) {
            return images.get(position);
        } else if (images != null && (position - 1 >= 0) && position <= images.size()) {
            return images.get((position - 1));
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {

        ImageGridHolder holder;
        // Kept for onClick, so the callback gets the grid last passed here; the parent must be a
        // MyGridView or this cast throws.
        gridView = (MyGridView) parent;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_release_item, null);
            holder = new ImageGridHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            holder.addContainer = (FrameLayout) convertView.findViewById(R.id.addpicture);
            holder.removeIcon = (ImageView) convertView.findViewById(R.id.item_grid_icon_remove);
            holder.countText = (TextView) convertView.findViewById(R.id.addpicture_num);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_grid_layout);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) convertView.getTag();
        }

        // 设置图片 尺寸
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // Each cell is a square of itemWidth pixels with a 16 dp left margin; the item layout's
        // params must be RelativeLayout params for the cast above.
        params.width = itemWidth;
        params.height = itemWidth;
        params.setMargins(DensityUtils.dipToPixels(context, 16), 0, 0, 0);
        holder.itemLayout.setLayoutParams(params);

        // 是否为最后一张为加号状态
        if (isAddPosition(position)) {
            holder.addContainer.setVisibility(View.VISIBLE);
            holder.removeIcon.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            if (images == null || images.size() == 0) {
                holder.countText.setText("添加图片");
            } else {
                // Shows how many slots are still free, e.g. 3 images give "5/8".
                holder.countText.setText((8 - images.size()) + "/8");
            }

        } else {

            // Paths are loaded as local files. Visibility is set both ways because a reused view
            // may have been the add cell.
            Glide.with(context)
                    .load(new File(images.get(position)))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存全尺寸
                    .placeholder(R.mipmap.add_picture)
                    .into(holder.photoView);
            holder.removeIcon.setVisibility(View.VISIBLE);
            holder.addContainer.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
        }

        // The tag is reset on every call because a reused view may come from another position; on
        // the add cell the icon is hidden, so it cannot be tapped.
        holder.removeIcon.setOnClickListener(this);
        holder.removeIcon.setTag(position);

        return convertView;
    }

    class ImageGridHolder {
        ImageView photoView;
        ImageView removeIcon;
        FrameLayout addContainer;
        TextView countText;
        FrameLayout itemLayout;
    }

    private boolean isAddPosition(int position) {

        // A null list counts as size 0, so position 0 becomes the add cell; with 8 images,
        // getCount never asks for position 8.
        if (position == (images == null ? 0 : images.size())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The receiver reads the row from the grid's tag and the cell from the icon's tag.
        callback.onViewPairClick(gridView, view);
    }

}
