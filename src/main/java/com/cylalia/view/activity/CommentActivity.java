/*
 * Shows one comment and its replies, then lets a logged-in user post a reply. The opening Intent's
 * extras fill a list header and the reply hint. An automatic pull-to-refresh, posted 200 ms after
 * setup, loads the first page of replies. Each list request is a signed POST with an offset: a
 * refresh asks from 0 and replaces the shared comments list, and onCancel2 asks from the current
 * list size and appends. isLoading gates those two entry points, and isRefresh tells the response
 * handler whether to clear first. A successful reply reloads the list from offset 0, and leaving
 * the page sets RESULT_OK when hasReplied is set.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.adapter.CommentListAdapter;
import com.cylalia.bean.ProtocolComment;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The activity is registered as the list's load-more listener in initViews; onCancel2 is the
 * overridden method that fetches further replies.
 */
public class CommentActivity extends BaseAppcompatActivity implements LoadMoreListView.LoadMoreListener {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.listview)
    LoadMoreListView listview;
    @BindView(R.id.comment_edit)
    ContainsEmojiEditText commentEdit;
    @BindView(R.id.commnet_btn)
    TextView commnetBtn;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;
    /**
     * Backing list shared with the adapter. Requests clear or append to this same object and then
     * notify the adapter, so it must not be reassigned.
     */
    private List<ProtocolComment.Data> comments = new ArrayList<ProtocolComment.Data>();
    private CommentListAdapter adapter;
    /**
     * Copied from the Intent extras in onCreate; each one falls back to an empty string when its
     * key is absent.
     */
    private String commentIcon, commentName, commentContent, commentTime, commentId, replyCount;
    private TextView unCommentView;
    /**
     * isLoading stops a refresh or load-more from starting while a list request is pending.
     * isRefresh makes the next successful list reply clear comments before appending. hasReplied
     * decides whether exitPage sets RESULT_OK.
     */
    private boolean isLoading = false, isRefresh = true, hasReplied = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);
        // getExtras() returns null when the Intent carries no extras. The resulting exception is
        // caught and printed, which leaves all six fields null rather than empty.
        try {
            Bundle bundle=getIntent().getExtras();
            commentId=bundle.getString("commment_id","");
            commentIcon=bundle.getString("commment_icon","");
            commentName=bundle.getString("commment_name","");
            commentContent=bundle.getString("commment_content","");
            commentTime=bundle.getString("commment_time","");
            replyCount=bundle.getString("commment_reply_count","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after setContentView so the views exist, and before initViews, which reads the
        // bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The original comment is inflated without a parent and added as a ListView header, so it
        // scrolls with the replies.
        View headerview = layoutInflater.inflate(R.layout.commment_header, null);
        ImageView comment_icon_view = (ImageView) headerview.findViewById(R.id.comment_icon);
        TextView comment_name_view = (TextView) headerview.findViewById(R.id.comment_name);
        TextView comment_text_view = (TextView) headerview.findViewById(R.id.comment_text);
        TextView comment_time_view = (TextView) headerview.findViewById(R.id.comment_time);
        unCommentView = (TextView) headerview.findViewById(R.id.un_comment);
        // Only a count of exactly "0" shows the no-reply title and marker at first;
        // updateFooterState resets both from the loaded list size after each successful load.
        if ("0".equals(replyCount)) {
            titleCenter.setText(R.string.un_comment);
            unCommentView.setVisibility(View.VISIBLE);
        } else {
            titleCenter.setText(R.string.comment);
            unCommentView.setVisibility(View.GONE);
        }
        Glide.with(this).load(commentIcon).placeholder(R.mipmap.head_icon).dontAnimate().into(comment_icon_view);
        comment_name_view.setText(commentName);
        comment_text_view.setText(commentContent);
        comment_time_view.setText(commentTime);
        commentEdit.setHint("回复" + commentName + ":");
        // Whenever the watcher reports a validity change, the send button is enabled and drawn in
        // the dark colour, or disabled and drawn grey.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(commentEdit);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete) {
                    commnetBtn.setEnabled(true);
                    commnetBtn.setTextColor(getResources()
                            .getColor(R.color._333333));
                } else {
                    commnetBtn.setEnabled(false);
                    commnetBtn.setTextColor(getResources()
                            .getColor(R.color._999999));
                }
            }

        });

        // The header is added before setAdapter, an order that older ListView versions require.
        listview.addHeaderView(headerview);
        adapter = new CommentListAdapter(this, comments);
        listview.setOnLoadMoreListener(this);
        listview.setAdapter(adapter);
        back.setOnClickListener(clickListener);
        commnetBtn.setOnClickListener(clickListener);

        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes listview rather than the layout's own content view to the pull-down
                // check.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshComments();//下拉刷新
            }

        });
        // The Handler is created on the main thread during onCreate, so autoRefresh runs 200 ms
        // after setup. The refresh fires onRefreshBegin, which loads the first page.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                frameRefreshLayout.autoRefresh();
            }
        }, 200);
    }

    /**
     * One listener serves both the back icon and the send button, dispatched by view id.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    exitPage();
                    break;
                case R.id.commnet_btn:
                    // Without an auto-login session, no reply is sent; the login screen opens and
                    // the typed text stays in the box.
                    if (isAutoLogin()) {
                        showLoadingDialog();
                        submitReply(commentId, commentEdit.getText().toString());
                    } else {
                        launchActivity(CommentActivity.this, LoginActivity.class);
                    }
                    break;
            }
        }
    };

    /**
     * Always asks from offset 0 and sets isRefresh so the reply replaces the list. It is skipped
     * while a request is marked loading; that pending request's handler still calls
     * refreshComplete, which ends the pull animation.
     */
    private void refreshComments() {
        if (!isLoading) {
            isLoading = true;
            isRefresh = true;
            requestComments(commentId, 0);
        }
    }

    /**
     * 加载评论list
     *
     * @param comment_id
     * @param num
     */
    private void requestComments(String comment_id, final int num) {
        // num is the offset of the first reply wanted: 0 for a refresh, or comments.size() for the
        // next page, for example 12 when 12 replies are already shown.
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("num", String.valueOf(num));
        OkHttpUtils.post().tag(this)
                .url("https://api.sample-host.example/friends/get-reply-list")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolComment>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolComment response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure resets the loading flag and the pull header so the user can
                        // retry; comments keeps what it had.
                        hideLoadingDialogSafely();
                        frameRefreshLayout.refreshComplete();
                        isLoading = false;
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommentActivity.this);
                    }

                    public void handleResponse(final ProtocolComment response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            // The server message is toasted for every non-null reply, whether it
                            // succeeded or not.
                            ToastUtil.showToast(CommentActivity.this, response.getMsg());
                            // Only code "0" changes the list and footer; any other code leaves
                            // both as they were.
                            if (response.getCode().equals("0")) {
                                if (isRefresh) {
                                    comments.clear();
                                }
                                if (response.getData().size() > 0) {
                                    comments.addAll(response.getData());
                                }
                                adapter.notifyDataSetChanged();
                                // getNext is passed through as the has-next flag, and
                                // updateFooterState compares it with "0".
                                updateFooterState(listview, response.getNext());
                            }
                        }
                        // Cleared for every reply, whatever its code, so a later refresh or
                        // load-more can start and the pull-to-refresh header completes.
                        frameRefreshLayout.refreshComplete();
                        isLoading = false;
                    }
                });
    }

    /**
     * Sets the footer and title from the list size after a load. An empty list shows the no-reply
     * title and marker and hides the footer. More than 10 items shows the footer and marks loading
     * complete only when HasNextPage is "0". From 1 to 10 items always marks loading complete. For
     * example, 10 replies with "1" still end loading, while 11 replies with "1" leave more to
     * load.
     */
    public void updateFooterState(LoadMoreListView mListview, String HasNextPage) {
        if (comments.size() == 0) {
            titleCenter.setText(R.string.un_comment);
            unCommentView.setVisibility(View.VISIBLE);
            mListview.setFooterHidden(true);

        } else if (comments.size() > 10) {
            mListview.setFooterHidden(false);
            if (HasNextPage.equals("0")) {
                mListview.setLoadComplete(true);
            }
            titleCenter.setText(R.string.comment);
            unCommentView.setVisibility(View.GONE);
        } else {
            mListview.setLoadComplete(true);
            titleCenter.setText(R.string.comment);
            unCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * 回复评论
     */
    private void submitReply(String comment_id, String reply_content) {
        // The reply text is sent exactly as typed, as reply_content for the comment identified by
        // comment_id.
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", comment_id);
        params.put("reply_content", reply_content);
        OkHttpUtils.post().tag(this)
                .url("https://api.sample-host.example/friends/reply-comment")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the typed text stays in the box and the list is not reloaded.
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), CommentActivity.this);
                    }

                    public void handleResponse(final ProtocolMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            hideLoadingDialogSafely();
                            ToastUtil.showToast(CommentActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // After a successful reply the list is cleared and reloaded from
                                // offset 0. This call goes straight to requestComments, so it
                                // bypasses the isLoading check in refreshComments and keeps
                                // isRefresh as it is.
                                comments.clear();
                                requestComments(comment_id, 0);
                                // Notifying the adapter right away draws the cleared list empty
                                // until the reload answers.
                                adapter.notifyDataSetChanged();
                                commentEdit.setText("");
                                // The hint is set again after the text is cleared, so it still
                                // addresses the comment's author.
                                commentEdit.setHint("回复" + commentName + ":");
                                hasReplied = true;
                            }
                        }
                    }
                });
    }

    /**
     * setResult runs before finishWithCleanup, so the caller receives RESULT_OK with an empty
     * Intent; otherwise no result is set here.
     */
    private void exitPage() {
        if (hasReplied) {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            this.finishWithCleanup();
        } else {
            finishWithCleanup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key goes through exitPage, so it follows the same result logic as
            // the back icon.
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Appends further replies by asking from the current list size with isRefresh false; it is
     * skipped while a request is loading.
     */
    @Override
    public void onCancel2() {
        if (!isLoading) {
            isRefresh = false;
            isLoading = true;
            requestComments(commentId, comments.size());
        }
    }
}
