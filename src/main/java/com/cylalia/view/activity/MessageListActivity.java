/*
 * Shows the user's message list with pull-to-refresh and load-more paging, fetched by a signed
 * POST. A refresh starts automatically 150 ms after creation or when the user pulls down; it
 * requests offset 0 and replaces the list. Load-more requests the current item count as the offset
 * and appends the result. The isLoading and isRefreshing flags link these entry points to the
 * network callback: isLoading blocks a second request until a response or error arrives, and
 * isRefreshing tells the callback whether to clear the list first.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.MessageListAdapter;
import com.cylalia.bean.ProtocolMsgList;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageListActivity extends BaseAppcompatActivity implements LoadMoreListView.LoadMoreListener {

    @BindView(R.id.listview)
    LoadMoreListView listview;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;
    @BindView(R.id.back)
    ImageView back;
    /**
     * Shared by reference with MessageListAdapter, so the adapter sees each clear and addAll once
     * notifyDataSetChanged is called.
     */
    private List<ProtocolMsgList.Data> dataList = new ArrayList<>();
    @BindView(R.id.title_center)
    TextView titleCenter;
    private boolean isRefreshing;
    private boolean isLoading;
    private MessageListAdapter adapter;
    private LinearLayout backgroundLayout;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        ButterKnife.bind(this);
        // initStatusBar below runs synchronously before this delayed task, so the PtrHandler and
        // adapter are in place when autoRefresh fires and calls refreshData.
        frameRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameRefreshLayout.autoRefresh(true);
            }
        }, 150);
        initStatusBar();
    }

    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.message));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);
        imageView = (ImageView) findViewById(R.id.image_view);
        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when listview is scrolled to its top; the check uses
                // listview rather than the content view passed in.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        adapter = new MessageListAdapter(this, dataList);
        listview.setAdapter(adapter);
        listview.setOnLoadMoreListener(this);
    }

    /**
     * num is the offset sent to the server: 0 for a refresh, and the current item count for
     * load-more, e.g. 20 when 20 messages are shown.
     */
    private void loadMessages(int num) {
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        OkHttpUtils.post().tag(this).url("https://api.service.example/push/get-news-list")
                .params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolMsgList>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolMsgList o, int i) {
                handleResponse(o, i);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                isLoading = false;
                frameRefreshLayout.refreshComplete();
                // The footer error is shown only when items are already listed; an empty list gets
                // the no-network state from the helper instead.
                if (dataList.size() > 0) {
                    listview.showNetworkError();
                }
                EmptyStateHelper.showNoNetworkState(MessageListActivity.this, dataList, imageView, backgroundLayout);

            }

            public void handleResponse(ProtocolMsgList response, int id) {
                hideLoadingDialogSafely();
                // A null response leaves the list unchanged, but the refresh indicator and
                // isLoading are still reset below so later requests are not blocked.
                if (response != null) {
                    ToastUtil.showToast(MessageListActivity.this, response.getMsg());
                    if (isRefreshing) {
                        dataList.clear();
                    }
                    dataList.addAll(response.getData());
                    // The server's next-page flag is passed on so the helper can choose between
                    // showing the list and showing the empty image.
                    EmptyStateHelper.updateListEmptyState(dataList, imageView, backgroundLayout, listview, response.getNext(), getResources().getDrawable(R.mipmap.unmessage_data));
                }
                adapter.notifyDataSetChanged();
                frameRefreshLayout.refreshComplete();
                isLoading = false;
            }
        });

    }

    private void refreshData() {
        if (isLoading) {
            return;
        } else {
            // Resets the list's load-complete state so load-more can fire again after a fresh
            // first page.
            listview.setLoadComplete(false);
            isLoading = true;
            isRefreshing = true;
        }
        loadMessages(0);
    }

    @Override
    public void onCancel2() {
        if (isLoading) {
            return;
        } else {
            isRefreshing = false;
            isLoading = true;
            loadMessages(dataList.size());
        }
    }
}
