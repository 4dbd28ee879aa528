/*
 * Shows one community post as a list header above its paged comments, and lets a signed-in user
 * comment on, like, collect, delete or share it. Startup extras supply the post id, the caller's
 * list position and fragment type. A delayed auto-refresh then calls loadDetail with offset "0",
 * and later pages pass the count of comments already held. Each successful detail response is
 * stored in dynamicDetail and drawn by showDetail, which also broadcasts the post. Like and
 * collect responses flip flags and counts inside dynamicDetail locally and redraw, while a posted
 * comment reloads everything; dialogs report back through the shared handler by message code.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.CommentDetailAdapter;
import com.cylalia.bean.ImageInfo;
import com.cylalia.bean.ProtocolCommunityDetail;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.CommentDialog;
import com.cylalia.dialog.DynamicOptionsDialog;
import com.cylalia.dialog.ImagePreviewDialog;
import com.cylalia.dialog.ShareDialog;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.ShareHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.CustomImageView;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.cylalia.widget.NineGridlayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 动态详情
 */
public class CommunityDetailActivity extends BaseAppcompatActivity implements AdapterView
        .OnItemClickListener, ShareHelper.ShareListener, LoadMoreListView.LoadMoreListener {
    private LoadMoreListView listView;
    private PtrRefreshLayout refreshLayout;
    private ImageView backButton;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView backgroundImage;
    private LinearLayout backgroundLayout;
    private TextView commentCountText;
    private TextView likeCountText;
    private ImageView likeStatusImage;
    private ImageView collectStatusImage;
    private TextView collectCountText;
    private LinearLayout commentCountLayout;
    private LinearLayout likeCountLayout;
    private LinearLayout collectCountLayout;
    private LinearLayout bottomLayout;

    private View headerView;
    private CommentDetailAdapter adapter;
    /**
     * Backing list given to CommentDetailAdapter. It is cleared on refresh and appended to on each
     * successful page, so its size is also the offset sent for the next page.
     */
    private List<ProtocolCommunityDetail.Data.Comment> commentList = new ArrayList<>();
    /**
     * Guard set before any detail request and cleared in both callbacks of loadDetail, so a
     * pull-to-refresh and a load-more cannot overlap.
     */
    private boolean isLoading;
    /**
     * Tells the detail callback whether to clear commentList before appending: true for a refresh
     * started by loadData, false for a load-more started by onCancel2.
     */
    private boolean isRefreshing;

    //listviewHeaderView内
    private TextView noCommentText;
    private CircleImageView headImage;
    private TextView nickNameText;
    private TextView timeText;
    private ImageView moreButton;
    private TextView contentText;
    private NineGridlayout nineGridLayout;
    private LinearLayout largeLayout;
    private CustomImageView largeImage;
    private View dividerView;


    /**
     * Index of this post in the caller's list. It is echoed back in the result intent and passed
     * to the options dialog.
     */
    private int position = 0;
    /**
     * Stays empty when there are no extras, becomes "1" when the extras lack the key, and is
     * returned unchanged in the result intent.
     */
    private String fragmentType = "";
    /**
     * Post id taken from the extras. showDetail overwrites it with the id in each drawn response,
     * and loadData, onCancel2 and the comment message all send this value.
     */
    private String dynamicId = "";
    /**
     * Entry mode from the extras. When it is "1", showDetail hides the more button and sends a
     * different broadcast, and handleBack may return a result.
     */
    private String intoType = "";
    private ShareHelper presenter;
    /**
     * Passed to every share call in the handler. showDetail resets all four share fields to empty
     * strings each time it draws the post, and no other method here assigns them.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareUrl;

    /**
     * Last successful detail response. Null until the first good load; the click and handler
     * branches that read it are wrapped in try blocks, and like and collect mutate its data in
     * place.
     */
    private ProtocolCommunityDetail dynamicDetail;
    private DynamicOptionsDialog moreDialog;
    private CommentDialog commentDialog;
    /**
     * Bundle of the last confirm-request message, kept so its position can be read when building
     * the confirm dialog.
     */
    private Bundle messageData;
    /**
     * Both this list and thumbnailUrls hold the post's image list as returned, so the nine-grid
     * receives the same urls as full and thumbnail sources.
     */
    private List<String> imageUrls;
    private List<String> thumbnailUrls;

    /**
     * Rebuilt on every image tap from the post's image list and handed to the preview dialog.
     */
    private List<ImageInfo> imageInfos;
    /**
     * Binds views and reads extras before anything else. Posting with a 150 ms delay runs
     * autoRefresh after onCreate returns, and autoRefresh reaches loadData through the PtrHandler
     * set in initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);
        ButterKnife.bind(this);
        initIntentData();
        initViews();
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 150);
        // The share helper is created here and registers this activity as its listener; only the
        // handler's share cases use it.
        presenter = new ShareHelper(this);
        presenter.setShareListener(this);
    }

    /**
     * 读取启动参数
     */
    private void initIntentData() {
        // With no extras every field keeps its initial value, so dynamicId and fragmentType stay
        // empty and position stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dynamicId = bundle.getString("home_page_dynamicid", "");
            position = bundle.getInt("home_page_position", 0);
            fragmentType = bundle.getString("home_page_fragment_type", "1");
            intoType = bundle.getString("into_community_type", "");
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Views are looked up before listeners are attached. The header is inflated with no parent
        // and added before setAdapter, so it becomes the list's first row.
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
        backIcon = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fragment_community);
        backgroundImage = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        commentCountText = (TextView) findViewById(R.id.comment_count);
        likeCountText = (TextView) findViewById(R.id.like_count);
        likeStatusImage = (ImageView) findViewById(R.id.like_status_img);
        collectStatusImage = (ImageView) findViewById(R.id.collect_status_img);
        collectCountText = (TextView) findViewById(R.id.collect_count);
        commentCountLayout = (LinearLayout) findViewById(R.id.comment_count_ll);
        likeCountLayout = (LinearLayout) findViewById(R.id.like_count_ll);
        collectCountLayout = (LinearLayout) findViewById(R.id.collect_count_ll);
        commentCountLayout.setOnClickListener(clickListener);
        likeCountLayout.setOnClickListener(clickListener);
        collectCountLayout.setOnClickListener(clickListener);
        headerView = LayoutInflater.from(this).inflate(R.layout.community_list_item_headerview,
                null);
        noCommentText = (TextView) headerView.findViewById(R.id.un_comment);
        headImage = (CircleImageView) headerView.findViewById(R.id.item_listview_head_img);
        nickNameText = (TextView) headerView.findViewById(R.id.aa_item_title_name);
        timeText = (TextView) headerView.findViewById(R.id.aa_item_title_time);
        moreButton = (ImageView) headerView.findViewById(R.id.aa_item_title_more);
        contentText = (TextView) headerView.findViewById(R.id.aa_item_content_text);
        nineGridLayout = (NineGridlayout) headerView.findViewById(R.id.iv_ngrid_layout);
        largeLayout = (LinearLayout) headerView.findViewById(R.id.large_layout);
        largeImage = (CustomImageView) headerView.findViewById(R.id.large_image);
        dividerView = headerView.findViewById(R.id.line);
        bottomLayout = (LinearLayout) findViewById(R.id.community_bottom_layout);
        listView = (LoadMoreListView) findViewById(R.id.load_more_list_view);
        listView.addHeaderView(headerView);
        // A pull is allowed only when checkContentCanBePulledDown reports the list can be pulled
        // down, and starting a pull calls loadData.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        // The adapter is given commentList itself, and the network callbacks mutate that list and
        // then call notifyDataSetChanged instead of passing new data.
        adapter = new CommentDetailAdapter(this, commentList);
        listView.setAdapter(adapter);
        backIcon.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        // Does nothing while a request is in flight. Otherwise it clears the list's load-complete
        // mark so paging can resume, flags the request as a refresh and asks for offset "0".
        if (!isLoading) {
            listView.setLoadComplete(false);
            //防止同一时间内呗触发了两次
            isLoading = true;
            isRefreshing = true;
            loadDetail(dynamicId, "0");//0刷新
        }
    }


    /**
     * 加载更多
     */
    @Override
    public void onCancel2() {
        // Load-more callback that reuses the isLoading guard and sends the count already loaded as
        // num. For example, 20 held comments send "20", and isRefreshing false makes the response
        // append instead of replace.
        if (!isLoading) {
            isRefreshing = false;
            isLoading = true;
            loadDetail(dynamicId, "" + commentList.size());//大于0自动加载
        }
    }


    /**
     * 发布 评论
     *
     * @param friend_circle_id 动态id
     * @param comment_content  评论内容
     */
    private void postComment(String friend_circle_id, String comment_content) {
        // Sends the post id and comment text as signed form params, tagged with this activity.
        // Both callbacks dismiss commentDialog, so this must only run after that dialog exists, as
        // in the handler's comment case.
        Map<String, Object> params = new HashMap<>();
        params.put("friend_circle_id", friend_circle_id);
        params.put("comment_content", comment_content);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/friends/comment-friend")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolMsg response1, int id) {
                        ProtocolMsg response=(ProtocolMsg)response1;
                        commentDialog.dismiss();
                        hideLoadingDialogSafely();
                        if (response != null) {
                            hideLoadingDialogSafely();
                            ToastUtil.showToast(CommunityDetailActivity.this, response.getMsg());
                            // Only code "0" counts as success and triggers loadData, which
                            // refetches the post and all comments from offset 0. The server
                            // message is toasted whatever the code.
                            if (response.getCode().equals("0")) {
                                loadData();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        commentDialog.dismiss();
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommunityDetailActivity.this);
                    }
                });
    }

    /**
     * 加载动态详情
     *
     * @param friend_circle_id 朋友圈id
     * @param num              已加载的评论条数，0为刷新
     */
    private void loadDetail(String friend_circle_id, String num) {
        // Serves both refresh and paging, with num as the offset string. The tail after the code
        // check runs for every delivered response, null or not.
        Map<String, Object> params = new HashMap<>();
        params.put("friend_circle_id", friend_circle_id);
        params.put("num", num);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/friends/message-detail")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolCommunityDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCommunityDetail response1, int id) {
                        ProtocolCommunityDetail response=(ProtocolCommunityDetail)response1;
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(CommunityDetailActivity.this, response.getMsg());
                            // The clear happens before the code check, so a refresh whose response
                            // carries a non-"0" code still empties the list.
                            if (isRefreshing) {
                                commentList.clear();
                            }
                            if (response.getCode().equals("0")) {
                                // The adapter receives the server's total comment count, which can
                                // differ from the number of comments held so far.
                                adapter.setCommentCount(response.getData().getComment_num());
                                commentList.addAll(response.getData().getComment_list());
                                headerView.setVisibility(View.VISIBLE);

                                // Branches on comments held after the append. 0 shows the empty
                                // state and hides the footer; 11 or more shows the footer; 1 to 10
                                // calls setLoading(true) instead. For example, 8 comments take the
                                // last branch and 11 the middle one.
                                if (commentList.size() == 0) {
                                    backgroundLayout.setVisibility(View.VISIBLE);
                                    listView.setFooterHidden(true);
                                    noCommentText.setVisibility(View.VISIBLE);
                                } else if (commentList.size() > 10) {
                                    backgroundLayout.setVisibility(View.GONE);
                                    listView.setFooterHidden(false);
                                    // A next value of "0" marks the list load-complete, and
                                    // loadData is the only method here that clears that mark.
                                    if (response.getNext().equals("0")) {
                                        listView.setLoadComplete(true);
                                    }
                                    noCommentText.setVisibility(View.GONE);
                                } else if (commentList.size() <= 10) {
                                    backgroundLayout.setVisibility(View.GONE);
                                    listView.setLoading(true);
                                    noCommentText.setVisibility(View.GONE);
                                }
                                // dynamicDetail is replaced only on a "0" response, so later like
                                // and collect taps act on the latest good response.
                                dynamicDetail = response;
                                showDetail(response);
                            }
                        }
                        // These three steps run for every delivered response. Clearing isLoading
                        // last reopens both loadData and onCancel2.
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshComplete();
                        isLoading = false;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        isLoading = false;
                        refreshLayout.refreshComplete();
                        if (commentList.size() > 0) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                        bottomLayout.setVisibility(View.GONE);
                        EmptyStateHelper.showNoNetworkState(CommunityDetailActivity.this, commentList, backgroundImage, backgroundLayout);
                    }
                });
    }


    /**
     * 点赞 点赞 再次点击取消点赞
     *
     * @param object_id  朋友圈id
     * @param good_type  点赞对象类型
     * @param type       操作 1.点赞 2.取消点赞
     */
    private void likeDynamic(String object_id, String good_type, String type) {
        // type is "1" to like and "2" to unlike, chosen by getLikeTargetType from the current
        // flag. Codes "0" and "2" both count as success; the flag and count are then flipped
        // locally rather than reloaded.
        Map<String, Object> params = new HashMap<>();
        params.put("object_id", object_id);
        params.put("good_type", good_type);
        params.put("type", type);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/friends/good-action")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response1, int id) {
                        ProtocolResultMsg response=(ProtocolResultMsg) response1;
                        hideLoadingDialogSafely();
                        if (response != null) {
                            if (response.getCode().equals("0") || response.getCode().equals(
                                    "2")) {
                                ProtocolCommunityDetail.Data dynamic = dynamicDetail.getData();
                                // Worked example: good_num "5" with is_good_num "1" becomes "4"
                                // with "2". With any other flag it becomes "6" with "1".
                                Integer laudNum = Integer.parseInt(dynamic.getGood_num());
                                if ("1".equals(dynamic.getIs_good_num())) {
                                    dynamic.setIs_good_num("2");
                                    dynamic.setGood_num("" + (laudNum - 1));
                                } else {
                                    dynamic.setIs_good_num("1");
                                    dynamic.setGood_num("" + (laudNum + 1));
                                }
                                // Stores the mutated data back before showDetail redraws the
                                // counts and states and sends the broadcasts again.
                                dynamicDetail.setData(dynamic);
                                showDetail(dynamicDetail);
                            } else {
                                ToastUtil.showToast(CommunityDetailActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommunityDetailActivity.this);
                    }
                });
    }

    /**
     * 收藏
     *
     * @param collection_type 收藏对象类型
     * @param type            操作 1.收藏 2.取消收藏
     * @param object_id       朋友圈id
     */
    private void collectDynamic(String collection_type, String type, String object_id) {
        // Follows the same pattern as likeDynamic but works on is_collection and like_num, with
        // the collection type first, then the action, then the post id.
        Map<String, Object> params = new HashMap<>();
        params.put("collection_type", collection_type);
        params.put("type", type);
        params.put("object_id", object_id);
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.service.example/friends/friend-collection")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response1, int id) {
                        ProtocolResultMsg response=(ProtocolResultMsg)response1;
                        hideLoadingDialogSafely();
                        if (response != null) {
                            if (response.getCode().equals("0") || response.getCode().equals(
                                    "2")) {
                                ProtocolCommunityDetail.Data dynamic = dynamicDetail.getData();
                                // Worked example: like_num "3" with is_collection "1" becomes "2"
                                // with "2". With any other flag it becomes "4" with "1".
                                Integer laudNum = Integer.parseInt(dynamic.getLike_num());
                                if ("1".equals(dynamic.getIs_collection())) {
                                    dynamic.setIs_collection("2");
                                    dynamic.setLike_num("" + (laudNum - 1));
                                } else {
                                    dynamic.setIs_collection("1");
                                    dynamic.setLike_num("" + (laudNum + 1));
                                }
                                dynamicDetail.setData(dynamic);
                                showDetail(dynamicDetail);
                            } else {
                                ToastUtil.showToast(CommunityDetailActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommunityDetailActivity.this);
                    }
                });
    }

    /**
     * 删除
     *
     * @param friend_circle_id 朋友圈id
     */
    private void deleteDynamic(String friend_circle_id, final int position) {
        // The position parameter shadows the field and is what the result carries. On code "0" the
        // caller gets that position and the fragment type and the activity finishes; exceptions on
        // that path are caught and printed.
        Map<String, Object> params = new HashMap<>();
        params.put("friend_circle_id", friend_circle_id);
        OkHttpUtils
                .post()
                .url("https://api.service.example/friends/delete-message")
                .tag(this)
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolResultMsg response1, int id) {
                        ProtocolResultMsg response=(ProtocolResultMsg)response1;
                        hideLoadingDialogSafely();
                        if (response != null) {
                            try {
                                if (response.getCode().equals("0")) {
                                    setResultAndFinish(position);
                                } else {
                                    ToastUtil.showToast(CommunityDetailActivity.this, response.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        isLoading = false;
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommunityDetailActivity.this);
                    }
                });
    }

    /**
     * 显示详情
     *
     */
    private void showDetail(ProtocolCommunityDetail response) {
        // Redraws the header and the bottom bar from one response, resetting the share fields
        // first. Any exception, such as a non-numeric count, is caught and printed, and the steps
        // after it are skipped, broadcasts included.
        try {
            shareTitle = "";
            shareContent = "";
            shareImageUrl = "";
            shareUrl = "";
            // Takes the id from the response, so later requests use the server's id for this post.
            dynamicId = response.getData().getId();
            final ProtocolCommunityDetail.Data data = response.getData();
            Glide.with(this).load(data.getLogo()).dontAnimate().placeholder(R.mipmap.head_icon).into(headImage);
            nickNameText.setText(data.getNick_name());
            timeText.setText(data.getCreatetime());
            // is_my "2" hides the more button; any other value shows it.
            if ("2".equals(response.getData().getIs_my())) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
            dividerView.setVisibility(View.VISIBLE);

            bottomLayout.setVisibility(View.VISIBLE);
            showContent(data);
            showImages(data);
            showCounts(data);
            showLikeState(data);
            showCollectState(data);
            // Entry mode "1" hides the more button even when the is_my check above showed it, and
            // sends only the third broadcast. Every other mode sends the first two.
            if ("1".equals(intoType)) {
                moreButton.setVisibility(View.GONE);
                sendDynamicActionBroadcast6(response.getData());
            } else {
                sendDynamicActionBroadcast4(response.getData());
                sendDynamicActionBroadcast5(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示内容
     *
     */
    private void showContent(ProtocolCommunityDetail.Data dynamic) {
        // StringUtils.isEmpty decides the case: empty content hides the text view, and anything
        // else shows it.
        if (StringUtils.isEmpty(dynamic.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dynamic.getContent());
        }
    }

    /**
     * 显示评论，点赞，收藏个数
     *
     */
    private void showCounts(ProtocolCommunityDetail.Data dynamic) {
        // The comment label is always the fixed hint string. Like and collect counts above zero go
        // through formatWan, while zero or less shows the hint text.
        commentCountText.setText(R.string.pinglun_hint);
        if (Integer.parseInt(dynamic.getGood_num()) > 0) {
            likeCountText.setText(TextFormatUtil.formatWan(Integer.parseInt(dynamic.getGood_num())));
        } else {
            likeCountText.setText(R.string.zan_hint);
        }
        if (Integer.parseInt(dynamic.getLike_num()) > 0) {
            collectCountText.setText(TextFormatUtil.formatWan(Integer.parseInt(dynamic.getLike_num())));
        } else {
            collectCountText.setText(R.string.shoucang_hint);
        }

    }

    /**
     * 显示点赞状态
     *
     */
    private void showLikeState(ProtocolCommunityDetail.Data dynamic) {
        // Only flags "1" and "2" change the like icon and color; any other value leaves the
        // previous look in place.
        if ("1".equals(dynamic.getIs_good_num())) {
            likeStatusImage.setImageResource(R.mipmap.like_count);
            likeCountText.setTextColor(getResources().getColor(R.color._D0B168));
        } else if ("2".equals(dynamic.getIs_good_num())) {
            likeStatusImage.setImageResource(R.mipmap.un_like_count);
            likeCountText.setTextColor(getResources().getColor(R.color._999999));
        }
    }

    /**
     * 显示收藏状态
     *
     */
    private void showCollectState(ProtocolCommunityDetail.Data dynamic) {
        // Every value other than "1" draws the uncollected look, whereas showLikeState ignores
        // values other than "1" and "2".
        if ("1".equals(dynamic.getIs_collection())) {
            collectStatusImage.setImageResource(R.mipmap.collect_count);
            collectCountText.setTextColor(getResources().getColor(R.color._D0B168));
        } else {
            collectStatusImage.setImageResource(R.mipmap.un_collect_count);
            collectCountText.setTextColor(getResources().getColor(R.color._999999));
        }
    }

    /**
     * 根据内容显示图片
     *
     */
    private void showImages(final ProtocolCommunityDetail.Data dynamic) {
        // No images hides both views. Exactly one image goes to the large view when
        // ImageUtils.getImageSize returns a non-empty string, and to a resized grid otherwise. Two
        // or more always use the grid.
        if (dynamic.getImages().isEmpty()) {
            nineGridLayout.setVisibility(View.GONE);
            largeLayout.setVisibility(View.GONE);
        } else if (dynamic.getImages().size() == 1) {//只有一张图片
            if (StringUtils.isEmpty(ImageUtils.getImageSize(dynamic.getImages().get(0)))) {
                ImageUtils.resizeGrid(this, nineGridLayout);
                nineGridLayout.setVisibility(View.VISIBLE);
                largeLayout.setVisibility(View.GONE);
                imageUrls = dynamic.getImages();
                thumbnailUrls = dynamic.getImages();
                nineGridLayout.setImages(imageUrls, thumbnailUrls);
            } else {
                nineGridLayout.setVisibility(View.GONE);
                largeLayout.setVisibility(View.VISIBLE);
                ImageUtils.resizeLargeImage(this, largeLayout, dynamic.getImages().get(0));
                imageUrls = dynamic.getImages();
                largeImage.setImageUrls(dynamic.getImages().get(0), dynamic.getImages().get(0), 1);
            }
        } else {
            nineGridLayout.setVisibility(View.VISIBLE);
            largeLayout.setVisibility(View.GONE);
            imageUrls = dynamic.getImages();
            thumbnailUrls = dynamic.getImages();
            nineGridLayout.setImages(imageUrls, thumbnailUrls);
        }
        // Both listeners are reset on each redraw and capture this dynamic, so a tap previews the
        // images of the latest drawn response. The grid opens at the tapped index, and the large
        // view always opens at index 0.
        nineGridLayout.setOnItemClickListerner(new NineGridlayout.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Builds one ImageInfo per url in list order, so grid index i maps to preview page
                // i.
                imageInfos = new ArrayList<ImageInfo>();
                String[] urls = new String[dynamic.getImages().size()];
                String[] middleurls = new String[dynamic.getImages().size()];
                for (int i = 0; i < dynamic.getImages().size(); i++) {
                    urls[i] = dynamic.getImages().get(i);
                    middleurls[i] = dynamic.getImages().get(i);
                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    imageInfos.add(imageInfo);
                }
                ImagePreviewDialog dialog =
                        new ImagePreviewDialog(CommunityDetailActivity.this, imageInfos, position);
                dialog.show();
            }
        });

        largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInfos = new ArrayList<>();
                String[] urls = new String[dynamic.getImages().size()];
                String[] middleurls = new String[dynamic.getImages().size()];
                for (int i = 0; i < dynamic.getImages().size(); i++) {
                    urls[i] = dynamic.getImages().get(i);
                    middleurls[i] = dynamic.getImages().get(i);
                    ImageInfo imageInfo = new ImageInfo(urls[i]);
                    imageInfos.add(imageInfo);
                }

                ImagePreviewDialog dialog = new ImagePreviewDialog(CommunityDetailActivity.this, imageInfos, 0);
                dialog.show();

            }
        });
    }


    /**
     * 获取点赞或取消点赞类型
     *
     * @param dynamic 动态对象
     * @return 类型
     */
    private String getLikeTargetType(ProtocolCommunityDetail.Data dynamic) {
        // Returns the action to send: a current flag of "1" (liked) gives "2" to unlike, and any
        // other flag gives "1".
        if ("1".equals(dynamic.getIs_good_num())) {
            return "2";
        } else {
            return "1";
        }
    }

    /**
     * 获取收藏或取消收藏类型
     *
     * @param dynamic 动态对象
     * @return 类型
     */
    private String getCollectType(ProtocolCommunityDetail.Data dynamic) {
        // Same rule for collecting: is_collection "1" gives "2" to uncollect, and anything else
        // gives "1".
        if ("1".equals(dynamic.getIs_collection())) {
            return "2";
        } else {
            return "1";
        }
    }


    /**
     * 发送动态刷新广播
     *
     * @param data 动态对象
     */
    private void sendDynamicActionBroadcast4(ProtocolCommunityDetail.Data data) {
        // Each of the three senders puts the whole data object as a Serializable under
        // dynamic_bean with refresh type "1". Only the intent action differs between them.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dynamic_bean", data);
        bundle.putString("dynamic_refresh_type", "1");
        Intent intent = new Intent("demo.broadcast.action4");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * 发送动态刷新广播
     *
     * @param data 动态对象
     */
    private void sendDynamicActionBroadcast5(ProtocolCommunityDetail.Data data) {
        // Same bundle as sendDynamicActionBroadcast4 under a second action; showDetail sends both
        // together when the entry mode is not "1".
        Bundle bundle = new Bundle();
        bundle.putSerializable("dynamic_bean", data);
        bundle.putString("dynamic_refresh_type", "1");
        Intent intent = new Intent("demo.broadcast.action5");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * 发送动态刷新广播
     *
     * @param data 动态对象
     */
    private void sendDynamicActionBroadcast6(ProtocolCommunityDetail.Data data) {
        // Same bundle under a third action, sent by showDetail only when the entry mode is "1".
        Bundle bundle = new Bundle();
        bundle.putSerializable("dynamic_bean", data);
        bundle.putString("dynamic_refresh_type", "1");
        Intent intent = new Intent("jason.broadcast.action6");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /////////////////////////////////////////////////////////////////点击事件//////////////////////////////////////////////

    DebounceClickListener clickListener = new DebounceClickListener() {
        // Serves the back icon, the three bottom counters and the more button. Comment, like and
        // collect first check isAutoLogin and otherwise open LoginActivity.
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    handleBack();//退出
                    break;
                case R.id.comment_count_ll:
                    try {
                        if (isAutoLogin()) {
                            commentDialog = new CommentDialog(CommunityDetailActivity.this, handler);
                            commentDialog.show();
                        } else {
                            launchActivity(CommunityDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.like_count_ll:
                    try {
                        if (isAutoLogin()) {
                            showLoadingDialog();
                            // Shows the loading dialog that the like callbacks hide. good_type is
                            // sent as "2", and the action comes from the current like flag.
                            likeDynamic(dynamicDetail.getData().getId(), "2",
                                    getLikeTargetType(dynamicDetail.getData()));
                        } else {
                            launchActivity(CommunityDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.collect_count_ll:
                    try {
                        if (isAutoLogin()) {
                            showLoadingDialog();
                            // Arguments follow collectDynamic's order: collection type "2", then
                            // the action from getCollectType, then the post id.
                            collectDynamic("2",
                                    getCollectType(dynamicDetail.getData()),
                                    dynamicDetail.getData().getId());
                        } else {
                            launchActivity(CommunityDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.aa_item_title_more:
                    try {
                        if (!isFinishing()) {
                            // Skipped while finishing. The options dialog is given the shared
                            // handler, the is_my flag, the stored position and the post id.
                            moreDialog = new DynamicOptionsDialog(CommunityDetailActivity.this, handler,
                                    dynamicDetail.getData().getIs_my(), position, dynamicDetail.getData().getId(), "");
                            moreDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * activity, the main thread. It dispatches by message code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1://删除动态
                    try {
                        // Uses the loaded post's id and the stored position; before the first
                        // successful load the exception is caught and printed.
                        deleteDynamic(dynamicDetail.getData().getId(), position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 143543://朋友圈评论
                    // Reads the text under the bundle key as spelled, defaulting to empty, and
                    // posts it against dynamicId behind the loading dialog.
                    String contentReal = msg.getData().getString("couunity_content", "");
                    showLoadingDialog();
                    postComment(dynamicId, contentReal);
                    break;
                case 1232://弹出确认框
                    try {
                        if (isAutoLogin()) {
                            // Keeps the message bundle and opens a confirm dialog with the
                            // position it carries, or 0 if absent, again passing the shared
                            // handler. Only NotFoundException is caught here.
                            messageData = msg.getData();
                            if (!isFinishing()) {
                                SureCancelDialog2 normalDialog =
                                        new SureCancelDialog2(CommunityDetailActivity.this, getResources().getString
                                                (R.string.dynamic_hint), handler,
                                                messageData.getInt("home_page_position", 0));
                                normalDialog.show();
                            }
                        } else {
                            launchActivity(CommunityDetailActivity.this, LoginActivity.class);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // Each share case passes the four share fields to the helper method named in that
                // case, using the values showDetail last set.
                case 2223:
                    presenter.shareToWechat(shareTitle, shareContent, shareImageUrl, shareUrl);
                    break;
                case 3333:
                    presenter.shareToWechatMoments(shareTitle, shareContent, shareImageUrl, shareUrl);
                    break;
                case 11132:
                    presenter.shareToQQ(shareTitle, shareContent, shareImageUrl, shareUrl);
                    break;
                case 33334:
                    presenter.shareToQZone(shareTitle, shareContent, shareImageUrl, shareUrl);
                    break;
                case 12333://分享
                    // Opens the share picker with the shared handler.
                    ShareDialog shareDialog = new ShareDialog(CommunityDetailActivity.this, handler);
                    shareDialog.show();
                    break;
                case 33335:
                    presenter.shareToSinaWeibo(shareTitle, shareContent, shareImageUrl, shareUrl);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row taps do nothing; the interface exists only so initViews can register this activity with
     * setOnItemClickListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
    }

    /**
     * 处理子Activity的返回值
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 12 acts, reloading the post and comments from offset 0
        // behind the loading dialog. The superclass is called in every case.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 12:
                        //刷新动态详情
                        showLoadingDialog();
                        loadData();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through handleBack and is consumed; all other keys fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Returns a result only when opened in entry mode "1", a detail has loaded and its
        // is_collection is "2". Otherwise it just finishes through finishWithCleanup.
        if ("1".equals(intoType) && dynamicDetail != null &&
                "2".equals(dynamicDetail.getData().getIs_collection())) {
            setResultAndFinish(position);
        } else {
            finishWithCleanup();
        }
    }

    /**
     * Used by both delete and handleBack. The result carries the position argument and the stored
     * fragment type under the same keys the extras used.
     */
    public void setResultAndFinish(int position) {
        Intent intent = new Intent();
        intent.putExtra("home_page_position", position);
        intent.putExtra("home_page_fragment_type", fragmentType);
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }

    /**
     * The share outcome reported by the share helper is ignored.
     */
    @Override
    public void onShareResult(String data) {
    }
}
