/*
 * Shows a feed of community posts with text, images, counts and like/collect toggles, and turns
 * taps into navigation or network actions. getView caches child views in a holder, stores it in a
 * shared field, and then calls the bind helpers, most of which read that field. So they must run
 * inside getView after the holder is set. A like or collect tap posts a signed form request. On a
 * success code the adapter flips the item's flag, adjusts its count locally and calls
 * notifyDataSetChanged, which rebinds the icons and numbers. Comment taps, content expansion and
 * the more button lead to the detail screen or to a host-supplied listener.
 */
package com.cylalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.CustomImageView;
import com.cylalia.widget.ExpandableUnShowTextView;
import com.cylalia.widget.NineGridlayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registers as the expand listener of each content view, so expansions arrive at
 * onExpandStateChanged.
 */
public class CommunityListAdapter2 extends BaseAdapter implements ExpandableUnShowTextView.OnExpandStateChangeListener {
    private Context context;
    private List<ProtocolCommunityList.Data> dataList;

    /**
     * Overwritten on each bindImages call, so they hold the images of the most recently bound row.
     */
    private List<String> imageUrls;
    private List<String> middleImageUrls;
    private List<ImageInfo> imageInfos;

    private DDApplication app;
    private BaseFragmentActivity activity;

    private String fragmentType = "";

    /**
     * The context must be an Activity that is also a BaseFragmentActivity; any other context fails
     * the casts with ClassCastException. The type string is forwarded unchanged to the detail
     * screen.
     */
    public CommunityListAdapter2(Context context, List<ProtocolCommunityList.Data> couponList, String type) {
        this.context = context;
        dataList = couponList;
        app = (DDApplication) ((Activity) context).getApplication();
        activity = (BaseFragmentActivity) context;
        fragmentType = type;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, though getItem still assumes a list.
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

    /**
     * Shared by getView and the bind helpers that take no holder parameter. They write into
     * whichever row getView set last.
     */
    private CommunityViewHolder holder;
    private ProtocolCommunityList.Data dataListBean;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.community_list_item, parent, false);
            holder = new CommunityViewHolder();

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_listview_head_img);
            holder.name = (TextView) convertView.findViewById(R.id.aa_item_title_name);
            holder.time = (TextView) convertView.findViewById(R.id.aa_item_title_time);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.aa_item_title_more);
            holder.content = (ExpandableUnShowTextView) convertView.findViewById(R.id.aa_item_content_text);
            holder.images = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_count_ll);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.like_count_ll);
            holder.collectCount = (TextView) convertView.findViewById(R.id.collect_count);
            holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.collect_count_ll);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_status_img);
            holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.video_fl);
            holder.videoCover = (ImageView) convertView.findViewById(R.id.video_cover);
            holder.largeImage = (CustomImageView) convertView.findViewById(R.id.large_image);
            holder.largeLayout = (LinearLayout) convertView.findViewById(R.id.large_layout);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.collect_status_img);

            convertView.setTag(holder);
        } else {
            holder = (CommunityViewHolder) convertView.getTag();
        }

        // Any exception, such as a non-numeric count in bindCounts, skips the remaining bind steps
        // and listener setup for this row. The exception is printed and the view is still
        // returned.
        try {
            dataListBean = dataList.get(position);
            Glide.with(context).load(dataListBean.getLogo()).dontAnimate().
                    placeholder(R.mipmap.head_icon).into(holder.avatar);
            holder.name.setText(dataListBean.getNick_name());

            holder.time.setText( dataListBean.getCreatetime());

            // Order matters here, because bindCounts sets the count text and
            // bindLikeState/bindCollectState then recolour the same TextViews.
            bindContent(dataListBean, position);

            bindCounts(dataListBean);

            bindLikeState(dataListBean);
            bindCollectState(dataList.get(position));

            bindImages(holder, dataListBean);

            //内容点击展开
            holder.content.setOnExpandStateChangeListener(this);
            // Stores the row position on the content view itself.
            holder.content.setTag(position);

            // Opens the detail screen with the post id, the fragment type and the row position,
            // without waiting for a result.
            holder.commentLayout.setOnClickListener(new View.OnClickListener() { //评论
                @Override
                public void onClick(View v) {
                    try {
                        if (dataList.get(position) != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("home_page_dynamicid", dataList.get(position).getId());
                            bundle.putString("home_page_fragment_type", fragmentType);
                            bundle.putInt("home_page_position", position);
                            BaseAppcompatActivity.launchActivity(context, CommunityDetailActivity.class, bundle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // An is_my value of "2" hides the more button; any other value, including null, shows
            // it.
            if ("2".equals(dataList.get(position).getIs_my())) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after rows are bound;
                    // with none set, the tap does nothing.
                    if (moreListener != null) {
                        moreListener.onClickMore(position);
                    }
                }
            });

            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user gets the loading dialog and a like request with good_type
                    // "2" and the opposite of the current like flag. Otherwise the login screen
                    // opens and nothing is sent.
                    if (((BaseFragmentActivity) context).isAutoLogin()) {//如果登录
                        activity.showLoadingDialog();
                        postLike(dataList.get(position).getId(), "2", toggledLikeType(dataList.get(position)), position);
                    } else {
                        BaseAppcompatActivity.launchActivity(context, LoginActivity.class);
                    }
                }
            });

            holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((BaseFragmentActivity) context).isAutoLogin()) {//如果登录
                        activity.showLoadingDialog();

                        // Sends collection_type "2", with the type derived from the current
                        // is_collection value by TextFormatUtil.
                        postCollect("2", TextFormatUtil.toggleGoodNumCopy(dataList.get(position).getIs_collection()), dataList.get(position).getId(), position);
                    } else {
                        BaseAppcompatActivity.launchActivity(context, LoginActivity.class);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each count is parsed as an int. A positive value is shown through formatWan; zero or a
     * negative value shows a hint string instead. good_num fills the like text and like_num fills
     * the collect text. A null or non-numeric value throws, which getView catches.
     */
    private void bindCounts(ProtocolCommunityList.Data data) {
        if (Integer.parseInt(data.getComment_num()) > 0) {
            holder.commentCount.setText(TextFormatUtil.formatWan(Integer.parseInt(data.getComment_num())));
        } else {
            holder.commentCount.setText(R.string.pinglun_hint);
        }
        if (Integer.parseInt(data.getGood_num()) > 0) {
            holder.likeCount.setText(TextFormatUtil.formatWan(Integer.parseInt(data.getGood_num())));
        } else {
            holder.likeCount.setText(R.string.zan_hint);
        }

        if (Integer.parseInt(data.getLike_num()) > 0) {
            holder.collectCount.setText(TextFormatUtil.formatWan(Integer.parseInt(data.getLike_num())));
        } else {
            holder.collectCount.setText(R.string.shoucang_hint);
        }
    }

    /**
     * 点赞 / 取消点赞
     */
    private void postLike(String object_id, String good_type, String type, final int position) {
        // The parameters are passed through RequestSigner.addSignature before they are sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("object_id", object_id);
        params.put("good_type", good_type);
        params.put("type", type);

        // Tagged with the adapter, so pending like and collect requests can be cancelled together
        // through OkHttpUtils by this tag.
        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.community.example/friends/good-action");
        builder.params(RequestSigner.addSignature(context, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                // The loading dialog shown by the click handler is hidden on every outcome,
                // success or error.
                activity.hideLoadingDialogSafely();
                if (null != response) {
                    // Codes "0" and "2" are both treated as success. Any other code shows the
                    // server's message and leaves the item unchanged.
                    if (response.getCode().equals("0") || response.getCode().equals("2")) {
                        //点赞成功
                        ProtocolCommunityList.Data data = dataList.get(position);
                        // Updates the item at the position captured when the request was sent,
                        // instead of reloading. For example, is_good_num "1" with good_num "5"
                        // becomes "2" and "4"; any other flag becomes "1" with the count raised by
                        // one.
                        Integer laudNum = Integer.parseInt(data.getGood_num());
                        if ("1".equals(data.getIs_good_num())) {
                            data.setIs_good_num("2");
                            data.setGood_num("" + (laudNum - 1));
                        } else {
                            data.setIs_good_num("1");
                            data.setGood_num("" + (laudNum + 1));
                        }
                        notifyDataSetChanged();
                    } else {
                        //error msg

                        ToastUtil.showToast(context, response.getMsg());
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                activity.hideLoadingDialogSafely();

                // Network or parse failures go to ErrorToaster with the request id and the
                // exception message.
                ErrorToaster.showErrorToast(id, e.getMessage(), activity);
            }
        });
    }

    /**
     * 收藏 / 取消收藏
     */
    private void postCollect(String collection_type, String type, String object_id, final int position) {
        // Mirrors postLike for the collect action, with the same signing, success codes and
        // loading-dialog handling.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);

        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.community.example/friends/friend-collection");
        builder.params(RequestSigner.addSignature(context, params)).build().execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolResultMsg response, int id) {
                activity.hideLoadingDialogSafely();
                if (null != response) {
                    if (response.getCode().equals("0") || response.getCode().equals("2")) {
                        //收藏成功
                        ProtocolCommunityList.Data data = dataList.get(position);
                        // Same local toggle on the collect fields. For example, is_collection "1"
                        // with like_num "3" becomes "2" and "2"; any other flag becomes "1" and
                        // "4".
                        Integer laudNum = Integer.parseInt(data.getLike_num());
                        if ("1".equals(data.getIs_collection())) {
                            data.setIs_collection("2");
                            data.setLike_num("" + (laudNum - 1));
                        } else {
                            data.setIs_collection("1");
                            data.setLike_num("" + (laudNum + 1));
                        }
                        notifyDataSetChanged();
                    } else {
                        //error msg

                        ToastUtil.showToast(context, response.getMsg());
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                activity.hideLoadingDialogSafely();

                ErrorToaster.showErrorToast(id, e.getMessage(), activity);
            }
        });
    }

    /**
     * Empty content hides the view. Otherwise the text is set along with the row position, which
     * the expandable view uses for its own state.
     */
    private void bindContent(ProtocolCommunityList.Data data, int position) {
        if (StringUtils.isEmpty(data.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setContent(data.getContent(), position);
        }
    }

    /**
     * Picks one of three layouts. With no images, both the grid and the large view are hidden.
     * With one image, the grid is used when ImageUtils reports no size for it, and otherwise the
     * large view is sized to that image. With several images, the grid is used. getImages() must
     * be non-null. Both click listeners are set whatever layout is chosen.
     */
    private void bindImages(CommunityViewHolder holder, final ProtocolCommunityList.Data data) {
        if (data.getImages().isEmpty()) {
            holder.images.setVisibility(View.GONE);
            holder.largeLayout.setVisibility(View.GONE);
        } else if (data.getImages().size() == 1) {//只有一张图片时
            if (StringUtils.isEmpty(ImageUtils.getImageSize(data.getImages().get(0)))) {
                ImageUtils.resizeGrid(context, holder.images);
                holder.images.setVisibility(View.VISIBLE);
                holder.largeLayout.setVisibility(View.GONE);
                // The same URL list is passed as both the full and the middle image sources.
                imageUrls = data.getImages();
                middleImageUrls = data.getImages();
                holder.images.setImages(imageUrls, middleImageUrls);
            } else {
                holder.images.setVisibility(View.GONE);
                holder.largeLayout.setVisibility(View.VISIBLE);

                ImageUtils.resizeLargeImage(context, holder.largeLayout, data.getImages().get(0));
                imageUrls = data.getImages();

                // The single image's URL is used as both arguments for the large view.
                holder.largeImage.setImageUrls(data.getImages().get(0), data.getImages().get(0), 1);
            }
        } else {
            holder.images.setVisibility(View.VISIBLE);
            holder.largeLayout.setVisibility(View.GONE);
            imageUrls = data.getImages();
            middleImageUrls = data.getImages();
            holder.images.setImages(imageUrls, middleImageUrls);
        }

        // The ImageInfo list is rebuilt from the row's images at tap time, in order, so the tapped
        // cell index opens the matching picture in the preview.
        holder.images.setOnItemClickListerner(new NineGridlayout.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                imageInfos = new ArrayList<>();
                String[] urls = new String[data.getImages().size()];
                String[] middleurls = new String[data.getImages().size()];
                for (int i = 0; i < data.getImages().size(); i++) {
                    urls[i] = data.getImages().get(i);
                    middleurls[i] = data.getImages().get(i);
                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    imageInfos.add(imageInfo);
                }

                ImagePreviewDialog dialog = new ImagePreviewDialog(context, imageInfos, position);
                dialog.show();
            }

        });

        // The large layout only ever holds the single image, so the preview opens at index 0.
        holder.largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInfos = new ArrayList<>();
                String[] urls = new String[data.getImages().size()];
                String[] middleurls = new String[data.getImages().size()];
                for (int i = 0; i < data.getImages().size(); i++) {
                    urls[i] = data.getImages().get(i);
                    middleurls[i] = data.getImages().get(i);
                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    imageInfos.add(imageInfo);
                }

                ImagePreviewDialog dialog = new ImagePreviewDialog(context, imageInfos, 0);
                dialog.show();
            }
        });
    }

    /**
     * Caches each row's child views once per inflated view; it is kept as the row's tag and reused
     * when the view is recycled.
     */
    private final class CommunityViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView time;
        private ImageView moreButton;
        private ExpandableUnShowTextView content;
        private NineGridlayout images;//图片宫格布局

        private ImageView likeIcon;
        private ImageView collectIcon;
        private CustomImageView largeImage;

        private TextView commentCount;
        private TextView likeCount;
        private TextView collectCount;
        private LinearLayout commentLayout;//评论布局
        private LinearLayout likeLayout;//点赞布局
        private LinearLayout collectLayout;//收藏布局
        private LinearLayout largeLayout;//大图布局

        private FrameLayout videoLayout;//视频布局
        private ImageView videoCover;//视频封面
    }

    /**
     * A flag of "1" returns "2"; any other value, including null, returns "1". The result is sent
     * as the new like state.
     */
    private String toggledLikeType(ProtocolCommunityList.Data data) {
        return "1".equals(data.getIs_good_num()) ? "2" : "1";
    }

    /**
     * "1" sets the highlighted icon and gold text, and "2" sets the plain icon and gray text. Any
     * other value changes neither, so a recycled view keeps the previous row's look.
     */
    private void bindLikeState(ProtocolCommunityList.Data data) {
        if ("1".equals(data.getIs_good_num())) {//赞
            holder.likeIcon.setImageResource(R.mipmap.like_count);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color._D0B168));
        } else if ("2".equals(data.getIs_good_num())) {//取消赞
            holder.likeIcon.setImageResource(R.mipmap.un_like_count);
            holder.likeCount.setTextColor(context.getResources().getColor(R.color._999999));
        }
    }

    /**
     * Only "1" counts as collected; every other value, null included, gets the plain icon and gray
     * text.
     */
    private void bindCollectState(ProtocolCommunityList.Data data) {
        if ("1".equals(data.getIs_collection())) {//收藏
            holder.collectIcon.setImageResource(R.mipmap.collect_count);
            holder.collectCount.setTextColor(context.getResources().getColor(R.color._D0B168));
        } else {
            holder.collectIcon.setImageResource(R.mipmap.un_collect_count);
            holder.collectCount.setTextColor(context.getResources().getColor(R.color._999999));
        }
    }

    /**
     * Lets the host react to the more button with the tapped row's position.
     */
    public interface OnClickMoreListener {
        public void onClickMore(int position);
    }

    private OnClickMoreListener moreListener;

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.moreListener = onClickMoreListener;
    }

    /**
     * Triggered by a content view's expand event. It opens the detail screen for a result with
     * request code 11, using the same extras as a comment tap.
     */
    @Override
    public void onExpandStateChanged(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("home_page_dynamicid", dataList.get(position).getId());
        bundle.putString("home_page_fragment_type", fragmentType);
        bundle.putInt("home_page_position", position);
        BaseAppcompatActivity.launchActivityForResultWithExtras(context, CommunityDetailActivity.class, bundle, 11);
    }
}
