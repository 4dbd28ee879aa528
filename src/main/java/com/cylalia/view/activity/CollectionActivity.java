/*
 * Shows the user's collected posts in a pull-to-refresh list that loads more pages by offset. A
 * pull, or the automatic refresh at start, calls refresh, which asks for offset "0" and replaces
 * items. The load-more callback onCancel2 asks from items.size() and appends, while the loading
 * flag lets only one fetch run at a time. A post leaves the list when the row's collect control
 * un-collects it, when a confirm dialog sends handler message 1, or when the detail screen returns
 * RESULT_OK. A broadcast copies updated counters onto the matching item. onDestroy cancels the
 * tagged requests and unregisters the receiver.
 */
package com.cylalia.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.CommunityListAdapter;
import com.cylalia.bean.ProtocolCommunityDetail;
import com.cylalia.bean.ProtocolCommunityList;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.cube.PtrFrameLayout;
import com.cylalia.cube.PtrHandler;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.dialog.DynamicOptionsDialog;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SlideAnimationHelper;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.LoadMoreListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CollectionActivity extends BaseAppcompatActivity implements CommunityListAdapter.OnCollectionClickListener, CommunityListAdapter.OnMoreClickListener, LoadMoreListView.LoadMoreListener {
  private int screenWidth;
  private int screenHeight;

  private int pageIndex = 0;

  /**
   * loading blocks a second fetch until the current one finishes; refreshing tells the response
   * handler to clear items before adding the page.
   */
  private boolean loading;
  private boolean refreshing;

  /**
   * The same list object is handed to the adapter and changed in place, so each change must be
   * followed by adapter.notifyDataSetChanged.
   */
  private ArrayList<ProtocolCommunityList.Data> items = new ArrayList<ProtocolCommunityList.Data>();

  /**
   * Last successful page; removeItem reads its next value when the list becomes empty.
   */
  private ProtocolCommunityList listResponse;

  // 好友列表
  private LoadMoreListView listView;

  private CommunityListAdapter adapter;

  private ImageView backButton;
  private TextView titleCenterView;

  private SlideAnimationHelper listController;
  /**
   * Passed to the adapter as its type argument.
   */
  private String collectionType = "2";

  private DynamicOptionsDialog actionDialog;

  /**
   * Bundle from the last 1232 message; case 1 reads its home_page_position to pick the row to
   * un-collect.
   */
  private Bundle messageData;

  private PtrRefreshLayout refreshLayout;
  private List<String> selectedIds = new ArrayList<String>();
  private LinearLayout emptyLayout;
  private ImageView emptyImage;

  DebounceClickListener clickListener = new DebounceClickListener() {
    @Override
    public void onDebouncedClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          finishWithCleanup();
          break;
      }
    }
  };

  /**
   * Created without a Looper argument, so it runs on the looper of the thread that builds the
   * activity, the main thread. Messages come from the dialogs that are given this handler.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          try {
            // what 0 scrolls back to the first row and, 150 ms later, starts the same automatic
            // refresh that onCreate schedules.
            listView.setSelection(0);
            refreshLayout.postDelayed(new Runnable() {
              @Override
              public void run() {
                refreshLayout.autoRefresh(true);
              }
            }, 150);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        // what 1 un-collects the post at the position saved by the 1232 branch; if messageData is
        // still null the exception is caught and nothing is sent.
        case 1:
          try {
            submitCollection("2", "2", items.get(messageData.getInt("home_page_position")).getId(), messageData.getInt("home_page_position"));
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        // Signed-in users get a confirm dialog that carries this handler and the row position,
        // with 0 when the key is absent; other users are sent to the login screen. Only a missing
        // resource is caught here.
        case 1232:
          try {
            if (isAutoLogin()) {
              messageData = msg.getData();
              // Skips showing a dialog on an activity that is finishing, since its window is going
              // away.
              if (!isFinishing()) {
                SureCancelDialog2 normalDialog = new SureCancelDialog2(CollectionActivity.this, getResources().getString(R.string.dynamic_hint), CollectionActivity.this.handler, messageData.getInt("home_page_position", 0));
                normalDialog.show();
              }
            } else {
              BaseAppcompatActivity.launchActivity(CollectionActivity.this, LoginActivity.class);
            }
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * For refresh type "1", copies comment, good, like, is_good and collection values from the
   * detail bean onto the list item with the same id. Other types are ignored. Missing extras, or a
   * null type, which makes the String switch throw, end up in the catch.
   */
  BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        Bundle bundle = intent.getExtras();
        String refresh_type = bundle.getString("dynamic_refresh_type");
        ProtocolCommunityDetail.Data data = (ProtocolCommunityDetail.Data) bundle.getSerializable("dynamic_bean");
        switch (refresh_type) {
          case "1":
            for (int i = 0; i < items.size(); i++) {
              if (data.getId().equals(items.get(i).getId())) {
                items.get(i).setComment_num(data.getComment_num());
                items.get(i).setGood_num(data.getGood_num());
                items.get(i).setLike_num(data.getLike_num());
                items.get(i).setIs_good_num(data.getIs_good_num());
                items.get(i).setIs_collection(data.getIs_collection());
                // Only the first item with a matching id is updated.
                break;
              }
            }
            // Runs even when no item matched, which just redraws the same rows.
            adapter.notifyDataSetChanged();
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.collection_list);

    WindowManager windowManager = (WindowManager) getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    screenHeight = display.getHeight();
    screenWidth = display.getWidth();

    listController = new SlideAnimationHelper();

    // Must run before the postDelayed below, because it assigns refreshLayout.
    initStatusBar();

    // autoRefresh leads to onRefreshBegin and then refresh(), so the first page loads 150 ms after
    // creation without a pull.
    refreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshLayout.autoRefresh(true);
      }
    }, 150);

    // 注册广播
    registerRefreshReceiver();
  }

  private void initStatusBar() {
    refreshLayout = (PtrRefreshLayout) findViewById(R.id.frame_refresh_layout);
    refreshLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when listView itself can be pulled down; listView is
        // checked in place of the content argument.
        return PtrHandler.checkContentCanBePulledDown(frame, listView, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
      }
    });
    emptyImage = (ImageView) findViewById(R.id.image_view);
    emptyLayout = (LinearLayout) findViewById(R.id.background_layout);

    // 添加点击返回时间
    backButton = (ImageView) findViewById(R.id.back);
    backButton.setOnClickListener(clickListener);
    titleCenterView = (TextView) findViewById(R.id.title_center);
    titleCenterView.setText(getResources().getString(R.string.mine_collect));
    // listView
    listView = (LoadMoreListView) findViewById(R.id.load_more_list_view);
    // The adapter gets the live items list, and this activity handles both its more clicks and its
    // collection clicks.
    adapter = new CommunityListAdapter(this, items, collectionType);
    adapter.setOnMoreClickListener(CollectionActivity.this);
    adapter.setOnCollectionClickListener(CollectionActivity.this);
    listView.setAdapter(adapter);
    listView.setOnLoadMoreListener(this);
    // Opens the detail screen with the post id, its position and type "1" under request code 11.
    // onActivityResult removes that position when the screen returns RESULT_OK.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
          Bundle bundle = new Bundle();
          // 将动态的id传递过去
          bundle.putString("home_page_dynamicid", items.get(position).getId());
          bundle.putInt("home_page_position", position);
          bundle.putString("into_community_type", "1");
          BaseAppcompatActivity.launchActivityForResultWithExtras(CollectionActivity.this, CommunityDetailActivity.class, bundle, 11);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Ignored while a fetch is running. Otherwise it clears the list's load-complete state so paging
   * can go on after a refresh, and asks for offset "0".
   */
  private void refresh() {
    if (!loading) {
      listView.setLoadComplete(false);
      loading = true;
      refreshing = true;
      fetchCollections("0");
    }
  }

  /**
   * Load-more callback: the offset is the current item count, so with 20 items loaded it asks for
   * "20" and appends the reply, since refreshing is false.
   */
  @Override
  public void onCancel2() {
    if (!loading) {
      refreshing = false;
      loading = true;
      fetchCollections(items.size() + "");
    }
  }

  /**
   * Posts the offset as "num" together with the signature entries. The request is tagged with this
   * activity so onDestroy can cancel it.
   */
  private void fetchCollections(String num) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("num", num);
    PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.app.example/mylike/get-friends-list").tag(this);
    postFormBuilder.params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolCommunityList>(new GsonGenericsSerializator()) {
              @Override
              public void onResponse(ProtocolCommunityList response, int id) {
                handleResponse(response, id);
              }

              public void handleResponse(ProtocolCommunityList response, int id) {
                hideLoadingDialogSafely();

                if (response != null) {
                  try {
                    // Only code "0" changes the list; any other code leaves items as they were and
                    // shows no message.
                    if (response.getCode().equals("0")) {
                      listResponse = response;
                      if (refreshing) {
                        items.clear();
                      }
                      items.addAll(response.getData());
                      // Passes the merged list, the empty-state views, the reply's next value and
                      // the un_collection image to EmptyStateHelper.
                      EmptyStateHelper.updateListEmptyState(items, emptyImage, emptyLayout, listView, response.getNext(), getResources().getDrawable(R.mipmap.un_collection));
                    }

                    adapter.notifyDataSetChanged();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                // Stop refresh animation
                refreshLayout.refreshComplete();
                // Update flag
                loading = false;
              }

              @Override
              public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                // Clearing loading here lets a later pull or scroll start a new fetch.
                loading = false;
                refreshLayout.refreshComplete();
                // The list footer shows the network error only when rows are already on screen;
                // EmptyStateHelper also gets the list and the empty views for the no-network
                // state.
                if (items.size() > 0) {
                  listView.showNetworkError();
                }
                EmptyStateHelper.showNoNetworkState(CollectionActivity.this, items, emptyImage, emptyLayout);
                ErrorToaster.showErrorToast(id, e.getMessage(), CollectionActivity.this);
              }
            });
  }

  /**
   * Both callers pass "2" for collection_type and type, which removes the row when the reply
   * succeeds. position is the one captured when the request was sent.
   */
  private void submitCollection(String collection_type, String type, String object_id, int position) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("collection_type", collection_type);
    params.put("type", type);
    params.put("object_id", object_id);
    PostFormBuilder postFormBuilder = OkHttpUtils.post().tag(this).url("https://api.app.example/friends/friend-collection");
    postFormBuilder.params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                       @Override
                       public void onResponse(ProtocolResultMsg response, int id) {
                         handleResponse(response, id);
                       }

                       public void handleResponse(ProtocolResultMsg response, int id) {
                         hideLoadingDialogSafely();
                         if (response != null) {
                           // Codes "0" and "2" are both treated as success; any other code shows
                           // the server's msg as a toast.
                           if (response.getCode().equals("0") || response.getCode().equals("2")) {
                             if (type.equals("2")) {
                               removeItem(position);
                             }
                           } else {
                             ToastUtil.showToast(CollectionActivity.this, response.getMsg());
                           }
                         }
                       }

                       @Override
                       public void onError(Call call, Exception e, int id) {
                         hideLoadingDialogSafely();
                         ErrorToaster.showErrorToast(id, e.getMessage(), CollectionActivity.this);
                       }

                     }
            );
  }

  @Override
  public void onDestroy() {
    // Pending requests are cancelled before super.onDestroy. The receiver is unregistered once and
    // then nulled, so a repeated call skips it.
    OkHttpUtils.getInstance().cancelTag(this);
    if (refreshReceiver != null) {
      unregisterReceiver(refreshReceiver);
      refreshReceiver = null;
    }
    super.onDestroy();
  }

  /**
   * Removes the row only when the list is non-empty. When the last row goes, the empty state is
   * refreshed using the next value of the last successful page.
   */
  public void removeItem(int position) {
    if (items.size() > 0) {
      items.remove(position);
      adapter.notifyDataSetChanged();
    }
    if (items.size() == 0) {
      EmptyStateHelper.updateListEmptyState(items, emptyImage, emptyLayout, listView, listResponse.getNext(), getResources().getDrawable(R.mipmap.un_collection));
    }
  }

  @Override
  public void onCollectionClick(int position) {
    try {
      // Un-collects at once, without the confirm dialog that the handler path shows; a bad
      // position is caught and printed.
      submitCollection("2", "2", items.get(position).getId(), position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onMoreClick(int position) {
    try {
      if (!isFinishing()) {
        // The options dialog gets this activity's handler, the post's is_my flag, its position and
        // id, and an empty string. Its choices come back as messages to handleMessage.
        actionDialog = new DynamicOptionsDialog(CollectionActivity.this, handler, items.get(position).getIs_my(), position, items.get(position).getId(), "");
        actionDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void registerRefreshReceiver() {
    try {
      // Listens for the action that onReceive handles. A registration failure is only printed.
      IntentFilter filter = new IntentFilter("jason.broadcast.action6");
      registerReceiver(refreshReceiver, filter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 动态详情页面返回的结果
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      // The request code is not checked, so any RESULT_OK with extras removes the row at the
      // returned position, or at 0 when the key is missing. A null intent makes data.getExtras()
      // throw, and the catch absorbs it.
      if (resultCode == RESULT_OK) {
        if (data.getExtras() != null) {
          int position = data.getIntExtra("home_page_position", 0);
          removeItem(position);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The super call runs after the local handling, whether or not that handling threw.
    super.onActivityResult(requestCode, resultCode, data);
  }
}
