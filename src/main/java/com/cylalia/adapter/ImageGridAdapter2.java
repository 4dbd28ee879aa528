/*
 * Backs a grid of picked images given as file paths, adding an add-picture cell after the last
 * image while fewer than nine are held. Every cell is sized as an imageWidth square. The remove
 * icon on each cell carries its position as a tag and forwards clicks to the ClickCallback, which
 * can read that tag to find the cell.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.listener.ClickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片List2
 *
 */
public class ImageGridAdapter2 extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<String> imagePaths = new ArrayList<String>();
	private ClickCallback clickCallback;
	private int imageWidth;
	
	public ImageGridAdapter2(Context mContext, List<String> list, ClickCallback ClickCallback,int width){
		this.context = mContext;
		imagePaths = list;
		this.clickCallback = ClickCallback;
		imageWidth = width;
	}

	/**
	 * With 0 paths there are 0 cells and no add cell; 1 to 8 paths give size + 1 cells; 9 paths
	 * give 9 cells with no add cell. For example, 3 paths give 4 cells with the add cell at
	 * position 3.
	 */
	public int getCount() {
		int count = 9;
		if (imagePaths.size() == 0){
			count = 0;
		} else if (imagePaths.size() < 9) {
			count = imagePaths.size() + 1;
		} else if (imagePaths.size() == 9) {
			count = 9;
		}
		return count;
	}

	/**
	 * With exactly four paths a position maps straight to a path; otherwise positions 1 to size
	 * map to path position - 1 and the rest give null, so with 3 paths position 2 gives index 1.
	 */
	public Object getItem(int position) {
		if(imagePaths!=null&&imagePaths.size()==4){
			return imagePaths.get(position);
		}
		if(imagePaths!=null && position-1>=0 && position<=imagePaths.size()){
			return imagePaths.get(position - 1);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    ImageGridHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_release_img_text, null);
			holder = new ImageGridHolder();
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
			holder.removeIcon = (ImageView) convertView.findViewById(R.id.item_grid_icon_remove);
			convertView.setTag(holder);
		}else {
			holder = (ImageGridHolder) convertView.getTag();
		}
		
		// The size is applied on every bind so recycled cells stay square at the given width.
		RelativeLayout.LayoutParams imageLP =  (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
		imageLP.width = imageWidth;
		imageLP.height = imageWidth;
		holder.imageView.setLayoutParams(imageLP);
		
		// The add cell shows the add_picture resource and hides its remove icon.
		if (isAddButton(position)) {
			Glide.with(context).load(R.mipmap.add_picture)
					.dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(holder.imageView);
			holder.removeIcon.setVisibility(View.GONE);
		} else {
			// The path is loaded as a local file, with the add image as placeholder until it
			// appears.
			File imageFile = new File(imagePaths.get(position));
			Glide.with(context).load(imageFile).dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.mipmap.add_picture)
					.into(holder.imageView);
			holder.removeIcon.setVisibility(View.VISIBLE);
		}
		// The listener and position tag are reset on every bind because a recycled cell may now
		// sit at another position.
		holder.removeIcon.setOnClickListener(this);
		holder.removeIcon.setTag(position);
		
		return convertView;
	}
	
	// the slot right after the last image is the add button
	private boolean isAddButton(int position) {
		if(position ==(imagePaths == null ? 0 : imagePaths.size())) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * The clicked remove icon is passed on unchanged, position tag included.
	 */
	public void onClick(View v) {
		clickCallback.click(v);
	}
	
	class ImageGridHolder{
		ImageView imageView;
		ImageView removeIcon;
	}
}
