/*
 * Pages a home-screen gallery in a ViewPager, where each page is one inner list of goods from
 * shopList. The first page shows a single banner image taken from the first good of its list.
 * Every later page shows its goods in a NineGridView through a new ShopItemAdapter. Page views
 * removed in destroyItem are queued in recycledViews and handed back to bindItemView by
 * instantiateItem, which reuses the GalleryHolder kept in the view's tag. activeId and activeName
 * go with banner clicks as extras for the opened web page and are also handed to each
 * ShopItemAdapter.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalia.R;
import com.cylalia.bean.ProtocolHome;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ScreenUtils;
import com.ixtatro.ninegrid.NineGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HomeGalleryAdapter extends PagerAdapter {  
    private LayoutInflater inflater;  
    
    /**
     * Page views taken off the pager, reused first in, first out when new pages are created.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();  
    /**
     * Captured from the first container passed to instantiateItem; every later page is added to
     * that same pager.
     */
    private ViewPager viewPager;  
    private Context context;
    private List<List<ProtocolHome.Good>> shopList;
    
    private String activeId;
    private String activeName;

    /** 
     * 构造 
     */  
    public HomeGalleryAdapter(Context context, List<List<ProtocolHome.Good>> shoplist, String active_id, String active_name) {  
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shopList = shoplist;
        
        this.activeId = active_id;
        this.activeName = active_name;
    }  
  
    @Override
    public int getCount() {  return shopList.size();  }   
    
    @Override  
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {  
        return view == object;  
    }    

    @Override  
    public Object instantiateItem(ViewGroup container, int position) {  
        if(viewPager == null) {  
            viewPager = (ViewPager) container;  
        }  
        View convertView = null;
        // If binding throws, an empty view is added in place of the page.
        try {
            if(recycledViews.size() == 0){  
                convertView = bindItemView(null, position);
            }else{  
                convertView = bindItemView(recycledViews.removeFirst(), position);
            }
        } catch(Exception e) { e.printStackTrace(); convertView = new View(context); }
        // instantiateItem must attach its own view to the container. The returned view is later
        // matched to its page by the identity check in isViewFromObject.
        viewPager.addView(convertView);
        return convertView;  
    }  
  
    
    /**
     * 绑定页面视图：第一页显示单张图片，其余页显示九宫格商品
     */
    public View bindItemView(View convertView, final int position) {
        
        // A view without a holder tag, such as the empty fallback view from instantiateItem, is
        // treated like no view, and a fresh layout is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new GalleryHolder();
            convertView = View.inflate(context, R.layout.home_image_gallery, null);
            
            holder.image = convertView.findViewById(R.id.gallery_image);
            
            holder.gridView = convertView.findViewById(R.id.ngv_test);
            // The left and right padding come from DensityUtils.scaleWidth applied to the screen
            // width with 23. They are set only at inflation, so recycled pages keep them.
            holder.gridView.setPadding(DensityUtils.scaleWidth(ScreenUtils.getScreenWidth(context), 23), 0, DensityUtils.scaleWidth(ScreenUtils.getScreenWidth(context), 23), 0);
            ImageUtils.resizeBanner(context, holder.image);
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.image.setVisibility(View.VISIBLE);
            holder.gridView.setVisibility(View.GONE);
            
            // The URL last loaded is stored under the gallery_image tag key, so rebinding with the
            // same URL skips a new Glide request. Page 0 needs at least one good, or get(0) throws
            // and instantiateItem falls back to an empty view.
            if (!shopList.get(position).get(0).getImage_url().equals(holder.image.getTag(R.id.gallery_image))) {
                Glide.with(context.getApplicationContext())
                        .load(shopList.get(position).get(0).getImage_url())
                        .placeholder(R.mipmap.home_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .into(holder.image);

                holder.image.setTag(R.id.gallery_image, shopList.get(position).get(0).getImage_url());
            }

            // The listener reads shopList at click time, so it opens the URL held by the list at
            // position 0 when tapped.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(IntentExtras.bannerIdKey, activeId);
                    map.put(IntentExtras.bannerNameKey, activeName);
                    TextFormatUtil.openWebPage(context, shopList.get(position).get(0).getUrl(), map);
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);

            // A fresh ShopItemAdapter is built on every bind, recycled pages included, so the grid
            // shows the goods of this position.
            ShopItemAdapter adapter = new ShopItemAdapter(context, shopList.get(position), activeId, activeName);
            holder.gridView.setAdapter(adapter);
        }

        return convertView;
    }

    
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        ((ViewPager) container).removeView((View) object);  
        // The removed view is kept for reuse rather than dropped. It still carries its holder and
        // its image URL tag.
        recycledViews.add((View) object);  
    }  
  
    private GalleryHolder holder = null;
    
    private class GalleryHolder {
        ImageView image;
        
        NineGridView gridView;
    }
    
}
