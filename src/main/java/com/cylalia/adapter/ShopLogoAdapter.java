/*
 * Shows shop logos from a list of image references, one ImageView per row. Each reference becomes
 * a URL through ImageUtils.getImageUrl. The URL last loaded is stored as a keyed tag on the view,
 * so a rebound view is reloaded only when its URL differs.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.storage.FileStorage;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.SharedPrefsUtils;

import java.util.List;

public class ShopLogoAdapter extends BaseAdapter {
	private Context context;
	private List<String> logos;
	private ShopLogoHolder holder;

	public ShopLogoAdapter(Context mContext, List<String> logoList) {
		context = mContext;
		logos = logoList;
	}

	public int getCount() {
		return logos.size();
	}

	public Object getItem(int position) {
		return logos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ShopLogoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_logo_item, parent, false);

			holder.logoView = (ImageView) convertView.findViewById(R.id.recommend_logo);

			convertView.setTag(holder);
		} else {
			holder = (ShopLogoHolder) convertView.getTag();
		}
		try {
			// reload only when the view currently shows a different url
			if (!ImageUtils.getImageUrl(logos.get(position)).equals(holder.logoView.getTag(R.id.recommend_logo))) {
				// First loads through ImageUtils.loadImage with a local resource path from
				// FileStorage and the shared-preferences string stored under the URL (default "").
				// Glide then loads the URL into the same view with a placeholder and full disk
				// caching.
				ImageUtils.loadImage(context, holder.logoView, FileStorage.getResourcePath(ImageUtils.getImageUrl(logos.get(position)), context), SharedPrefsUtils.getString(context, ImageUtils.getImageUrl(logos.get(position)), ""));
				Glide.with(context).load(ImageUtils.getImageUrl(logos.get(position))).dontAnimate()
						.placeholder(R.mipmap.default_shop_community_bg)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.logoView);
				// The URL is recorded after both loads start, so the same URL on the next bind
				// skips them.
				holder.logoView.setTag(R.id.recommend_logo, ImageUtils.getImageUrl(logos.get(position)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	private final class ShopLogoHolder {
		private ImageView logoView;
	}
}
