/*
 * Paged list of the user's membership purchases, with pull-to-refresh, paging and cancellation.
 * refresh asks for offset "0" and replaces the rows, while onCancel2 asks from the current row
 * count and appends. The loading flag allows only one list request at a time, and isRefresh tells
 * the shared response handler whether to clear first. A cancel tap opens MemberCancelDialog with
 * the handler and row position. Handler case 1434 then calls cancelMember, which removes that row
 * on success.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.CurrencyDetailAdapter4;
import com.cylalia.bean.ProtocolMemberinfoList;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.MemberCancelDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MemberListActivity extends BaseAppcompatActivity implements CurrencyDetailAdapter4.OnCancelClickListener, LoadMoreListView.LoadMoreListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.listview)
    LoadMoreListView listview;
    /**
     * Placeholder container found by findViewById in initStatusBar rather than bound by
     * ButterKnife.
     */
    private LinearLayout backgroundLayout;//占位图片
    private ImageView emptyImage;
    @BindView(R.id.frame_refresh_layout)
    PtrRefreshLayout frameRefreshLayout;

    private CurrencyDetailAdapter4 adapter;
    private List<ProtocolMemberinfoList.Data> memberList = new ArrayList<>();//会员列表

    /**
     * Set before each list request and cleared in both callbacks, so overlapping refresh or page
     * loads are refused.
     */
    private boolean loading = false;
    /**
     * True for offset "0" requests, so a successful reply replaces the rows instead of appending.
     */
    private boolean isRefresh = true;

    /**
     * Handles two messages: 0 starts the automatic refresh, and 1434 carries the row position to
     * cancel in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1434://误操作二次确认窗口，点击确认取消操作
                    //请求接口
                    showLoadingDialog();
                    //取消订单
                    cancelMember(memberList.get((int) msg.obj).getOrderid(), (int) msg.obj);
                    break;
                case 0:
                    if (frameRefreshLayout != null) {
                        // Guarded because the message is delayed and the bound view could be gone
                        // by the time it arrives.
                        frameRefreshLayout.autoRefresh(true);
                    }
                    break;

            }
        }
    };

    DebounceClickListener backClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back://返回上一页
                    finishWithCleanup();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_time);
        ButterKnife.bind(this);
        initStatusBar();
        // Sends message 0 after 200 ms; the handler then starts the automatic refresh through the
        // pull layout.
        handler.sendEmptyMessageDelayed(0, 200);

    }

    private void initStatusBar() {
        adapter = new CurrencyDetailAdapter4(this, memberList);
        adapter.setOnCancelListener(this);
        titleCenter.setText(getResources().getString(R.string.member_purchase_recored));
        back.setOnClickListener(backClickListener);//监听返回按钮
        listview.setAdapter(adapter);
        listview.setOnLoadMoreListener(this);
        emptyImage = (ImageView) findViewById(R.id.image_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);

        //初始化下拉刷新管理
        frameRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the list itself as the content view rather than the content argument.
                return PtrHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    //下拉刷新数据
    private void refresh() {
        // While a load is running, this refresh is dropped; the running request's callback still
        // calls refreshComplete.
        if (!loading) {
            loading = true;
            isRefresh = true;

            loadList("0");
        }
    }

    //请求会员列表数据加载更多

    @Override
    public void onCancel2() {
        if (!loading) {
            isRefresh = false;
            loading = true;
            // The offset is the current row count as a string: with 10 rows loaded, "10" is sent.
            loadList(memberList.size() + "");
        }

    }

    private void loadList(String num) {
        Map<String, Object> params = new HashMap<>();
        params.put("num", num);
        OkHttpUtils.post().tag(this).url("https://api.wearshop.example/v1/member/get-buy-list")
                .params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolMemberinfoList>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolMemberinfoList response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading = false;
                        frameRefreshLayout.refreshComplete();
                        // With rows on screen, the list shows its network-error state.
                        // EmptyStateHelper handles the placeholder for the empty case.
                        if (memberList.size() > 0) {
                            listview.showNetworkError();
                        }

                        EmptyStateHelper.showNoNetworkState(MemberListActivity.this, memberList, emptyImage, backgroundLayout);
                        ErrorToaster.showErrorToast(id, e.getMessage(), MemberListActivity.this);
                    }

                    public void handleResponse(ProtocolMemberinfoList response, int id) {
                        if (response != null) {
                            ToastUtil.showToast(MemberListActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Clearing happens only after a successful reply, so a failed
                                // refresh keeps the old rows.
                                if (isRefresh) {
                                    memberList.clear();
                                }
                                memberList.addAll(response.getData());
                                // response.getNext() and the no-records drawable go to
                                // EmptyStateHelper along with the list and placeholder views.
                                EmptyStateHelper.updateListEmptyState(memberList, emptyImage, backgroundLayout, listview, response.getNext(), getResources().getDrawable(R.mipmap.un_buy_member_record));
                            }
                            // Runs for any non-null reply, even when the code is not "0".
                            adapter.notifyDataSetChanged();
                        }
                        // Reset for a null response as well, so later loads are not refused.
                        loading = false;
                        frameRefreshLayout.refreshComplete();
                    }
                });

    }

    //取消会员
    private void cancelMember(String orderid, final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", orderid);
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wearshop.example/v1/member/member-cancel")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), MemberListActivity.this);
                    }

                    public void handleResponse(ProtocolMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            //提示信息
                            ToastUtil.showToast(MemberListActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // 取消成功后删除本地的item
                                memberList.remove(position);
                                if (memberList.size() <= 0) {
                                    // Passes "0" for next once the last row is gone, with the same
                                    // no-records drawable as the list load.
                                    EmptyStateHelper.updateListEmptyState(memberList, emptyImage, backgroundLayout, listview, "0", getResources().getDrawable(R.mipmap.un_buy_member_record));
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class is tagged with this activity, so this cancels all of them
        // that are still pending.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onCancel(int position) {
        // The dialog gets the handler and the row position, which the handler's case 1434 expects
        // back in msg.obj.
        MemberCancelDialog cancelDialog = new MemberCancelDialog(this, handler, position);
        cancelDialog.show();
    }
}
