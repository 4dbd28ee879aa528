/*
 * List adapter for evaluations. Each row shows an avatar loaded with Glide, a nickname, notes, a
 * star rating, optional text and the images. The images appear either in an EightGridlayout or as
 * one large image, and tapping them opens an ImagePreviewDialog over all of that evaluation's
 * images. getView sets the shared holder field first, and then bindContent and bindImages fill the
 * row; bindContent reads that field, so it depends on this order.
 */
package com.cylalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ImageInfo;
import com.cylalia.bean.ProtocolEvaluateList;
import com.cylalia.dialog.ImagePreviewDialog;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.CustomImageView;
import com.cylalia.widget.EightGridlayout;
import com.cylalia.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {

    private Context context;
    private List<ProtocolEvaluateList.Data> items;
    private ProtocolEvaluateList.Data currentData;
    /**
     * Reassigned for each row in getView; bindContent reads this field instead of taking a
     * parameter, so it must only run after getView has set it for the current row.
     */
    private EvaluationHolder holder;
    private DDApplication app;
    /**
     * Like middleImageUrls and previewImages, this is shared across all rows and simply holds the
     * values from the most recent bind or tap.
     */
    private List<String> imageUrls;
    private List<String> middleImageUrls;
    private List<ImageInfo> previewImages;

    public EvaluationListAdapter(Context context, List<ProtocolEvaluateList.Data> couponList) {
        this.context = context;
        this.items = couponList;
        // The context must be an Activity; any other Context makes this cast throw in the
        // constructor.
        Activity activity = (Activity) this.context;
        app = (DDApplication) activity.getApplication();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, although getItem would still throw if it were called.
        return items == null ? 0 : items.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_list_item, parent, false);
            holder = new EvaluationHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_listview_head_img);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.aa_item_title_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.aa_item_content_text);
            holder.gridLayout = (EightGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
            holder.largeImage = (CustomImageView) convertView.findViewById(R.id.large_image);
            holder.largeLayout = (LinearLayout) convertView.findViewById(R.id.large_layout);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            holder.notesView = (TextView) convertView.findViewById(R.id.aa_item_title_notes);
            convertView.setTag(holder);
        } else {
            holder = (EvaluationHolder) convertView.getTag();
        }

        try {
            // Everything up to setTag runs inside one try: an exception at any step, for example a
            // stars value that is not a number, skips the remaining steps, so a recycled row keeps
            // the previous review's content and images.
            currentData = items.get(position);

            Glide.with(context).load(currentData.getUser_image()).dontAnimate().placeholder(R.mipmap.head_icon).into(holder.avatarView);
            holder.nicknameView.setText(currentData.getNickname());
            holder.notesView.setText(currentData.getNotes());

            // The star count arrives as a string; "4" gives four stars, while an empty or
            // non-numeric value throws NumberFormatException and ends the binding here.
            holder.ratingBar.setStar(Integer.parseInt(currentData.getStars_num()), false);

            bindContent(currentData);
            bindImages(holder, currentData);

            holder.contentView.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private final class EvaluationHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private EightGridlayout gridLayout;
        private CustomImageView largeImage;
        private LinearLayout largeLayout;
        private RatingBar ratingBar;
        private TextView notesView;
    }

    /**
     * 绑定多文本
     *
     * @param dynamic
     */
    private void bindContent(ProtocolEvaluateList.Data dynamic) {
        // When StringUtils reports the content as empty, the text view is hidden so it takes no
        // space; otherwise it is shown with the text.
        if (StringUtils.isEmpty(dynamic.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(dynamic.getContent());
        }
    }

    /**
     * 绑定多图
     *
     * @param viewHolder
     * @param dynamic
     */
    private void bindImages(EvaluationHolder viewHolder, final ProtocolEvaluateList.Data dynamic) {
        // 设置图片
        if (dynamic.getImages().isEmpty()) {
            // 图片控件都不显示
            viewHolder.gridLayout.setVisibility(View.GONE);
            // With no images both image containers are hidden, but the click listeners below are
            // still attached.
            viewHolder.largeLayout.setVisibility(View.GONE);
        }  else {
            // 单图和多图的布局判断
            if (dynamic.getImages().size() == 1) {
                //此时是一张图的情况
                // 判断是否为长图
                String imgUrl = ImageUtils.getImageSize(dynamic.getImages().get(0));
                // An empty result from ImageUtils.getImageSize sends the single image to the grid;
                // any other result uses the large layout, sized by ImageUtils.resizeLargeImage.
                if (StringUtils.isEmpty(imgUrl)) {
                    // 不是长图
                    viewHolder.gridLayout.setVisibility(View.VISIBLE);
                    viewHolder.largeLayout.setVisibility(View.GONE);
                    // 图片路径
                    imageUrls = dynamic.getImages();
                    // The same list is passed as both URL lists to the grid.
                    middleImageUrls = dynamic.getImages();
                    viewHolder.gridLayout.setImages(imageUrls, middleImageUrls);

                } else {
                    viewHolder.gridLayout.setVisibility(View.GONE);
                    viewHolder.largeLayout.setVisibility(View.VISIBLE);
                    // 是长图
                    ImageUtils.resizeLargeImage(context, viewHolder.largeLayout, dynamic.getImages().get(0));
                    imageUrls = dynamic.getImages();
                    // The single URL is passed twice, together with a count of 1.
                    viewHolder.largeImage.setImageUrls(dynamic.getImages().get(0), dynamic.getImages().get(0), 1);
                }
            }  else {
                // Two or more images always go to the grid, whatever their size.
                viewHolder.gridLayout.setVisibility(View.VISIBLE);
                viewHolder.largeLayout.setVisibility(View.GONE);
                // 图片路径
                imageUrls = dynamic.getImages();
                middleImageUrls = dynamic.getImages();
                viewHolder.gridLayout.setImages(imageUrls, middleImageUrls);
            }
        }

        // 设置图片点击事件
        viewHolder.gridLayout.setOnItemClickListerner(new EightGridlayout.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                previewImages = new ArrayList<>();
                final String[] urls = new String[dynamic.getImages().size()];
                String[] middleurls = new String[dynamic.getImages().size()];

                for (int i = 0; i < dynamic.getImages().size(); i++) {
                    urls[i] = dynamic.getImages().get(i);
                    middleurls[i] = dynamic.getImages().get(i);

                    // Every image is wrapped in order, so the index of the tapped grid cell is
                    // also the dialog's start index.
                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    previewImages.add(imageInfo);
                }
                ImagePreviewDialog dialog = new ImagePreviewDialog(context, previewImages, position);
                dialog.show();
            }
        });
        viewHolder.largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewImages = new ArrayList<>();
                final String[] urls = new String[dynamic.getImages().size()];
                String[] middleurls = new String[dynamic.getImages().size()];

                for (int i = 0; i < dynamic.getImages().size(); i++) {
                    urls[i] = dynamic.getImages().get(i);
                    middleurls[i] = dynamic.getImages().get(i);

                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    previewImages.add(imageInfo);
                }
                // The large layout only ever holds the first image, so the preview always opens at
                // index 0.
                ImagePreviewDialog dialog = new ImagePreviewDialog(context, previewImages, 0);
                dialog.show();
            }
        });
    }

}
