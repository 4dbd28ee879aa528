/*
 * Binds community posts into list rows: a Glide-loaded avatar, name, time, collapsible text,
 * images shown either as a nine-cell grid or as one large image, and comment, like and collect
 * counts with state icons. A like tap posts to the good-action endpoint and, on success, flips the
 * post's like flag and adjusts its count locally before redrawing. Collect and more taps go to
 * listeners set by the owner. Comment taps and the text's expand callback open
 * CommunityDetailActivity with the post ID and position. getView writes the row holder and the
 * post into shared fields that the bind helpers read, so each helper must run within the same
 * getView call, after those fields are set.
 */
package com.cylalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ImageInfo;
import com.cylalia.bean.ProtocolCommunityList;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.ImagePreviewDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.CommunityDetailActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.CustomImageView;
import com.cylalia.widget.ExpandableUnShowTextView;
import com.cylalia.widget.NineGridlayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CommunityListAdapter extends BaseAdapter implements ExpandableUnShowTextView.OnExpandStateChangeListener {

	private Context context;
	private List<ProtocolCommunityList.Data> dataList;
	/**
	 * The post being bound; each getView call overwrites it.
	 */
	private ProtocolCommunityList.Data currentItem;
	/**
	 * Both fields point to the same image list of the post bound last.
	 */
	private List<String> imageUrls, middleImageUrls;
	/**
	 * Rebuilt on every preview tap, from the tapped post's image URLs.
	 */
	private List<ImageInfo> imageInfos;
	/**
	 * Row holder shared by getView and the bind helpers that take no holder argument.
	 */
	private CommunityViewHolder holder;
	private DDApplication app;
	private OnMoreClickListener moreListener;
	private OnCollectionClickListener collectionListener;
	private BaseAppcompatActivity activity;
	private String listType = "";

	public CommunityListAdapter(Context context, List<ProtocolCommunityList.Data> couponList, String type) {
		this.context = context;
		this.dataList = couponList;
		// Requires an Activity whose application is a DDApplication and which is also a
		// BaseAppcompatActivity; otherwise ClassCastException.
		this.app = (DDApplication) ((Activity) CommunityListAdapter.this.context).getApplication();
		this.activity = (BaseAppcompatActivity) CommunityListAdapter.this.context;
		this.listType = type;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an exception.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with parent and false applies the ListView's layout params without
			// attaching the row; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.community_list_item, parent, false);
			holder = new CommunityViewHolder();
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.item_listview_head_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.aa_item_title_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.aa_item_title_time);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.aa_item_title_more);
			holder.contentView = (ExpandableUnShowTextView) convertView.findViewById(R.id.aa_item_content_text);
			holder.imageGrid = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_count_ll);
			holder.likeCountView = (TextView) convertView.findViewById(R.id.like_count);
			holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.like_count_ll);
			holder.collectCountView = (TextView) convertView.findViewById(R.id.collect_count);
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.collect_count_ll);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_status_img);
			holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.video_fl);
			holder.videoCover = (ImageView) convertView.findViewById(R.id.video_cover);
			holder.largeImageView = (CustomImageView) convertView.findViewById(R.id.large_image);
			holder.largeImageLayout = (LinearLayout) convertView.findViewById(R.id.large_layout);
			holder.collectIcon = (ImageView) convertView.findViewById(R.id.collect_status_img);
			convertView.setTag(holder);
		} else {
			holder = (CommunityViewHolder) convertView.getTag();
		}

		// A failure partway through, such as a non-numeric count, leaves the rest of the recycled
		// row showing its previous post, and the row is still returned.
		try {
			currentItem = dataList.get(position);

			Glide.with(context)
					.load(currentItem.getLogo())
					.dontAnimate()
					.placeholder(R.mipmap.head_icon)
					.into(holder.avatarView);

			holder.nameView.setText(currentItem.getNick_name());
			holder.timeView.setText(currentItem.getCreatetime());

			// These helpers read the holder field set above, so they must follow the holder
			// assignment.
			bindContent(currentItem, position);
			updateCounts(currentItem);
			bindLikeStatus(currentItem);
			bindCollectionStatus(currentItem);
			bindImages(holder, currentItem);

			holder.contentView.setOnExpandStateChangeListener(this);
			// The position is handed to the content view both here and through setContent.
			holder.contentView.setTag(position);

			holder.commentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (dataList.get(position) != null) {
							Bundle bundle = new Bundle();
							bundle.putString("home_page_dynamicid", dataList.get(position).getId());
							bundle.putInt("home_page_position", position);
							bundle.putString("into_community_type", "1");
							BaseAppcompatActivity.launchActivity(CommunityListAdapter.this.context, CommunityDetailActivity.class, bundle);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Hidden on every bind, so the more listener below fires only if other code makes the
			// button visible.
			holder.moreButton.setVisibility(View.GONE);
			holder.moreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (moreListener != null) {
						moreListener.onMoreClick(position);
					}
				}
			});

			holder.likeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a logged-in session, LoginActivity is opened and no request is sent.
					if(((BaseAppcompatActivity) context).isAutoLogin()) {
						activity.showLoadingDialog();
						// good_type "2" goes with a type that TextFormatUtil.toggleGoodNum derives
						// from the current like flag.
						postGoodAction(dataList.get(position).getId(), "2", TextFormatUtil.toggleGoodNum(dataList.get(position).getIs_good_num()), position);
					} else {
						BaseAppcompatActivity.launchActivity(CommunityListAdapter.this.context, LoginActivity.class);
					}
				}
			});

			holder.collectLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(((BaseAppcompatActivity) context).isAutoLogin()) {
						// The loading dialog is shown here, but hiding it is left to the
						// collection listener; the adapter only hides it in the like callbacks.
						activity.showLoadingDialog();
						if (collectionListener != null) {
							collectionListener.onCollectionClick(position);
						}
					} else {
						BaseAppcompatActivity.launchActivity(CommunityListAdapter.this.context, LoginActivity.class);
					}
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private void updateCounts(ProtocolCommunityList.Data dynamic) {
		// Each count string is parsed as an int; a positive value shows through formatWan, and
		// zero or below shows the hint string instead. Unparseable text throws
		// NumberFormatException, which getView's try catches.
		if(Integer.parseInt(dynamic.getComment_num()) > 0) {
			holder.commentCountView.setText(TextFormatUtil.formatWan(Integer.parseInt(dynamic.getComment_num())));
		} else {
			holder.commentCountView.setText(R.string.pinglun_hint);
		}

		if(Integer.parseInt(dynamic.getGood_num()) > 0) {
			holder.likeCountView.setText(TextFormatUtil.formatWan(Integer.parseInt(dynamic.getGood_num())));
		} else {
			holder.likeCountView.setText(R.string.zan_hint);
		}

		if(Integer.parseInt(dynamic.getLike_num()) > 0) {
			holder.collectCountView.setText(TextFormatUtil.formatWan(Integer.parseInt(dynamic.getLike_num())));
		} else {
			holder.collectCountView.setText(R.string.shoucang_hint);
		}
	}

	private void postGoodAction(String object_id, String good_type, String type, final int position) {
		Map<String, Object> map = new HashMap<>();
		map.put("object_id", object_id);
		map.put("good_type", good_type);
		map.put("type", type);

		OkHttpUtils
				.post()
				.tag(this)
				.url("https://api.service.example/friends/good-action")
				.params(RequestSigner.addSignature(context, map))
				.build()
				.execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

					@Override
					public void onResponse(ProtocolResultMsg data, int id) {
						handleResponse(data, id);
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						activity.hideLoadingDialogSafely();
						ErrorToaster.showErrorToast(i, e.getMessage(), activity);
					}

					public void handleResponse(ProtocolResultMsg response, int id) {
						activity.hideLoadingDialogSafely();
						// A null response only closes the dialog.
						if (response != null) {
							// Codes "0" and "2" both count as success; any other code shows the
							// server's message and leaves local state as is.
							if (!response.getCode().equals("0") && !response.getCode().equals("2")) {
								ToastUtil.showToast(CommunityListAdapter.this.context, response.getMsg());
							} else {
								// Toggles locally instead of reloading: flag "1" with count "5"
								// becomes flag "2" with count "4", and any other flag becomes "1"
								// with the count raised by one.
								ProtocolCommunityList.Data dynamic = dataList.get(position);
								Integer laudNum = Integer.parseInt(dynamic.getGood_num());
								if ("1".equals(dynamic.getIs_good_num())) {
									dynamic.setIs_good_num("2");
									dynamic.setGood_num(laudNum - 1 + "");
								} else {
									dynamic.setIs_good_num("1");
									dynamic.setGood_num(laudNum + 1 + "");
								}
								notifyDataSetChanged();
							}
						}
					}
				});
	}

	private void bindContent(ProtocolCommunityList.Data dynamic, int position) {
		// Empty content hides the text view so recycled rows don't show an earlier post's text.
		if (StringUtils.isEmpty(dynamic.getContent())) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setContent(dynamic.getContent(), position);
		}
	}

	/**
	 * Picks a layout from the image count: none hides both image views, more than one uses the
	 * grid, and exactly one depends on whether ImageUtils reports a size for it.
	 */
	private void bindImages(CommunityViewHolder viewHolder, final ProtocolCommunityList.Data dynamic) {
		if(dynamic.getImages().isEmpty()) {
			viewHolder.imageGrid.setVisibility(View.GONE);
			viewHolder.largeImageLayout.setVisibility(View.GONE);
		} else if (dynamic.getImages().size() == 1) {
			// With no size available, the single image is shown in a grid resized by
			// ImageUtils.resizeGrid; otherwise the large-image layout is sized from the image
			// itself.
			if (StringUtils.isEmpty(ImageUtils.getImageSize(dynamic.getImages().get(0)))) {
				ImageUtils.resizeGrid(context, viewHolder.imageGrid);
				viewHolder.imageGrid.setVisibility(View.VISIBLE);
				viewHolder.largeImageLayout.setVisibility(View.GONE);
				imageUrls = dynamic.getImages();
				middleImageUrls = dynamic.getImages();
				viewHolder.imageGrid.setImages(imageUrls, middleImageUrls);
			} else {
				viewHolder.imageGrid.setVisibility(View.GONE);
				viewHolder.largeImageLayout.setVisibility(View.VISIBLE);
				ImageUtils.resizeLargeImage(context, viewHolder.largeImageLayout, dynamic.getImages().get(0));
				imageUrls = dynamic.getImages();
				viewHolder.largeImageView.setImageUrls(dynamic.getImages().get(0), dynamic.getImages().get(0), 1);
			}
		} else {
			viewHolder.imageGrid.setVisibility(View.VISIBLE);
			viewHolder.largeImageLayout.setVisibility(View.GONE);
			imageUrls = dynamic.getImages();
			middleImageUrls = dynamic.getImages();
			viewHolder.imageGrid.setImages(imageUrls, middleImageUrls);
		}
		// Both click listeners are set on every bind, so a recycled row's listeners capture the
		// post now bound, not the earlier one.
		viewHolder.imageGrid.setOnItemClickListerner(new NineGridlayout.ItemClickListener() {
			@Override
			public void onItemClick(View view, final int position) {
				// Wraps each URL in an ImageInfo and opens the preview at the tapped grid index.
				imageInfos = new ArrayList<ImageInfo>();
				String[] urls = new String[dynamic.getImages().size()];
				String[] middleurls = new String[dynamic.getImages().size()];
				for (int i = 0; i < dynamic.getImages().size(); i ++) {
					urls[i] = dynamic.getImages().get(i);
					middleurls[i] = dynamic.getImages().get(i);
					final ImageInfo imageInfo = new ImageInfo(urls[i]);
					imageInfos.add(imageInfo);
				}
				ImagePreviewDialog dialog = new ImagePreviewDialog(context, imageInfos, position);
				dialog.show();
			}
		});
		viewHolder.largeImageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageInfos = new ArrayList<ImageInfo>();
				String[] urls = new String[dynamic.getImages().size()];
				String[] middleurls = new String[dynamic.getImages().size()];
				for (int i = 0; i < dynamic.getImages().size(); i ++) {
					urls[i] = dynamic.getImages().get(i);
					middleurls[i] = dynamic.getImages().get(i);
					final ImageInfo imageInfo = new ImageInfo(urls[i]);
					imageInfos.add(imageInfo);
				}
				// The large-image preview always opens at index 0, the only image in that layout.
				ImagePreviewDialog dialog = new ImagePreviewDialog(context, imageInfos, 0);
				dialog.show();
			}
		});
	}


	private void bindLikeStatus(ProtocolCommunityList.Data dynamic) {
		// Flag "1" shows the liked icon in the gold color and "2" the gray one; any other value
		// leaves the icon and color from the recycled row.
		if ("1".equals(dynamic.getIs_good_num())) {
			holder.likeIcon.setImageResource(R.mipmap.like_count);
			holder.likeCountView.setTextColor(context.getResources().getColor(R.color._D0B168));
		} else if ("2".equals(dynamic.getIs_good_num())) {
			holder.likeIcon.setImageResource(R.mipmap.un_like_count);
			holder.likeCountView.setTextColor(context.getResources().getColor(R.color._999999));
		}
	}

	private void bindCollectionStatus(ProtocolCommunityList.Data dynamic) {
		// Same mapping for collection: "1" is collected, "2" is not, and other values leave the
		// row's previous state.
		if ("1".equals(dynamic.getIs_collection())) {
			holder.collectIcon.setImageResource(R.mipmap.collect_count);
			holder.collectCountView.setTextColor(context.getResources().getColor(R.color._D0B168));
		} else if ("2".equals(dynamic.getIs_collection())) {
			holder.collectIcon.setImageResource(R.mipmap.un_collect_count);
			holder.collectCountView.setTextColor(context.getResources().getColor(R.color._999999));
		}
	}

	private final class CommunityViewHolder {
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView timeView;
		private ImageView moreButton;
		private ExpandableUnShowTextView contentView;
		private NineGridlayout imageGrid;
		private ImageView likeIcon, collectIcon;
		private CustomImageView largeImageView;
		private TextView commentCountView, likeCountView, collectCountView;
		private LinearLayout commentLayout, likeLayout, collectLayout, largeImageLayout;
		private FrameLayout videoLayout;
		private ImageView videoCover;
	}

	@Override
	public void onExpandStateChanged(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("home_page_dynamicid", dataList.get(position).getId());
		bundle.putInt("home_page_position", position);
		bundle.putString("into_community_type", "1");
		activity.launchActivityForResultWithExtras(context, CommunityDetailActivity.class, bundle, 11);
	}

	public void setOnMoreClickListener(OnMoreClickListener onClickMoreListener) {
		this.moreListener = onClickMoreListener;
	}

	public void setOnCollectionClickListener(OnCollectionClickListener onClickCollectionListener) {
		this.collectionListener = onClickCollectionListener;
	}

	/**
	 * The owner receives the tapped row position; the adapter takes no other action on a more tap.
	 */
	public interface OnMoreClickListener {
		void onMoreClick(int position);
	}

	/**
	 * Called after the login check and after the loading dialog is shown; the owner performs the
	 * collection request.
	 */
	public interface OnCollectionClickListener {
		void onCollectionClick(int position);
	}

}
