/*
 * Lists stores in a ListView adapter, with each row showing a small logo, the name, the address, a
 * formatted distance and a Gridlayout filled from the store's logo images. Tapping the name area
 * or any grid cell opens StoreDetailActivity with that store's store_id and store_name. Tapping
 * the address area calls addressClickListener with the row position if one is set. The store list
 * is kept by reference, so outside changes appear after notifyDataSetChanged.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolStoreList;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.view.activity.StoreDetailActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.Gridlayout;

import java.util.List;

/**
 * 店铺列表adapter
 */
public class StoreListAdapter extends BaseAdapter {
    private Context context;
    private List<ProtocolStoreList.Data.Store> stores;
    /**
     * These two fields only hold the row bound most recently; the click handlers read
     * stores.get(position) instead of relying on them.
     */
    private StoreViewHolder holder;
    private ProtocolStoreList.Data.Store currentStore;

    public StoreListAdapter(Context context, List<ProtocolStoreList.Data.Store> logoList) {
        this.context = context;
        this.stores = logoList;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new StoreViewHolder();
            // Inflates with the parent for layout params without attaching, and keeps the found
            // views in a holder tag for recycled rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.store_list_item, parent, false);
            holder.storeImage = (CircleImageView) convertView.findViewById(R.id.store_image);
            holder.storeNameText = (TextView) convertView.findViewById(R.id.store_name);
            holder.storeArrow = (TextView) convertView.findViewById(R.id.store_arrow);
            holder.storeDistanceText = (TextView) convertView.findViewById(R.id.store_distance);
            holder.storeAddressText = (TextView) convertView.findViewById(R.id.store_address);
            holder.gridLayout = (Gridlayout) convertView.findViewById(R.id.grid_layout);
            holder.addressLayout = (RelativeLayout) convertView.findViewById(R.id.store_address_rl);
            holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.store_name_ll);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (StoreViewHolder) convertView.getTag();
        }
        // Any exception while binding is printed, and fields not yet set keep the recycled row's
        // values.
        try {
            currentStore = stores.get(position);
            Glide.with(context).load(currentStore.getLogosmall())
                    .dontAnimate()
                    .placeholder(R.mipmap.store_icon)
                    .into(holder.storeImage);
            holder.storeNameText.setText(currentStore.getName());
            holder.storeAddressText.setText(currentStore.getAddress());
            // The raw distance goes through TextFormatUtil.formatDistance before display.
            holder.storeDistanceText.setText(TextFormatUtil.formatDistance(currentStore.getDistance()));
            holder.gridLayout.setImagesData(currentStore.getLogo());
            // Every grid cell opens the same store; the cell index passed as positions is not
            // used.
            holder.gridLayout.setOnItemClickListerner(new Gridlayout.ItemClickListener() {
                @Override
                public void onItemClick(View view, int positions) {
                    Bundle bundle = new Bundle();
                    // Reads the store at click time from the shared list by the row's position.
                    bundle.putString("store_id",stores.get(position).getId());
                    bundle.putString("store_name",stores.get(position).getName());
                    BaseAppcompatActivity.launchActivity(context, StoreDetailActivity.class, bundle);
                }
            });
            holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until setAddressClickListener has been called with a
                    // listener.
                    if (null != addressClickListener) addressClickListener.onAddressClick(position);
                }
            });
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("store_id",stores.get(position).getId());
                    bundle.putString("store_name",stores.get(position).getName());
                    BaseAppcompatActivity.launchActivity(context, StoreDetailActivity.class, bundle);
                }
            });
            // Only the first row shows the divider; every later row hides it.
            if (position==0){
                holder.divider.setVisibility(View.VISIBLE);
            }else{
                holder.divider.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public OnAddressClickListener addressClickListener;

    public void setAddressClickListener(OnAddressClickListener onClickAddressListener) {
        this.addressClickListener = onClickAddressListener;
    }

    public interface OnAddressClickListener {
        void onAddressClick(int position);
    }

    private final class StoreViewHolder {
        private CircleImageView storeImage;
        private TextView storeNameText;
        private TextView storeArrow;
        private TextView storeDistanceText;
        private TextView storeAddressText;
        private Gridlayout gridLayout;
        private RelativeLayout addressLayout;
        private RelativeLayout nameLayout;
        private View divider;

    }
}
